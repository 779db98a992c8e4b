/*
 * Asks when an order can be ready as soon as possible. It sends a GET through OrderIntentService
 * to that order's asap path, with the store id and order type in the query string, and passes the
 * reply to the OrderAvailabilityAsapListener. The receiver is registered in onCreate for the
 * action given to start and unregistered in onDestroy. checkOrderAvailabilityAsap checks storeId,
 * then orderId, then orderType, then the listener, and throws at the first null, so no request
 * starts unless all four are present.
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
import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for how soon an order can be ready; OrderIntentService calls the backend and its
 * reply is passed to the listener.
 */
public class OrderAvailabilityAsapService extends Service {

	/**
	 * The start call and the receiver's IntentFilter both use this action, so the two must match
	 * for replies to arrive.
	 */
	public static final String BROADCAST_ACTION_ORDER_AVAILABILITY_ASAP = "com.ce.sdk.services.order.broadcast_order_availability_asap";

	private LocalBinder<OrderAvailabilityAsapService> binder;

	private OrderAvailabilityAsapListener orderAvailabilityAsapListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "is_error" extra is treated as success, and the parcelable under
			// RESPONSE_KEY is cast to OrderAvailabilityAsapResponse.
			if (!intent.getBooleanExtra("is_error", false)) {
				orderAvailabilityAsapListener.orderAvailabilityAsapSuccess((OrderAvailabilityAsapResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				orderAvailabilityAsapListener.orderAvailabilityAsapError(OrderIntentService.error(intent, "No OrderAvailabilityAsapResponse response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Made in onCreate, so the binder exists before any client can bind.
		binder = new LocalBinder<OrderAvailabilityAsapService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_ORDER_AVAILABILITY_ASAP));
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
	 * Reads how many minutes an order of this type at the store needs when asked for as soon as possible.
	 */
	public void checkOrderAvailabilityAsap(String storeId, Address address, String orderId, String orderType) throws IncentivioException {
		// All three argument checks throw code 1000, so only the message text shows which one was
		// null.
		if (storeId == null) {
			throw new IncentivioException(1000, "storeId is null", "storeId parameter should be provided");
		}
		if (orderId == null) {
			throw new IncentivioException(1000, "orderId is null", "orderId parameter should be provided");
		}
		if (orderType == null) {
			throw new IncentivioException(1000, "orderType is null", "orderType parameter should be provided");
		}
		if (orderAvailabilityAsapListener == null) {
			throw new IncentivioException(1002, "OrderAvailabilityAsapListener is null", "OrderAvailabilityAsapListener is no set");
		}
		// With orderId "42", storeId "7" and orderType "T" the path is
		// "/orders/42/asap?storeId=7&orderType=T". The values are joined in as given, and no body
		// is sent.
		OrderIntentService.start(this, BROADCAST_ACTION_ORDER_AVAILABILITY_ASAP, HttpMethod.GET, "/orders/" + orderId + "/asap?storeId=" + storeId + "&orderType=" + orderType, null, OrderAvailabilityAsapResponse.class);
	}

	public void setOrderAvailabilityAsapListener(OrderAvailabilityAsapListener orderAvailabilityAsapListener) {
		this.orderAvailabilityAsapListener = orderAvailabilityAsapListener;
	}
}
