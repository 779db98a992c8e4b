package com.incentivio.sdk.data.jackson.Offers;

import java.io.Serializable;

/**
 * The outcome of a status change or redeem: the HTTP status the server answered with.
 */
public class OfferStatusUpdateResponse implements Serializable {

	private final int statusCode;

	public OfferStatusUpdateResponse(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
