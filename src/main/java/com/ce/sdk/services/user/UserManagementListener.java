package com.ce.sdk.services.user;

import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on UserManagementService; called once for each read or change of the user's details.
 */
public interface UserManagementListener {

	void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse response);

	void onUpdateUserDetailsError(IncentivioException error);

	void onGetUserDetailsSuccess(UserDetailsResponse userDetails);

	void onGetUserDetailsError(IncentivioException error);
}
