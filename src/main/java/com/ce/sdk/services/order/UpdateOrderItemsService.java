/*
 * Lets a bound client change lines of an existing order and receive the result through a listener.
 * After binding and setting an UpdateOrderItemsListener, the client calls updateOrderItems, which
 * passes a PUT to OrderIntentService tagged with BROADCAST_ACTION_UPDATE_ORDER_ITEMS. The receiver
 * created with the service listens for that action and turns each reply into one listener call.
 * Arguments are checked before the listener, and nothing is sent when any check fails.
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
import com.incentivio.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.incentivio.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for changing the order's lines; OrderIntentService calls the backend and its reply
 * is passed to the listener.
 */
public class UpdateOrderItemsService extends Service {

	/**
	 * Shared by the request and the receiver's filter; changing one side alone would leave replies
	 * unheard.
	 */
	public static final String BROADCAST_ACTION_UPDATE_ORDER_ITEMS = "com.ce.sdk.services.order.broadcast_update_order_items";

	private LocalBinder<UpdateOrderItemsService> binder;

	private UpdateOrderItemsListener updateOrderItemsListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getBooleanExtra("is_error", false)) {
				// On success the payload is read from RESPONSE_KEY as an OrderUpdateItemResponse.
				updateOrderItemsListener.onOrderItemsUpdateSuccess((OrderUpdateItemResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				updateOrderItemsListener.onOrderUpdateError(OrderIntentService.error(intent, "No OrderUpdateItemResponse response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<UpdateOrderItemsService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_UPDATE_ORDER_ITEMS));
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
	 * Replaces the order lines named by their order item ids.
	 */
	public void updateOrderItems(String orderId, UpdateOrderItemsRequest updateOrderItemsRequest) throws IncentivioException {
		// The three checks run in this order, so with both arguments null the caller sees the
		// orderId message.
		if (orderId == null) {
			throw new IncentivioException(1000, "orderId is null", "orderId parameter should be provided");
		}
		if (updateOrderItemsRequest == null) {
			throw new IncentivioException(1000, "updateOrderItemsRequest is null", "updateOrderItemsRequest parameter should be provided");
		}
		if (updateOrderItemsListener == null) {
			throw new IncentivioException(1002, "UpdateOrderItemsListener is null", "UpdateOrderItemsListener is no set");
		}
		// orderId goes into the path as given: "42" yields PUT /orders/42/items with the request
		// as body.
		OrderIntentService.start(this, BROADCAST_ACTION_UPDATE_ORDER_ITEMS, HttpMethod.PUT, "/orders/" + orderId + "/items", updateOrderItemsRequest, OrderUpdateItemResponse.class);
	}

	public void setUpdateOrderItemsListener(UpdateOrderItemsListener updateOrderItemsListener) {
		this.updateOrderItemsListener = updateOrderItemsListener;
	}
}
