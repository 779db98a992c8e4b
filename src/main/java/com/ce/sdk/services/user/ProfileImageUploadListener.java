package com.ce.sdk.services.user;

/**
 * Set on ProfileImageUploadService; called once for each upload of the user's profile image.
 */
public interface ProfileImageUploadListener {

	void onImageUploadSuccess(String imageUrl);

	void OnImageUploadError();
}
