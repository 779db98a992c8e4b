/*
 * Lets a bound client fetch the offers that apply to an order and receive them through a listener.
 * The client binds, sets an OrderOffersListener, then calls getOrderOffers, which hands a POST to
 * /orders/offers over to OrderIntentService under BROADCAST_ACTION_ORDER_OFFERS. The receiver
 * registered in onCreate hears local broadcasts with that same action and calls one listener
 * method for each broadcast. getOrderOffers refuses to start before a listener is set.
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
import com.incentivio.sdk.data.jackson.order.OrderOfferRequest;
import com.incentivio.sdk.data.jackson.order.OrderOffersResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for the user's offers that apply to an order; OrderIntentService calls the backend
 * and its reply is passed to the listener.
 */
public class OrderOffersService extends Service {

	/**
	 * The same string tags the request and filters the receiver, so both ends must use this
	 * constant.
	 */
	public static final String BROADCAST_ACTION_ORDER_OFFERS = "com.ce.sdk.services.order.broadcast_order_offers";

	private LocalBinder<OrderOffersService> binder;

	private OrderOffersListener orderOffersListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reply without the is_error extra counts as success.
			if (!intent.getBooleanExtra("is_error", false)) {
				orderOffersListener.onGetOrderOffersSuccess((OrderOffersResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				orderOffersListener.onGetOrderOffersError(OrderIntentService.error(intent, "No OrderOffersResponse response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<OrderOffersService>(this);
		// Registered here and removed in onDestroy, so replies arrive only while the service is
		// alive.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_ORDER_OFFERS));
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
	 * Reads the user's offers that apply to these order lines.
	 */
	public void getOrderOffers(OrderOfferRequest orderOfferRequest) throws IncentivioException {
		if (orderOfferRequest == null) {
			throw new IncentivioException(1000, "orderOfferRequest is null", "orderOfferRequest parameter should be provided");
		}
		// Checked after the argument, so a null request yields code 1000 even with no listener
		// set.
		if (orderOffersListener == null) {
			throw new IncentivioException(1002, "OrderOffersListener is null", "OrderOffersListener is no set");
		}
		OrderIntentService.start(this, BROADCAST_ACTION_ORDER_OFFERS, HttpMethod.POST, "/orders/offers", orderOfferRequest, OrderOffersResponse.class);
	}

	public void setOrderOffersListener(OrderOffersListener orderOffersListener) {
		this.orderOffersListener = orderOffersListener;
	}
}
