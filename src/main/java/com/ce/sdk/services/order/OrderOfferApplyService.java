/*
 * Applies offers to an order. It POSTs an OrderOfferApplyRequest to that order's offers path
 * through OrderIntentService and passes the OrderOfferApplyResponse reply to the
 * OrderOfferApplyListener. The reply arrives as a local broadcast whose action matches the one
 * given to start. The receiver is registered in onCreate and unregistered in onDestroy.
 * applyOrderOffers checks the request, then the order id, then the listener, and throws at the
 * first null before anything is sent.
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
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for applying an offer to the order; OrderIntentService calls the backend and its
 * reply is passed to the listener.
 */
public class OrderOfferApplyService extends Service {

	/**
	 * Both the receiver filter and the start call use this action, so a change in one place alone
	 * stops replies from arriving.
	 */
	public static final String BROADCAST_ACTION_ORDER_OFFER_APPLY = "com.ce.sdk.services.order.broadcast_order_offer_apply";

	private LocalBinder<OrderOfferApplyService> binder;

	private OrderOfferApplyListener orderOfferApplyListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "is_error" extra is treated as success, and the parcelable under
			// RESPONSE_KEY is cast to OrderOfferApplyResponse.
			if (!intent.getBooleanExtra("is_error", false)) {
				orderOfferApplyListener.onGetOrderOfferApplySuccess((OrderOfferApplyResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				orderOfferApplyListener.onGetOrderOfferApplyError(OrderIntentService.error(intent, "No OrderOfferApplyResponse response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<OrderOfferApplyService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_ORDER_OFFER_APPLY));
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
	 * Applies the offer to the order; the order's totals are answered.
	 */
	public void applyOrderOffers(OrderOfferApplyRequest orderOfferApplyRequest, String orderId, boolean isGuest) throws IncentivioException {
		// Both argument checks throw code 1000, so only the message text shows which argument was
		// null.
		if (orderOfferApplyRequest == null) {
			throw new IncentivioException(1000, "orderOfferApplyRequest is null", "orderOfferApplyRequest parameter should be provided");
		}
		if (orderId == null) {
			throw new IncentivioException(1000, "orderId is null", "orderId parameter should be provided");
		}
		if (orderOfferApplyListener == null) {
			throw new IncentivioException(1002, "OrderOfferApplyListener is null", "OrderOfferApplyListener is no set");
		}
		// With orderId "42" the request object is POSTed to "/orders/42/offers", and the reply is
		// read as OrderOfferApplyResponse.
		OrderIntentService.start(this, BROADCAST_ACTION_ORDER_OFFER_APPLY, HttpMethod.POST, "/orders/" + orderId + "/offers", orderOfferApplyRequest, OrderOfferApplyResponse.class);
	}

	public void setOrderOfferApplyListener(OrderOfferApplyListener orderOfferApplyListener) {
		this.orderOfferApplyListener = orderOfferApplyListener;
	}
}
