/*
 * Lists the backend environments by starting DynamicEnvironmentIntentService and relaying its
 * local broadcast reply to the DynamicEnvironmentListener. getDynamicEnvironments neither checks
 * for a listener nor throws. The caller must therefore set a listener before calling and keep it
 * until the reply, since the receiver calls the field directly. The receiver is registered in
 * onCreate and removed in onDestroy.
 */
package com.ce.sdk.services.dynamicenvironment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.dynamicenvironment.DynamicEnvironmentIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.ArrayList;

/**
 * Bound service that lists the backend environments the app may switch to;
 * DynamicEnvironmentIntentService does the work and its reply is passed to the listener.
 */
public class DynamicEnvironmentService extends Service {

	private LocalBinder<DynamicEnvironmentService> binder;

	private DynamicEnvironmentListener dynamicEnvironmentListener = null;

	private final BroadcastReceiver dynamicEnvironmentBroadcastReceiver = new BroadcastReceiver() {
		@Override
		@SuppressWarnings("unchecked")
		public void onReceive(Context context, Intent intent) {
			if (!intent.getBooleanExtra("is_error", false)) {
				// The extra comes back as a Serializable; the cast to
				// ArrayList<DynamicEnvironmentsResponse> checks only the list class at run time,
				// hence the suppressed unchecked warning.
				dynamicEnvironmentListener.onDynamicEnvironmentServiceSuccess((ArrayList<DynamicEnvironmentsResponse>) intent
						.getSerializableExtra(DynamicEnvironmentIntentService.DYNAMIC_ENVIRONMENTS_RESPONSE_KEY));
			} else if (intent.hasExtra("incentivio_code")) {
				// A server error keeps its code and message under 1004; without incentivio_code,
				// the exception text is reported under 1003.
				dynamicEnvironmentListener.onDynamicEnvironmentServiceError(new IncentivioException(1004,
						intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message")));
			} else {
				dynamicEnvironmentListener.onDynamicEnvironmentServiceError(new IncentivioException(1003,
						"No dynamic environments response", intent.getStringExtra("exception")));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<DynamicEnvironmentService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(dynamicEnvironmentBroadcastReceiver,
				new IntentFilter(DynamicEnvironmentIntentService.BROADCAST_ACTION_DYNAMIC_ENVIRONMENTS));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dynamicEnvironmentBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Loads the environments; the answer comes to the listener set by then.
	 */
	public void getDynamicEnvironments() {
		// No extras: each call asks for the whole environment list.
		startService(new Intent(this, DynamicEnvironmentIntentService.class));
	}

	public void setDynamicEnvironmentListener(DynamicEnvironmentListener dynamicEnvironmentListener) {
		this.dynamicEnvironmentListener = dynamicEnvironmentListener;
	}
}
