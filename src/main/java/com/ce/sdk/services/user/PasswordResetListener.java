package com.ce.sdk.services.user;

import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on UserManagementService; called once for each password reset request.
 */
public interface PasswordResetListener {

	void onPasswordResetRequestSuccess();

	void onPasswordResetRequestError(IncentivioException error);
}
