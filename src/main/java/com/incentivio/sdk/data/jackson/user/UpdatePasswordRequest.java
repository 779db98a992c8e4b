package com.incentivio.sdk.data.jackson.user;

import java.io.Serializable;

/**
 * The body of a password change: the current password, which the backend checks, and the new one.
 */
public class UpdatePasswordRequest implements Serializable {

	private final String oldPassword;
	private final String newPassword;

	public UpdatePasswordRequest(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}
}
