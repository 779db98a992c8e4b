/*
 * Lets a bound client change the password. updatePassword validates its input and starts
 * UserManagementIntentService with ACTION_UPDATE_PASSWORD and the request. The worker replies on
 * BROADCAST_ACTION_UPDATE_PASSWORD, which this service's receiver, registered in onCreate, turns
 * into a listener call; UserManagementService's filter does not include that action.
 * setUpdatePasswordListener must be called first.
 */
package com.ce.sdk.services.user;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.user.UserManagementIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.user.UpdatePasswordRequest;
import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that changes the signed-in user's password; UserManagementIntentService does the
 * work and its reply is passed to the listener.
 */
public class UpdatePasswordService extends Service {

	private LocalBinder<UpdatePasswordService> binder;

	private UpdatePasswordListener updatePasswordListener = null;

	private final BroadcastReceiver updatePasswordBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getBooleanExtra("is_error", false)) {
				// Success reads the response as a Serializable under
				// UPDATE_USER_DETAILS_RESPONSE_KEY, the same key UserManagementService reads for
				// detail updates.
				updatePasswordListener.onUpdatePasswordServiceSuccess((UpdateUserDetailsResponse) intent
						.getSerializableExtra(UserManagementIntentService.UPDATE_USER_DETAILS_RESPONSE_KEY));
			} else if (intent.hasExtra("incentivio_code")) {
				updatePasswordListener.onUpdatePasswordServiceError(new IncentivioException(1004,
						intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message")));
			} else {
				updatePasswordListener.onUpdatePasswordServiceError(new IncentivioException(1003,
						"No update password response", intent.getStringExtra("exception")));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<UpdatePasswordService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(updatePasswordBroadcastReceiver,
				new IntentFilter(UserManagementIntentService.BROADCAST_ACTION_UPDATE_PASSWORD));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updatePasswordBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Changes the password; the backend checks the current one first.
	 */
	public void updatePassword(UpdatePasswordRequest updatePasswordRequest) throws IncentivioException {
		if (updatePasswordRequest == null) {
			throw new IncentivioException(1000, "UpdatePasswordRequest is null",
					"UpdatePasswordRequest parameter should be provided");
		}
		if (updatePasswordListener == null) {
			throw new IncentivioException(1002, "UpdatePasswordListener is null", "UpdatePasswordListener is no set");
		}
		// The same worker class also takes ACTION_GET_USER_DETAILS, ACTION_SIGN_UP and other
		// actions from UserManagementService; the action set here is what marks this intent as a
		// password change.
		startService(new Intent(this, UserManagementIntentService.class)
				.setAction(UserManagementIntentService.ACTION_UPDATE_PASSWORD)
				.putExtra(UserManagementIntentService.EXTRA_UPDATE_PASSWORD_REQUEST, updatePasswordRequest));
	}

	public void setUpdatePasswordListener(UpdatePasswordListener updatePasswordListener) {
		this.updatePasswordListener = updatePasswordListener;
	}
}
