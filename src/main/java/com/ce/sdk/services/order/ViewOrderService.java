/*
 * Lets a bound client read one order and receive it through a listener. The client binds, sets an
 * OrderViewListener and calls viewOrder, which asks OrderIntentService for a GET tagged with
 * BROADCAST_ACTION_VIEW_ORDER. The receiver registered in onCreate listens for that action and,
 * for each reply, passes either the Order or an error to the listener.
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
 * Bound service for reading an order; OrderIntentService calls the backend and its reply is passed
 * to the listener.
 */
public class ViewOrderService extends Service {

	public static final String BROADCAST_ACTION_VIEW_ORDER = "com.ce.sdk.services.order.broadcast_view_order";

	private LocalBinder<ViewOrderService> binder;

	private OrderViewListener orderViewListener = null;

	/**
	 * Lives as long as the service; onCreate registers it and onDestroy unregisters it before the
	 * service is torn down.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getBooleanExtra("is_error", false)) {
				orderViewListener.onOrderViewSuccess((Order) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				orderViewListener.onOrderViewError(OrderIntentService.error(intent, "No Order response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<ViewOrderService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_VIEW_ORDER));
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
	 * Reads the order with its lines, totals and discounts.
	 */
	public void viewOrder(String orderId) throws IncentivioException {
		if (orderId == null) {
			throw new IncentivioException(1000, "orderId is null", "orderId parameter should be provided");
		}
		// Checked after orderId, so a null id reports code 1000 whether or not a listener is set.
		if (orderViewListener == null) {
			throw new IncentivioException(1002, "OrderViewListener is null", "OrderViewListener is no set");
		}
		// A GET has no body, so null is passed; orderId "42" yields /orders/42 with Order.class as
		// the expected response type.
		OrderIntentService.start(this, BROADCAST_ACTION_VIEW_ORDER, HttpMethod.GET, "/orders/" + orderId, null, Order.class);
	}

	public void setOrderViewListener(OrderViewListener orderViewListener) {
		this.orderViewListener = orderViewListener;
	}
}
