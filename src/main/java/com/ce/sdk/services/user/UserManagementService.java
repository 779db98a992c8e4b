/*
 * Serves three kinds of account calls to bound clients through one UserManagementIntentService:
 * reading or changing the user's details, signing up and asking for a password reset. Each call
 * checks its input and the listener it will answer through, then starts the worker with an action
 * that names the job. One receiver, registered in onCreate for four broadcast actions, dispatches
 * each reply by its action to userManagementListener, signUpListener or passwordResetListener. The
 * matching setter must have been called before the call that uses it.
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
import com.incentivio.sdk.data.jackson.user.SignUpRequest;
import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service for the user's account: the signed-in user's details (read and changed), signing up and asking for a
 * password reset. UserManagementIntentService does the work and its reply is passed to the
 * listener of that call.
 */
public class UserManagementService extends Service {

	private LocalBinder<UserManagementService> binder;

	/**
	 * Answers both getUserDetails and updateUserAccountDetailsForImageUrl; each reply goes to the
	 * method pair that matches its broadcast action.
	 */
	private UserManagementListener userManagementListener = null;

	private SignUpListener signUpListener = null;

	private PasswordResetListener passwordResetListener = null;

	private final BroadcastReceiver userManagementBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing is_error extra counts as success for all four actions.
			boolean isError = intent.getBooleanExtra("is_error", false);
			// Read once for every broadcast, since both the get and the sign-up success branches
			// pass it on; it is null when the extra is absent.
			UserDetailsResponse userDetails = (UserDetailsResponse) intent
					.getSerializableExtra(UserManagementIntentService.USER_DETAILS_RESPONSE_KEY);
			String action = intent.getAction();

			// The filter from onCreate admits only these four actions, so each broadcast takes one
			// of these branches.
			if (UserManagementIntentService.BROADCAST_ACTION_GET_USER_DETAILS.equals(action)) {
				if (isError) {
					userManagementListener.onGetUserDetailsError(error(intent));
				} else {
					userManagementListener.onGetUserDetailsSuccess(userDetails);
				}
			} else if (UserManagementIntentService.BROADCAST_ACTION_UPDATE_USER_DETAILS.equals(action)) {
				if (isError) {
					userManagementListener.onUpdateUserDetailsError(error(intent));
				} else {
					// Detail updates answer with an UpdateUserDetailsResponse under its own key
					// rather than the user details read above.
					userManagementListener.onUpdateUserDetailsSuccess((UpdateUserDetailsResponse) intent
							.getSerializableExtra(UserManagementIntentService.UPDATE_USER_DETAILS_RESPONSE_KEY));
				}
			} else if (UserManagementIntentService.BROADCAST_ACTION_SIGN_UP.equals(action)) {
				if (isError) {
					signUpListener.onSignUpError(error(intent));
				} else {
					signUpListener.onSignUpSuccess(userDetails);
				}
			} else if (UserManagementIntentService.BROADCAST_ACTION_PASSWORD_RESET.equals(action)) {
				if (isError) {
					passwordResetListener.onPasswordResetRequestError(error(intent));
				} else {
					// A reset success carries no data to the listener.
					passwordResetListener.onPasswordResetRequestSuccess();
				}
			}
		}
	};

	/**
	 * A server's error is reported as 1004 with its code and message; any other failure as 1003.
	 */
	private static IncentivioException error(Intent intent) {
		// Example: a failed broadcast with incentivio_code and incentivio_message gives
		// IncentivioException(1004, code, message). One with only an exception extra gives 1003
		// with that text as the last argument.
		if (intent.hasExtra("incentivio_code")) {
			return new IncentivioException(1004, intent.getStringExtra("incentivio_code"),
					intent.getStringExtra("incentivio_message"));
		}
		return new IncentivioException(1003, "No user management response", intent.getStringExtra("exception"));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<UserManagementService>(this);
		// Four actions share one receiver; BROADCAST_ACTION_UPDATE_PASSWORD is left to
		// UpdatePasswordService.
		IntentFilter filter = new IntentFilter(UserManagementIntentService.BROADCAST_ACTION_GET_USER_DETAILS);
		filter.addAction(UserManagementIntentService.BROADCAST_ACTION_UPDATE_USER_DETAILS);
		filter.addAction(UserManagementIntentService.BROADCAST_ACTION_SIGN_UP);
		filter.addAction(UserManagementIntentService.BROADCAST_ACTION_PASSWORD_RESET);
		LocalBroadcastManager.getInstance(this).registerReceiver(userManagementBroadcastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(userManagementBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Reads the signed-in user's details.
	 */
	public void getUserDetails() throws IncentivioException {
		if (userManagementListener == null) {
			throw new IncentivioException(1002, "UserManagementListener is null",
					"UserManagementListener is no set");
		}
		// No extra is needed; the action alone selects the details read.
		startService(new Intent(this, UserManagementIntentService.class)
				.setAction(UserManagementIntentService.ACTION_GET_USER_DETAILS));
	}

	/**
	 * Stores the URL of the user's uploaded profile image on the user's account.
	 */
	public void updateUserAccountDetailsForImageUrl(String imageUrl) throws IncentivioException {
		if (userManagementListener == null) {
			throw new IncentivioException(1002, "UserManagementListener is null",
					"UserManagementListener is no set");
		}
		// imageUrl is not checked, so null is sent on as the extra value.
		startService(new Intent(this, UserManagementIntentService.class)
				.setAction(UserManagementIntentService.ACTION_UPDATE_USER_DETAILS)
				.putExtra(UserManagementIntentService.EXTRA_USER_PROFILE_IMAGE_URL, imageUrl));
	}

	/**
	 * Creates an account; the listener gets the new user, who may then sign in.
	 */
	public void signUp(SignUpRequest signUpRequest) throws IncentivioException {
		// The request is checked before the listener, so a call with neither throws 1000.
		if (signUpRequest == null) {
			throw new IncentivioException(1000, "SignUpRequest is null",
					"SignUpRequest parameter should be provided");
		}
		if (signUpListener == null) {
			throw new IncentivioException(1002, "SignUpListener is null", "SignUpListener is no set");
		}
		startService(new Intent(this, UserManagementIntentService.class)
				.setAction(UserManagementIntentService.ACTION_SIGN_UP)
				.putExtra(UserManagementIntentService.EXTRA_SIGN_UP_REQUEST, signUpRequest));
	}

	/**
	 * Asks the backend to start a password reset for the account with this e-mail.
	 */
	public void requestPasswordReset(String email) throws IncentivioException {
		// Only null is rejected; the string is passed on unchanged.
		if (email == null) {
			throw new IncentivioException(1000, "Email is null", "Email parameter should be provided");
		}
		if (passwordResetListener == null) {
			throw new IncentivioException(1002, "PasswordResetListener is null",
					"PasswordResetListener is no set");
		}
		startService(new Intent(this, UserManagementIntentService.class)
				.setAction(UserManagementIntentService.ACTION_PASSWORD_RESET)
				.putExtra(UserManagementIntentService.EXTRA_EMAIL, email));
	}

	public void setUserManagementListener(UserManagementListener userManagementListener) {
		this.userManagementListener = userManagementListener;
	}

	public void setSignUpListener(SignUpListener signUpListener) {
		this.signUpListener = signUpListener;
	}

	/**
	 * Setters only store the reference, so replies already in flight go to whichever listener is
	 * set when they arrive.
	 */
	public void setPasswordResetListener(PasswordResetListener passwordResetListener) {
		this.passwordResetListener = passwordResetListener;
	}
}
