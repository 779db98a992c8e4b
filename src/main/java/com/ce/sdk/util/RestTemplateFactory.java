/*
 * Builds each RestTemplate fresh over BufferedClientHttpRequestFactory, with string and Jackson
 * converters and one error handler. getAuthRestTemplate starts from the unauthenticated template
 * and adds an interceptor. That interceptor reads the access token from the SDKContext singleton
 * on every request, so a token set after the template was built still applies. The error handler
 * takes the status first, then tries to parse the body as JSON for its code and message, falling
 * back to the status text for the code.
 */
package com.ce.sdk.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.configs.SDKContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * Builds the rest templates of the SDK's services: JSON through Jackson, plain strings, and an
 * error handler that turns the server's error body into an IncentivioRestClientException.
 */
public class RestTemplateFactory {

	/**
	 * Shared by every error handler this class builds; it is only used to read error bodies as
	 * trees.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * For endpoints that need the signed-in user: sends the session's access token, if any.
	 */
	public static RestTemplate getAuthRestTemplate() {
		RestTemplate restTemplate = getRestTemplateForUnAuthEndPoints();
		// setInterceptors replaces the template's list, so this interceptor is the only one.
		restTemplate.setInterceptors(Collections.<ClientHttpRequestInterceptor>singletonList(new ClientHttpRequestInterceptor() {
			@Override
			public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
				// The token is read at call time, not when the template is built; when it is null
				// no Authorization header is set and the request goes out without one.
				String token = SDKContext.getContextInstance().getAccessToken();
				if (token != null) {
					request.getHeaders().set("Authorization", "Bearer " + token);
				}
				return execution.execute(request, body);
			}
		}));
		return restTemplate;
	}

	public static RestTemplate getRestTemplateForUnAuthEndPoints() {
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.setRequestFactory(new BufferedClientHttpRequestFactory());
		// Both converters are appended after RestTemplate's default list, which is searched in
		// order.
		restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
		restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
		// Only handleError is overridden, so DefaultResponseErrorHandler still decides which
		// responses count as errors (4xx and 5xx).
		restTemplate.setErrorHandler(new DefaultResponseErrorHandler() {
			@Override
			public void handleError(ClientHttpResponse response) throws IOException {
				int status = response.getStatusCode().value();
				// The status text serves as the code when the body gives none.
				String code = response.getStatusText();
				String message = null;
				InputStream body = response.getBody();
				JsonNode error = null;
				if (body != null) {
					// A body that is not JSON leaves error null. For example, an HTML 502 page
					// yields code = the status text and message = null.
					try {
						error = MAPPER.readTree(body);
					} catch (IOException e) {
						error = null;
					}
				}
				// Only a JSON object is mined. For example, status 401 with
				// {"code":"invalid_token","message":"..."} throws
				// IncentivioRestClientException(401, "invalid_token", "..."); a missing field
				// keeps the default given to asText.
				if (error != null && error.isObject()) {
					code = error.path("code").asText(code);
					message = error.path("message").asText(null);
				}
				throw new IncentivioRestClientException(status, code, message);
			}
		});
		return restTemplate;
	}
}
