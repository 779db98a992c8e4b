/*
 * Looks up a preset order. It POSTs a PreConfigOrderRequest to "/easyorders" through
 * OrderIntentService and passes the PresetOrderConfig reply to the EasyOrderListener. The reply
 * comes back as a local broadcast whose action matches the one given to start. The receiver for it
 * exists only between onCreate and onDestroy. The listener must be set before retrieveEasyOrder,
 * or it throws code 1002. A null request throws code 1000 first.
 */
package com.ce.sdk.services.order;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.OrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.order.easyOrder.PreConfigOrderRequest;
import com.incentivio.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for the preset order behind an easy-order code; OrderIntentService calls the
 * backend and its reply is passed to the listener.
 */
public class EasyOrderService extends Service {

	/**
	 * The receiver filter and the start call both use this action, so the two must stay identical.
	 */
	public static final String BROADCAST_ACTION_EASY_ORDER = "com.ce.sdk.services.order.broadcast_easy_order";

	private LocalBinder<EasyOrderService> binder;

	private EasyOrderListener easyOrderListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "is_error" extra counts as success, and the parcelable under RESPONSE_KEY
			// is cast to PresetOrderConfig.
			if (!intent.getBooleanExtra("is_error", false)) {
				easyOrderListener.onEasyOrderRetrieveSuccess((PresetOrderConfig) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				easyOrderListener.onEasyOrderError(OrderIntentService.error(intent, "No PresetOrderConfig response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<EasyOrderService>(this);
		// From here until onDestroy unregisters it, the receiver gets every local broadcast that
		// carries this action.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_EASY_ORDER));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Reads the preset order of the short code.
	 */
	public void retrieveEasyOrder(PreConfigOrderRequest preConfigOrderRequest) throws IncentivioException {
		// The request is checked before the listener, so a null request reports code 1000 even
		// when no listener is set.
		if (preConfigOrderRequest == null) {
			throw new IncentivioException(1000, "preConfigOrderRequest is null", "preConfigOrderRequest parameter should be provided");
		}
		if (easyOrderListener == null) {
			throw new IncentivioException(1002, "EasyOrderListener is null", "EasyOrderListener is no set");
		}
		// The request object is the POST body, and the reply is read as PresetOrderConfig.
		OrderIntentService.start(this, BROADCAST_ACTION_EASY_ORDER, HttpMethod.POST, "/easyorders", preConfigOrderRequest, PresetOrderConfig.class);
	}

	public void setEasyOrderListener(EasyOrderListener easyOrderListener) {
		this.easyOrderListener = easyOrderListener;
	}
}
