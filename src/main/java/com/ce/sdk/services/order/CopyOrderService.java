/*
 * Copies a past order. It starts OrderIntentService with a POST to that order's copy path and
 * hands the reply, which comes back as a local broadcast, to the CopyOrderListener. The receiver
 * is registered in onCreate for the same action string that copyOrder passes to
 * OrderIntentService.start, and is removed in onDestroy, so replies that arrive after the service
 * is destroyed reach no callback. Call setCopyOrderListener before copyOrder, because copyOrder
 * refuses to start without one. The receiver reads the listener field again on each delivery.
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
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for copying one of the user's past orders into a new order; OrderIntentService
 * calls the backend and its reply is passed to the listener.
 */
public class CopyOrderService extends Service {

	/**
	 * Ties each request to its reply: OrderIntentService.start is given this string and the
	 * receiver filters on it, so the two must stay equal.
	 */
	public static final String BROADCAST_ACTION_COPY_ORDER = "com.ce.sdk.services.order.broadcast_copy_order";

	private LocalBinder<CopyOrderService> binder;

	private CopyOrderListener copyOrderListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without an "is_error" extra defaults to false and is treated as success,
			// so the parcelable under RESPONSE_KEY is cast to Order.
			if (!intent.getBooleanExtra("is_error", false)) {
				copyOrderListener.onCopyOrderRequestServiceSuccess((Order) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				copyOrderListener.onCopyOrderRequestServiceError(OrderIntentService.error(intent, "No Order response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Built once per service instance, so every client that binds gets this same binder back
		// from onBind.
		binder = new LocalBinder<CopyOrderService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_COPY_ORDER));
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
	 * Copies the user's past order into a new open order, which is answered.
	 */
	public void copyOrder(String orderId) throws IncentivioException {
		// The argument is checked before the listener, so a null orderId throws code 1000 even
		// when no listener is set.
		if (orderId == null) {
			throw new IncentivioException(1000, "orderId is null", "orderId parameter should be provided");
		}
		if (copyOrderListener == null) {
			throw new IncentivioException(1002, "CopyOrderListener is null", "CopyOrderListener is no set");
		}
		// With orderId "42" the path is "/orders/42/copy". No body is sent, and the reply is read
		// as an Order.
		OrderIntentService.start(this, BROADCAST_ACTION_COPY_ORDER, HttpMethod.POST, "/orders/" + orderId + "/copy", null, Order.class);
	}

	public void setCopyOrderListener(CopyOrderListener copyOrderListener) {
		this.copyOrderListener = copyOrderListener;
	}
}
