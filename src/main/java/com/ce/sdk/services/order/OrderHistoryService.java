/*
 * Reads order history. It sends a GET to "/orders/history" through OrderIntentService and passes
 * the OrderHistoryResponse reply to the OrderHistoryListener. The reply arrives as a local
 * broadcast whose action matches the one given to start. The receiver for it is registered in
 * onCreate and removed in onDestroy. getOrderHistory takes no arguments, so its only precondition
 * is that a listener has been set.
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
import com.incentivio.sdk.data.jackson.order.OrderHistoryResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for reading the user's placed orders; OrderIntentService calls the backend and its
 * reply is passed to the listener.
 */
public class OrderHistoryService extends Service {

	/**
	 * The receiver filters on this action and getOrderHistory passes it to start, so the two must
	 * stay the same.
	 */
	public static final String BROADCAST_ACTION_ORDER_HISTORY = "com.ce.sdk.services.order.broadcast_order_history";

	private LocalBinder<OrderHistoryService> binder;

	private OrderHistoryListener orderHistoryListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "is_error" extra counts as success, and the parcelable under RESPONSE_KEY
			// is cast to OrderHistoryResponse.
			if (!intent.getBooleanExtra("is_error", false)) {
				orderHistoryListener.onOrderHistorySuccess((OrderHistoryResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				orderHistoryListener.onOrderHistoryError(OrderIntentService.error(intent, "No order history response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<OrderHistoryService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_ORDER_HISTORY));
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
	 * Reads the orders the user has placed.
	 */
	public void getOrderHistory() throws IncentivioException {
		// This is the only check, so with a listener set the GET always starts.
		if (orderHistoryListener == null) {
			throw new IncentivioException(1002, "OrderHistoryListener is null", "OrderHistoryListener is no set");
		}
		// No body is sent, and the reply is read as OrderHistoryResponse.
		OrderIntentService.start(this, BROADCAST_ACTION_ORDER_HISTORY, HttpMethod.GET, "/orders/history", null, OrderHistoryResponse.class);
	}

	public void setOrderHistoryListener(OrderHistoryListener orderHistoryListener) {
		this.orderHistoryListener = orderHistoryListener;
	}
}
