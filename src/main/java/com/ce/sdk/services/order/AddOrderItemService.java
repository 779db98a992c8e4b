/*
 * Adds an item to an order, or prices an item, for a bound client through OrderIntentService. Each
 * request method checks its request and listener, then starts a POST under the order's path with
 * its own broadcast action and response type. One receiver, registered in onCreate for both
 * actions, uses each reply's action to choose the listener that gets it. Because of this, an add
 * and a price request can be in flight at the same time. Each kind needs only its own listener
 * set.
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
import com.incentivio.sdk.data.jackson.order.AddOrderItemRequest;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for adding an item to the order (the order is created with the first item) and
 * pricing an item; OrderIntentService calls the backend and its reply is passed to the listener.
 */
public class AddOrderItemService extends Service {

	/**
	 * These two actions tell the replies apart when they are routed, so their values must differ.
	 */
	public static final String BROADCAST_ACTION_ADD_ORDER_ITEM = "com.ce.sdk.services.order.broadcast_add_order_item";
	public static final String BROADCAST_ACTION_ORDER_ITEM_PRICE = "com.ce.sdk.services.order.broadcast_order_item_price";

	private LocalBinder<AddOrderItemService> binder;

	private AddOrderItemListener addOrderItemListener = null;
	private GetOrderItemPriceListener getOrderItemPriceListener = null;

	/**
	 * A broadcast with any action other than these two is ignored.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reply without is_error counts as success for either action.
			boolean isError = intent.getBooleanExtra("is_error", false);
			if (BROADCAST_ACTION_ADD_ORDER_ITEM.equals(intent.getAction())) {
				if (isError) {
					addOrderItemListener.onOrderItemAddError(OrderIntentService.error(intent, "No AddOrderItemResponse response"));
				} else {
					// The response is read as a parcelable from RESPONSE_KEY, the same key that
					// the price reply uses.
					addOrderItemListener.onOrderItemAddSuccess((AddOrderItemResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
				}
			} else if (BROADCAST_ACTION_ORDER_ITEM_PRICE.equals(intent.getAction())) {
				if (isError) {
					getOrderItemPriceListener.onGetOrderItemPriceError(OrderIntentService.error(intent, "No OrderTotal response"));
				} else {
					getOrderItemPriceListener.onGetOrderItemPriceSuccess((OrderTotal) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<AddOrderItemService>(this);
		// Both actions go on one filter so that a single receiver serves both listeners.
		IntentFilter filter = new IntentFilter(BROADCAST_ACTION_ADD_ORDER_ITEM);
		filter.addAction(BROADCAST_ACTION_ORDER_ITEM_PRICE);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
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
	 * Adds an item with its options to the order; with no order id, a new order is created for it.
	 */
	public void addOrderItem(String orderId, AddOrderItemRequest addOrderItemRequest) throws IncentivioException {
		if (addOrderItemRequest == null) {
			throw new IncentivioException(1000, "addOrderItemRequest is null", "addOrderItemRequest parameter should be provided");
		}
		if (addOrderItemListener == null) {
			throw new IncentivioException(1002, "AddOrderItemListener is null", "AddOrderItemListener is no set");
		}
		// For orderId "o1" this posts to /orders/o1/items; for a null id it posts to
		// /orders/items.
		OrderIntentService.start(this, BROADCAST_ACTION_ADD_ORDER_ITEM, HttpMethod.POST, orderPath(orderId) + "/items", addOrderItemRequest, AddOrderItemResponse.class);
	}

	/**
	 * Prices an item for its options and quantity, leaving the order as it is.
	 */
	public void getOrderItemPrice(String orderId, AddOrderItemRequest addOrderItemRequest) throws IncentivioException {
		if (addOrderItemRequest == null) {
			throw new IncentivioException(1000, "addOrderItemRequest is null", "addOrderItemRequest parameter should be provided");
		}
		if (getOrderItemPriceListener == null) {
			throw new IncentivioException(1002, "GetOrderItemPriceListener is null", "GetOrderItemPriceListener is no set");
		}
		// Takes the same request shape as an add and posts to /orders/o1/items/price, or to
		// /orders/items/price for a null id, expecting an OrderTotal back.
		OrderIntentService.start(this, BROADCAST_ACTION_ORDER_ITEM_PRICE, HttpMethod.POST, orderPath(orderId) + "/items/price", addOrderItemRequest, OrderTotal.class);
	}

	public void setAddOrderItemListener(AddOrderItemListener addOrderItemListener) {
		this.addOrderItemListener = addOrderItemListener;
	}

	public void setGetOrderItemPriceListener(GetOrderItemPriceListener getOrderItemPriceListener) {
		this.getOrderItemPriceListener = getOrderItemPriceListener;
	}

	/**
	 * The order's path; an item added with no order id goes to a new order.
	 */
	private static String orderPath(String orderId) {
		return orderId == null ? "/orders" : "/orders/" + orderId;
	}
}
