/*
 * Takes offers off an order. It POSTs an OrderOfferRemoveRequest to that order's "offers/remove"
 * path through OrderIntentService and passes the OrderOfferRemoveResponse reply to the
 * OrderOfferRemoveListener. The reply comes back as a local broadcast whose action matches the one
 * given to start. The receiver is registered in onCreate and removed in onDestroy.
 * removeOrderOffers checks the request, then the order id, then the listener, and throws at the
 * first null.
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
import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for taking an offer off the order; OrderIntentService calls the backend and its
 * reply is passed to the listener.
 */
public class OrderOfferRemoveService extends Service {

	/**
	 * The receiver filter and removeOrderOffers' start call both use this action, so the two must
	 * stay identical.
	 */
	public static final String BROADCAST_ACTION_ORDER_OFFER_REMOVE = "com.ce.sdk.services.order.broadcast_order_offer_remove";

	private LocalBinder<OrderOfferRemoveService> binder;

	private OrderOfferRemoveListener orderOfferRemoveListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "is_error" extra counts as success, and the parcelable under RESPONSE_KEY
			// is cast to OrderOfferRemoveResponse.
			if (!intent.getBooleanExtra("is_error", false)) {
				orderOfferRemoveListener.onOrderOfferRemoveSuccess((OrderOfferRemoveResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				orderOfferRemoveListener.onOrderOfferRemoveError(OrderIntentService.error(intent, "No OrderOfferRemoveResponse response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<OrderOfferRemoveService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_ORDER_OFFER_REMOVE));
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
	 * Takes the offer off the order; the order's totals are answered.
	 */
	public void removeOrderOffers(OrderOfferRemoveRequest orderOfferRemoveRequest, String orderId) throws IncentivioException {
		// Both argument checks throw code 1000 and come before the listener check, so only the
		// message text tells them apart.
		if (orderOfferRemoveRequest == null) {
			throw new IncentivioException(1000, "orderOfferRemoveRequest is null", "orderOfferRemoveRequest parameter should be provided");
		}
		if (orderId == null) {
			throw new IncentivioException(1000, "orderId is null", "orderId parameter should be provided");
		}
		if (orderOfferRemoveListener == null) {
			throw new IncentivioException(1002, "OrderOfferRemoveListener is null", "OrderOfferRemoveListener is no set");
		}
		// Removal is a POST, not a DELETE. With orderId "42" the request object goes as the body
		// to "/orders/42/offers/remove".
		OrderIntentService.start(this, BROADCAST_ACTION_ORDER_OFFER_REMOVE, HttpMethod.POST, "/orders/" + orderId + "/offers/remove", orderOfferRemoveRequest, OrderOfferRemoveResponse.class);
	}

	public void setOrderOfferRemoveListener(OrderOfferRemoveListener orderOfferRemoveListener) {
		this.orderOfferRemoveListener = orderOfferRemoveListener;
	}
}
