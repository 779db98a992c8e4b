/*
 * Reads one store's details. It sends a GET to "/stores/" followed by the location id through
 * OrderIntentService and passes the Store reply to the OrderLocationDetailListener. The reply
 * comes back as a local broadcast whose action matches the one given to start. The receiver exists
 * between onCreate and onDestroy. getOrderLocationsDetail throws code 1000 on a null id and code
 * 1002 when no listener is set, and starts nothing in either case.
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
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for the store an order is placed at; OrderIntentService calls the backend and its
 * reply is passed to the listener.
 */
public class OrderLocationService extends Service {

	/**
	 * The start call and the receiver's IntentFilter share this action, so the two must stay
	 * equal.
	 */
	public static final String BROADCAST_ACTION_ORDER_LOCATION = "com.ce.sdk.services.order.broadcast_order_location";

	private LocalBinder<OrderLocationService> binder;

	private OrderLocationDetailListener orderLocationDetailListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "is_error" extra counts as success, and the parcelable under RESPONSE_KEY
			// is cast to Store.
			if (!intent.getBooleanExtra("is_error", false)) {
				orderLocationDetailListener.onOrderLocationDetailSuccess((Store) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				orderLocationDetailListener.onOrderLocationDetailError(OrderIntentService.error(intent, "No Store response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<OrderLocationService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_ORDER_LOCATION));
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
	 * Reads the store.
	 */
	public void getOrderLocationsDetail(String locationId) throws IncentivioException {
		// The id is checked before the listener, so a null id reports code 1000 even when no
		// listener is set.
		if (locationId == null) {
			throw new IncentivioException(1000, "locationId is null", "locationId parameter should be provided");
		}
		if (orderLocationDetailListener == null) {
			throw new IncentivioException(1002, "OrderLocationDetailListener is null", "OrderLocationDetailListener is no set");
		}
		// With locationId "7" the path is "/stores/7". No body is sent, and the reply is read as a
		// Store.
		OrderIntentService.start(this, BROADCAST_ACTION_ORDER_LOCATION, HttpMethod.GET, "/stores/" + locationId, null, Store.class);
	}

	public void setOrderLocationDetailListener(OrderLocationDetailListener orderLocationDetailListener) {
		this.orderLocationDetailListener = orderLocationDetailListener;
	}
}
