package com.incentivio.sdk.exceptions;

import android.content.Context;

/**
 * The SDK's error: a code (1000 bad argument, 1002 no listener, 1003 no answer, 1004 the server's
 * error), a message (for 1004 the server's code) and a description (the server's message).
 */
public class IncentivioException extends Exception {

	private final int errorCode;
	private final String errorMessage;
	private final String errorDescription;
	private int statusCode;

	public IncentivioException(int errorCode, String errorMessage, String errorDescription) {
		super(errorMessage + ": " + errorDescription);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDescription = errorDescription;
	}

	public IncentivioException(String errorMessage, Throwable cause) {
		super(errorMessage, cause);
		this.errorCode = 1003;
		this.errorMessage = errorMessage;
		this.errorDescription = String.valueOf(cause.getMessage());
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	/**
	 * The HTTP status of the server's error, or 0.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * The description to show the user; the server's message is shown as it comes.
	 */
	public String getErrorDescription(Context context) {
		return errorDescription;
	}
}
