package com.ce.sdk.services.oauth;

import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on AuthenticationService; called once for each sign-in.
 */
public interface AuthenticationListener {

	void onAuthenticationSuccess(AuthenticationResponse response);

	void onAuthenticationError(IncentivioException exception);
}
