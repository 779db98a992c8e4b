/*
 * Lets a bound client upload a profile image. uploadImage checks the URI and listener and starts
 * ProfileImageUploadIntentService with the URI as a Parcelable extra. The worker's reply on
 * BROADCAST_ACTION_IMAGE_UPLOAD becomes either a success call with the image URL or an error call
 * with no details. The listener must be set before uploadImage is called, and it is read only when
 * the reply arrives.
 */
package com.ce.sdk.services.user;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.user.ProfileImageUploadIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that uploads the user's profile image; ProfileImageUploadIntentService does the
 * work and the listener gets the URL the image is served at.
 */
public class ProfileImageUploadService extends Service {

	private LocalBinder<ProfileImageUploadService> binder;

	private ProfileImageUploadListener imageUploadListener = null;

	private final BroadcastReceiver imageUploadBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The error call carries no details to the listener. Success reads the URL string
			// under IMAGE_URL_KEY, which is null if the broadcast lacks that extra.
			if (intent.getBooleanExtra("is_error", false)) {
				imageUploadListener.OnImageUploadError();
			} else {
				imageUploadListener.onImageUploadSuccess(intent.getStringExtra(ProfileImageUploadIntentService.IMAGE_URL_KEY));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<ProfileImageUploadService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(imageUploadBroadcastReceiver,
				new IntentFilter(ProfileImageUploadIntentService.BROADCAST_ACTION_IMAGE_UPLOAD));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(imageUploadBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Uploads the image at that URI as the signed-in user's profile image.
	 */
	public void uploadImage(Uri imageUri) throws IncentivioException {
		// The URI is checked before the listener, so a null URI with no listener gives 1000, not
		// 1002.
		if (imageUri == null) {
			throw new IncentivioException(1000, "Image URI is null", "Image URI parameter should be provided");
		}
		if (imageUploadListener == null) {
			throw new IncentivioException(1002, "ProfileImageUploadListener is null",
					"ProfileImageUploadListener is no set");
		}
		startService(new Intent(this, ProfileImageUploadIntentService.class)
				.putExtra(ProfileImageUploadIntentService.EXTRA_IMAGE_URI, imageUri));
	}

	public void setImageUploadListener(ProfileImageUploadListener imageUploadListener) {
		this.imageUploadListener = imageUploadListener;
	}
}
