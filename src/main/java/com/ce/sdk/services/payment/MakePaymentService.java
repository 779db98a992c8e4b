/*
 * Lets a bound client pay for an order and receive the payment result through a listener.
 * makePayment starts PaymentIntentService with ACTION_MAKE_PAYMENT, the order id and the request.
 * Replies come back as BROADCAST_ACTION_MAKE_PAYMENT local broadcasts, which the receiver
 * registered in onCreate turns into one listener call each.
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
import com.incentivio.sdk.data.jackson.payment.MakePaymentRequest;
import com.incentivio.sdk.data.jackson.payment.MakePaymentResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that sends an order's payment; PaymentIntentService does the work and its reply is
 * passed to the listener.
 */
public class MakePaymentService extends Service {

	private LocalBinder<MakePaymentService> binder;

	private MakePaymentListener makePaymentListener = null;

	private final BroadcastReceiver makePaymentBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("is_error", false)) {
				makePaymentListener.onMakePaymentError(PaymentIntentService.error(intent));
			} else {
				// The response is read from PAYMENT_RESPONSE_KEY, the same key
				// PaymentStatusService reads for status replies.
				makePaymentListener.onMakePaymentSuccess((MakePaymentResponse) intent
						.getParcelableExtra(PaymentIntentService.PAYMENT_RESPONSE_KEY));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<MakePaymentService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(makePaymentBroadcastReceiver,
				new IntentFilter(PaymentIntentService.BROADCAST_ACTION_MAKE_PAYMENT));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(makePaymentBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void makePayment(String orderId, MakePaymentRequest request) throws IncentivioException {
		// The listener is the only precondition checked here; orderId and request are put into the
		// intent as given.
		if (makePaymentListener == null) {
			throw new IncentivioException(1002, "MakePaymentListener is null", "MakePaymentListener is no set");
		}
		// The call returns once the service is asked to start; the result arrives later through
		// the receiver.
		startService(new Intent(this, PaymentIntentService.class).setAction(PaymentIntentService.ACTION_MAKE_PAYMENT)
				.putExtra(PaymentIntentService.EXTRA_ORDER_ID, orderId)
				.putExtra(PaymentIntentService.EXTRA_REQUEST, request));
	}

	public void setMakePaymentListener(MakePaymentListener makePaymentListener) {
		this.makePaymentListener = makePaymentListener;
	}
}
