/*
 * Signs the user in with e-mail and password, and signs the session out, for a bound client.
 * requestAuthentication and requestLogout each check their listener and then start
 * AuthenticationIntentService with ACTION_SIGN_IN or ACTION_SIGN_OUT. The intent service replies
 * on the matching broadcast action. Two receivers registered in onCreate turn those replies into
 * calls on the authentication or logout listener, and both use one error builder. Each listener
 * must stay set until its reply arrives, because the receivers call it directly.
 */
package com.ce.sdk.services.oauth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.oauth.AuthenticationIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that signs the user in with e-mail and password, and signs the session out.
 * AuthenticationIntentService does the work and its reply is passed to the listener.
 */
public class AuthenticationService extends Service {

	private LocalBinder<AuthenticationService> binder;

	private AuthenticationListener authenticationListener = null;

	private LogoutServiceListener logoutServiceListener = null;

	private final BroadcastReceiver authenticationBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reply without is_error counts as success, and the response is read from
			// AUTHENTICATION_RESPONSE_KEY.
			if (intent.getBooleanExtra("is_error", false)) {
				authenticationListener.onAuthenticationError(error(intent));
			} else {
				authenticationListener.onAuthenticationSuccess((AuthenticationResponse) intent
						.getSerializableExtra(AuthenticationIntentService.AUTHENTICATION_RESPONSE_KEY));
			}
		}
	};

	private final BroadcastReceiver logoutBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("is_error", false)) {
				logoutServiceListener.onLogoutServiceError(error(intent));
			} else {
				// Passes on the HTTP status stored under LOGOUT_RESPONSE_CODE_KEY; if that extra
				// is absent, the listener gets 0.
				logoutServiceListener.onLogoutServiceSuccess(
						intent.getIntExtra(AuthenticationIntentService.LOGOUT_RESPONSE_CODE_KEY, 0));
			}
		}
	};

	/**
	 * A server's error is reported as 1004 with its code and message; any other failure as 1003.
	 */
	private static IncentivioException error(Intent intent) {
		// Doesn't look at is_error itself; both receivers check it before calling this.
		if (intent.hasExtra("incentivio_code")) {
			return new IncentivioException(1004, intent.getStringExtra("incentivio_code"),
					intent.getStringExtra("incentivio_message"));
		}
		return new IncentivioException(1003, "No authentication response", intent.getStringExtra("exception"));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<AuthenticationService>(this);
		// Sign-in and sign-out replies use separate actions, so each receiver gets only its own
		// kind.
		LocalBroadcastManager.getInstance(this).registerReceiver(authenticationBroadcastReceiver,
				new IntentFilter(AuthenticationIntentService.BROADCAST_ACTION_SIGN_IN));
		LocalBroadcastManager.getInstance(this).registerReceiver(logoutBroadcastReceiver,
				new IntentFilter(AuthenticationIntentService.BROADCAST_ACTION_SIGN_OUT));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(authenticationBroadcastReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Signs in; on success the session's token is kept in SDKContext for the authenticated calls.
	 */
	public void requestAuthentication(String email, String password) throws IncentivioException {
		// Only null is rejected here; any other values, empty ones included, go to the intent
		// service unchanged.
		if (email == null || password == null) {
			throw new IncentivioException(1000, "Email or password is null",
					"Email and password parameters should be provided");
		}
		if (authenticationListener == null) {
			throw new IncentivioException(1002, "AuthenticationListener is null",
					"AuthenticationListener is no set");
		}
		// The credentials travel as extras, and the action tells AuthenticationIntentService which
		// operation to run.
		startService(new Intent(this, AuthenticationIntentService.class)
				.setAction(AuthenticationIntentService.ACTION_SIGN_IN)
				.putExtra(AuthenticationIntentService.EXTRA_EMAIL, email)
				.putExtra(AuthenticationIntentService.EXTRA_PASSWORD, password));
	}

	/**
	 * Signs the session out; on success its token is revoked and cleared from SDKContext.
	 */
	public void requestLogout() throws IncentivioException {
		// Sign-out takes no arguments, so the logout listener is its only precondition.
		if (logoutServiceListener == null) {
			throw new IncentivioException(1002, "LogoutServiceListener is null",
					"LogoutServiceListener is no set");
		}
		startService(new Intent(this, AuthenticationIntentService.class)
				.setAction(AuthenticationIntentService.ACTION_SIGN_OUT));
	}

	public void setAuthenticationListener(AuthenticationListener authenticationListener) {
		this.authenticationListener = authenticationListener;
	}

	public void setLogoutServiceListener(LogoutServiceListener logoutServiceListener) {
		this.logoutServiceListener = logoutServiceListener;
	}
}
