package com.ce.sdk.util;

import org.springframework.web.client.RestClientException;

/**
 * Thrown by the SDK's rest templates for an error answer from the server: its HTTP status, and
 * the code and message of the error body.
 */
public class IncentivioRestClientException extends RestClientException {

	private final int httpStatusCode;
	private final String incentivioCode;
	private final String incentivioMessage;

	public IncentivioRestClientException(int httpStatusCode, String incentivioCode, String incentivioMessage) {
		super(httpStatusCode + " " + incentivioCode + ": " + incentivioMessage);
		this.httpStatusCode = httpStatusCode;
		this.incentivioCode = incentivioCode;
		this.incentivioMessage = incentivioMessage;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public String getIncentivioCode() {
		return incentivioCode;
	}

	public String getIncentivioMessage() {
		return incentivioMessage;
	}
}
