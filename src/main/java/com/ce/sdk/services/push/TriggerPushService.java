/*
 * Exposes a trigger call to bound clients. The call checks its input and hands a
 * TriggerPushRequest to TriggerPushIntentService, and that worker's local broadcast is turned into
 * a success or error call on the listener. The receiver is registered in onCreate and removed in
 * onDestroy, so replies are heard only while the service exists. setTriggerPushListener must be
 * called before trigger, which throws otherwise. The listener is read when the reply arrives, not
 * when the request is sent.
 */
package com.ce.sdk.services.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.push.TriggerPushIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.push.TriggerPushRequest;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that asks the backend to send a test push to a device; TriggerPushIntentService
 * does the work and the listener learns whether it was sent.
 */
public class TriggerPushService extends Service {

	/**
	 * Created in onCreate and returned by onBind, so every bound client reaches this same
	 * instance.
	 */
	private LocalBinder<TriggerPushService> binder;

	private TriggerPushListener triggerPushListener = null;

	private final BroadcastReceiver triggerPushBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing is_error extra counts as success, and the broadcast carries no further
			// detail to the listener in either case.
			if (intent.getBooleanExtra("is_error", false)) {
				triggerPushListener.onPushTriggerError();
			} else {
				triggerPushListener.onPushTriggerSuccess();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<TriggerPushService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(triggerPushBroadcastReceiver,
				new IntentFilter(TriggerPushIntentService.BROADCAST_ACTION_TRIGGER_PUSH));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(triggerPushBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Sends the request's message to the request's device.
	 */
	public void trigger(TriggerPushRequest triggerPushRequest) throws IncentivioException {
		if (triggerPushRequest == null) {
			throw new IncentivioException(1000, "TriggerPushRequest is null",
					"TriggerPushRequest parameter should be provided");
		}
		if (triggerPushListener == null) {
			throw new IncentivioException(1002, "TriggerPushListener is null", "TriggerPushListener is no set");
		}
		startService(new Intent(this, TriggerPushIntentService.class)
				.putExtra(TriggerPushIntentService.EXTRA_TRIGGER_PUSH_REQUEST, triggerPushRequest));
	}

	public void setTriggerPushListener(TriggerPushListener triggerPushListener) {
		this.triggerPushListener = triggerPushListener;
	}
}
