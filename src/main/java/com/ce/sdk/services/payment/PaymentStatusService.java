/*
 * Lets a bound client poll the payment status of an order or a gift card. Both public calls go
 * through status, which starts PaymentIntentService with the chosen action and the id. The
 * receiver, registered in onCreate for BROADCAST_ACTION_PAYMENT_STATUS, passes errors on at once
 * and filters successes so that a MakePaymentResponse still marked PENDING produces no callback.
 */
package com.ce.sdk.services.payment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.payment.PaymentIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.payment.MakePaymentResponse;

/**
 * Bound service that asks for the status of an order's or a gift card's payment; a payment still
 * pending is not passed on, so the caller polls again.
 */
public class PaymentStatusService extends Service {

	private LocalBinder<PaymentStatusService> binder;

	private PaymentStatusListener paymentStatusListener = null;

	private final BroadcastReceiver statusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("is_error", false)) {
				paymentStatusListener.onPaymentStatusServiceError(PaymentIntentService.error(intent));
				// The return keeps an error reply from also reaching the success check below.
				return;
			}
			Object response = intent.getParcelableExtra(PaymentIntentService.PAYMENT_RESPONSE_KEY);
			// Status "PENDING" on a MakePaymentResponse is dropped; any other status, a null
			// status, or another response type such as a gift card's is passed on.
			if (!(response instanceof MakePaymentResponse) || !"PENDING".equals(((MakePaymentResponse) response).getStatus())) {
				paymentStatusListener.onPaymentStatusServiceSuccess(response);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<PaymentStatusService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(statusBroadcastReceiver,
				new IntentFilter(PaymentIntentService.BROADCAST_ACTION_PAYMENT_STATUS));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void getPaymentStatus(String orderId) {
		status(PaymentIntentService.ACTION_PAYMENT_STATUS, orderId);
	}

	/** The id is the gift card's payment instrument id. */
	public void getGiftCardPaymentStatus(String paymentInstrumentId) {
		status(PaymentIntentService.ACTION_GIFT_CARD_PAYMENT_STATUS, paymentInstrumentId);
	}

	/**
	 * Both kinds of id travel under EXTRA_ORDER_ID; only the action differs between order and gift
	 * card lookups.
	 */
	private void status(String action, String id) {
		startService(new Intent(this, PaymentIntentService.class).setAction(action)
				.putExtra(PaymentIntentService.EXTRA_ORDER_ID, id));
	}

	public void setPaymentStatusListener(PaymentStatusListener paymentStatusListener) {
		this.paymentStatusListener = paymentStatusListener;
	}
}
