/*
 * Callback pair for one password change: the UpdateUserDetailsResponse from the backend or the
 * exception explaining the failure.
 */
package com.ce.sdk.services.user;

import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Receives the result of UpdatePasswordService.updatePassword.
 */
public interface UpdatePasswordListener {

	void onUpdatePasswordServiceSuccess(UpdateUserDetailsResponse response);

	void onUpdatePasswordServiceError(IncentivioException error);
}
