package com.incentivio.sdk.data.jackson.oauth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A signed-in session: the access token the authenticated endpoints take, and whose it is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationResponse implements Serializable {

	private String accessToken;
	private String tokenType;
	private long expiresIn;
	private String userId;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * Seconds the token stays valid from sign-in.
	 */
	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
