/*
 * Deletes one line of an order. It starts OrderIntentService with a DELETE on that line's path and
 * hands the broadcast reply to the DeleteOrderItemListener. The receiver is registered in onCreate
 * for the action that deleteOrderItem passes to start, and is unregistered in onDestroy. The
 * listener field is read when each reply arrives. deleteOrderItem checks orderId, then
 * orderItemId, then the listener, and throws at the first one that is null, before any request
 * starts.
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
import com.incentivio.sdk.data.jackson.order.DeleteOrderItemResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for deleting a line of the order; OrderIntentService calls the backend and its
 * reply is passed to the listener.
 */
public class DeleteOrderItemService extends Service {

	/**
	 * The receiver filter and the start call both use this string, so changing it in one place
	 * alone stops replies from being delivered.
	 */
	public static final String BROADCAST_ACTION_DELETE_ORDER_ITEM = "com.ce.sdk.services.order.broadcast_delete_order_item";

	private LocalBinder<DeleteOrderItemService> binder;

	private DeleteOrderItemListener deleteOrderItemListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "is_error" extra is treated as success, and the parcelable under
			// RESPONSE_KEY is cast to DeleteOrderItemResponse.
			if (!intent.getBooleanExtra("is_error", false)) {
				deleteOrderItemListener.onOrderItemDeletionSuccess((DeleteOrderItemResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				deleteOrderItemListener.onOrderIntemDelettionError(OrderIntentService.error(intent, "No DeleteOrderItemResponse response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<DeleteOrderItemService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_DELETE_ORDER_ITEM));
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
	 * Deletes the order line.
	 */
	public void deleteOrderItem(String orderId, String orderItemId) throws IncentivioException {
		// Both ids use code 1000, so only the message text shows which one was null.
		if (orderId == null) {
			throw new IncentivioException(1000, "orderId is null", "orderId parameter should be provided");
		}
		if (orderItemId == null) {
			throw new IncentivioException(1000, "orderItemId is null", "orderItemId parameter should be provided");
		}
		if (deleteOrderItemListener == null) {
			throw new IncentivioException(1002, "DeleteOrderItemListener is null", "DeleteOrderItemListener is no set");
		}
		// With orderId "42" and orderItemId "7" the path is "/orders/42/items/7". No body is sent.
		OrderIntentService.start(this, BROADCAST_ACTION_DELETE_ORDER_ITEM, HttpMethod.DELETE, "/orders/" + orderId + "/items/" + orderItemId, null, DeleteOrderItemResponse.class);
	}

	public void setDeleteOrderItemListener(DeleteOrderItemListener deleteOrderItemListener) {
		this.deleteOrderItemListener = deleteOrderItemListener;
	}
}
