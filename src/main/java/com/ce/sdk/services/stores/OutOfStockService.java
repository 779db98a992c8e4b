/*
 * Lets a bound client read a store's out-of-stock items. getOutOfStockItems validates its input
 * and has OrderIntentService send a GET with no body, expecting an OutOfStockResponse. The reply
 * comes back as a local broadcast on BROADCAST_ACTION_OUT_OF_STOCK, which the receiver from
 * onCreate turns into a listener call. setOutOfStockListener must be called first.
 */
package com.ce.sdk.services.stores;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.OrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.stores.OutOfStockResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for the items a store has run out of; OrderIntentService calls the backend and its
 * reply is passed to the listener.
 */
public class OutOfStockService extends Service {

	public static final String BROADCAST_ACTION_OUT_OF_STOCK = "com.ce.sdk.services.stores.broadcast_out_of_stock";

	private LocalBinder<OutOfStockService> binder;

	private OutOfStockListener outOfStockListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without is_error the broadcast is a success, and the Parcelable under RESPONSE_KEY
			// is cast to OutOfStockResponse. Otherwise OrderIntentService.error builds the
			// exception from the broadcast.
			if (!intent.getBooleanExtra("is_error", false)) {
				outOfStockListener.onOutOfStockSuccess((OutOfStockResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				outOfStockListener.onOutOfStockError(OrderIntentService.error(intent, "No OutOfStockResponse response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<OutOfStockService>(this);
		// Registered for the lifetime of the service; onDestroy unregisters the same receiver
		// object.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_OUT_OF_STOCK));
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
	 * Reads the ids of the store's out-of-stock items.
	 */
	public void getOutOfStockItems(String storeId) throws IncentivioException {
		if (storeId == null) {
			throw new IncentivioException(1000, "storeId is null", "storeId parameter should be provided");
		}
		if (outOfStockListener == null) {
			throw new IncentivioException(1002, "OutOfStockListener is null", "OutOfStockListener is no set");
		}
		// The id is spliced into the path unchanged: storeId "42" gives GET /stores/42/outofstock.
		// Only null is rejected above.
		OrderIntentService.start(this, BROADCAST_ACTION_OUT_OF_STOCK, HttpMethod.GET, "/stores/" + storeId + "/outofstock", null, OutOfStockResponse.class);
	}

	public void setOutOfStockListener(OutOfStockListener outOfStockListener) {
		this.outOfStockListener = outOfStockListener;
	}
}
