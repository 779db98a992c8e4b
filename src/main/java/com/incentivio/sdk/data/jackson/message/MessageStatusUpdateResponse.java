package com.incentivio.sdk.data.jackson.message;

import java.io.Serializable;

/**
 * The outcome of a message status change: the HTTP status the server answered with.
 */
public class MessageStatusUpdateResponse implements Serializable {

	private final int statusCode;

	public MessageStatusUpdateResponse(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
