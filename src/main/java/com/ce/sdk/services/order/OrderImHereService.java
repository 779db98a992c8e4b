/*
 * Reports the customer's arrival for an order. It POSTs to that order's "imhere" path through
 * OrderIntentService and passes the Order reply to the OrderImHereListener. The receiver is
 * registered in onCreate for the action given to start and removed in onDestroy, so only replies
 * that arrive in that window are delivered. markImHere checks the order id and then the listener,
 * and throws before any request starts if either is null.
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
 * Bound service that tells the backend the customer has arrived for a placed order ("I'm here");
 * OrderIntentService calls the backend and its reply, the order, is passed to the listener.
 */
public class OrderImHereService extends Service {

	/**
	 * The receiver filter and markImHere's start call both use this action, so the two must stay
	 * identical.
	 */
	public static final String BROADCAST_ACTION_ORDER_IM_HERE = "com.ce.sdk.services.order.broadcast_order_im_here";

	private LocalBinder<OrderImHereService> binder;

	private OrderImHereListener orderImHereListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "is_error" extra is treated as success, and the parcelable under
			// RESPONSE_KEY is cast to Order.
			if (!intent.getBooleanExtra("is_error", false)) {
				orderImHereListener.onOrderImHereSuccess((Order) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				orderImHereListener.onOrderImHereError(OrderIntentService.error(intent, "No Order response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<OrderImHereService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_ORDER_IM_HERE));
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
	 * Tells the backend the customer is at the store for the order.
	 */
	public void markImHere(String orderId) throws IncentivioException {
		// The argument is checked before the listener, so a null orderId reports code 1000 even
		// when no listener is set.
		if (orderId == null) {
			throw new IncentivioException(1000, "orderId is null", "orderId parameter should be provided");
		}
		if (orderImHereListener == null) {
			throw new IncentivioException(1002, "OrderImHereListener is null", "OrderImHereListener is no set");
		}
		// With orderId "42" the POST goes to "/orders/42/imhere" with no body, and the reply is
		// read as an Order.
		OrderIntentService.start(this, BROADCAST_ACTION_ORDER_IM_HERE, HttpMethod.POST, "/orders/" + orderId + "/imhere", null, Order.class);
	}

	public void setOrderImHereListener(OrderImHereListener orderImHereListener) {
		this.orderImHereListener = orderImHereListener;
	}
}
