package com.ce.sdk.services.user;

import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on UserManagementService; called once for each sign-up, with the new user.
 */
public interface SignUpListener {

	void onSignUpSuccess(UserDetailsResponse userDetails);

	void onSignUpError(IncentivioException error);
}
