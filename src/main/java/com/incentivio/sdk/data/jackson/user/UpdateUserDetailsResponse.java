package com.incentivio.sdk.data.jackson.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The answer to a change of the user's details: the HTTP status the backend answered with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserDetailsResponse implements Serializable {

	private int statusCode;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
