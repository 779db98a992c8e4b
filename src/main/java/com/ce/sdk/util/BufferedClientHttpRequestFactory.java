/*
 * Adapts HttpURLConnection to Spring's ClientHttpRequest API. createRequest opens the connection
 * right away and the request collects its body in memory. executeInternal then copies the headers,
 * writes the whole body, and wraps that same connection as the response. The request, its buffer
 * and its response all share the one connection, so headers have to be added before the body is
 * written. The status, headers and body are read from the connection only when asked for, and
 * closing the response disconnects it.
 */
package com.ce.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.AbstractClientHttpRequest;
import org.springframework.http.client.AbstractClientHttpResponse;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Sends the SDK's requests through HttpURLConnection with the body buffered, never in streaming
 * mode: a connection that streamed its body may not hand back a 401 (the JVM's throws
 * HttpRetryException), and the server's code and message (invalid_token) would be lost.
 */
public class BufferedClientHttpRequestFactory implements ClientHttpRequestFactory {

	@Override
	public ClientHttpRequest createRequest(final URI uri, final HttpMethod method) throws IOException {
		// The cast holds only for http and https URIs, whose URLConnection is an
		// HttpURLConnection; any other scheme fails here with a ClassCastException.
		final HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
		connection.setRequestMethod(method.name());
		// Only POST and PUT get an output stream; for any other method, bytes written to the body
		// buffer are kept but never sent.
		connection.setDoOutput(method == HttpMethod.POST || method == HttpMethod.PUT);
		// The whole body stays in this buffer until execution, so the connection is never put into
		// streaming mode.
		final ByteArrayOutputStream body = new ByteArrayOutputStream();

		return new AbstractClientHttpRequest() {
			@Override
			public HttpMethod getMethod() {
				return method;
			}

			@Override
			public URI getURI() {
				return uri;
			}

			@Override
			protected OutputStream getBodyInternal(HttpHeaders headers) {
				return body;
			}

			@Override
			protected ClientHttpResponse executeInternal(HttpHeaders headers) throws IOException {
				// Request properties can only be added before the connection connects, which
				// getOutputStream below does; each value of a multi-valued header becomes its own
				// property.
				for (Map.Entry<String, List<String>> header : headers.entrySet()) {
					for (String value : header.getValue()) {
						connection.addRequestProperty(header.getKey(), value);
					}
				}
				if (connection.getDoOutput()) {
					// writeTo copies the buffer in one call; for POST or PUT with an empty buffer
					// the output stream is still opened and nothing is written.
					body.writeTo(connection.getOutputStream());
				}
				return new AbstractClientHttpResponse() {
					@Override
					public int getRawStatusCode() throws IOException {
						// For a method without a body nothing has connected yet, so the request is
						// sent at the latest by the first of these response calls.
						return connection.getResponseCode();
					}

					@Override
					public String getStatusText() throws IOException {
						return connection.getResponseMessage();
					}

					@Override
					public HttpHeaders getHeaders() {
						HttpHeaders responseHeaders = new HttpHeaders();
						for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
							// HttpURLConnection lists the status line under a null key; skipping
							// it leaves only named header fields.
							if (field.getKey() != null) {
								responseHeaders.put(field.getKey(), field.getValue());
							}
						}
						return responseHeaders;
					}

					@Override
					protected InputStream getBodyInternal() throws IOException {
						// For a status of 400 or more, getInputStream throws, and the body (such
						// as the JSON error that RestTemplateFactory's handler parses) comes from
						// the error stream instead.
						InputStream error = connection.getErrorStream();
						return error != null ? error : connection.getInputStream();
					}

					@Override
					protected void closeInternal() {
						connection.disconnect();
					}
				};
			}
		};
	}
}
