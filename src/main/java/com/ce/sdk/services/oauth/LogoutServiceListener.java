package com.ce.sdk.services.oauth;

import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on AuthenticationService; called once for each sign-out, with the server's HTTP status.
 */
public interface LogoutServiceListener {

	void onLogoutServiceSuccess(int responseCode);

	void onLogoutServiceError(IncentivioException exception);
}
