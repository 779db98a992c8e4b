/*
 * Creates an order with a POST to "/orders" and changes one with a PUT to that order's path, both
 * through OrderIntentService. Each reply goes to one OrderCreationListener. Both requests share
 * one broadcast action and the reply type CreateOrderResponse, so the success callback alone does
 * not show whether a create or an update answered; callers that send both must track which is
 * outstanding. The receiver is registered in onCreate and removed in onDestroy. The listener must
 * be set before either request, or the request throws code 1002 and nothing is sent.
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
import com.incentivio.sdk.data.jackson.order.CreateOrderResponse;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for creating an order and changing its type and time; OrderIntentService calls
 * the backend and its reply is passed to the listener.
 */
public class CreateOrderService extends Service {

	/**
	 * Used by both createOrder and updateOrder. The receiver filters on it, so replies to both
	 * arrive through the same callback methods.
	 */
	public static final String BROADCAST_ACTION_CREATE_ORDER = "com.ce.sdk.services.order.broadcast_create_order";

	private LocalBinder<CreateOrderService> binder;

	private OrderCreationListener orderCreationListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "is_error" extra counts as success, and the parcelable under RESPONSE_KEY
			// is cast to CreateOrderResponse.
			if (!intent.getBooleanExtra("is_error", false)) {
				orderCreationListener.onOrderCreationSuccess((CreateOrderResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				orderCreationListener.onOrderCreationError(OrderIntentService.error(intent, "No CreateOrderResponse response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Created before the receiver is registered, so onBind, which runs after onCreate, always
		// has a binder to return.
		binder = new LocalBinder<CreateOrderService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_CREATE_ORDER));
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
	 * Creates an open order; its id is answered.
	 */
	public void createOrder(Order order) throws IncentivioException {
		// The null check comes before the listener check, so a null order reports code 1000 even
		// when no listener is set.
		if (order == null) {
			throw new IncentivioException(1000, "order is null", "order parameter should be provided");
		}
		if (orderCreationListener == null) {
			throw new IncentivioException(1002, "OrderCreationListener is null", "OrderCreationListener is no set");
		}
		// The order object is sent as the POST body, and the reply is read as CreateOrderResponse.
		OrderIntentService.start(this, BROADCAST_ACTION_CREATE_ORDER, HttpMethod.POST, "/orders", order, CreateOrderResponse.class);
	}

	/**
	 * Changes an open order's type, requested time and delivery; its id is answered.
	 */
	public void updateOrder(String orderId, Order order) throws IncentivioException {
		// If either argument is null, this throws code 1000 with the message "order is null".
		if (orderId == null || order == null) {
			throw new IncentivioException(1000, "order is null", "orderId and order parameters should be provided");
		}
		if (orderCreationListener == null) {
			throw new IncentivioException(1002, "OrderCreationListener is null", "OrderCreationListener is no set");
		}
		// With orderId "42" the PUT goes to "/orders/42" with the order as its body, and the reply
		// has the same type as a create.
		OrderIntentService.start(this, BROADCAST_ACTION_CREATE_ORDER, HttpMethod.PUT, "/orders/" + orderId, order, CreateOrderResponse.class);
	}

	public void setOrderCreationListener(OrderCreationListener orderCreationListener) {
		this.orderCreationListener = orderCreationListener;
	}
}
