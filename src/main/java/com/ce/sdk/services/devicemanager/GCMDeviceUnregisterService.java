/*
 * Removes a device's push registration by sending its unique id to
 * GCMDeviceUnregisterIntentService and relaying the local broadcast reply to the
 * GCMDeviceUnregisterListener. unregisterDevice checks the id, then the listener, before starting
 * any work. The receiver is registered in onCreate and removed in onDestroy. It calls the listener
 * read from its field when the reply arrives, so the listener must stay set until then.
 */
package com.ce.sdk.services.devicemanager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.devicemanager.GCMDeviceUnregisterIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that removes this device's push registration from the signed-in user;
 * GCMDeviceUnregisterIntentService does the work and its reply is passed to the listener.
 */
public class GCMDeviceUnregisterService extends Service {

	private LocalBinder<GCMDeviceUnregisterService> binder;

	private GCMDeviceUnregisterListener gcmDeviceUnregisterListener = null;

	private final BroadcastReceiver gcmDeviceUnregisterBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Success carries no payload, so only the is_error flag decides between the callbacks.
			if (!intent.getBooleanExtra("is_error", false)) {
				gcmDeviceUnregisterListener.onUnregisterDeviceSuccess();
			} else if (intent.hasExtra("incentivio_code")) {
				// With incentivio_code present, the server's code and message become a 1004;
				// otherwise the exception text goes under 1003.
				gcmDeviceUnregisterListener.onUnregisterError(new IncentivioException(1004,
						intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message")));
			} else {
				gcmDeviceUnregisterListener.onUnregisterError(new IncentivioException(1003,
						"No device unregister response", intent.getStringExtra("exception")));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<GCMDeviceUnregisterService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(gcmDeviceUnregisterBroadcastReceiver,
				new IntentFilter(GCMDeviceUnregisterIntentService.BROADCAST_ACTION_UNREGISTER_DEVICE));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gcmDeviceUnregisterBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Unregisters the device of that unique id.
	 */
	public void unregisterDevice(String deviceUniqueId) throws IncentivioException {
		// The id is checked first: a null id fails with 1000 even when no listener is set, and
		// nothing is started.
		if (deviceUniqueId == null) {
			throw new IncentivioException(1000, "Device id is null", "Device id parameter should be provided");
		}
		if (gcmDeviceUnregisterListener == null) {
			throw new IncentivioException(1002, "GCMDeviceUnregisterListener is null",
					"GCMDeviceUnregisterListener is no set");
		}
		// The id is the only extra; the intent has no action.
		startService(new Intent(this, GCMDeviceUnregisterIntentService.class)
				.putExtra(GCMDeviceUnregisterIntentService.EXTRA_DEVICE_UNIQUE_ID, deviceUniqueId));
	}

	public void setGCMDeviceUnregisterListener(GCMDeviceUnregisterListener gcmDeviceUnregisterListener) {
		this.gcmDeviceUnregisterListener = gcmDeviceUnregisterListener;
	}
}
