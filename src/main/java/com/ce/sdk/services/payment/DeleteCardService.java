/*
 * Lets a bound client delete one saved card and learn the outcome through a listener. deleteCard
 * validates the id and the listener, then starts PaymentCardIntentService with ACTION_DELETE_CARD
 * and the id as an extra. The receiver registered in onCreate hears BROADCAST_ACTION_DELETE_CARD
 * replies and calls one listener method for each.
 */
package com.ce.sdk.services.payment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.payment.PaymentCardIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that deletes one of the signed-in user's saved cards; PaymentCardIntentService
 * does the work and its reply is passed to the listener.
 */
public class DeleteCardService extends Service {

	private LocalBinder<DeleteCardService> binder;

	private DeleteCardListener deleteCardListener = null;

	private final BroadcastReceiver deleteCardBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("is_error", false)) {
				deleteCardListener.onCardDeleteError(PaymentCardIntentService.error(intent));
			} else {
				// The success call always passes true; a failed delete arrives only through
				// onCardDeleteError.
				deleteCardListener.onCardDeleteSuccess(true);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<DeleteCardService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(deleteCardBroadcastReceiver,
				new IntentFilter(PaymentCardIntentService.BROADCAST_ACTION_DELETE_CARD));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteCardBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Validates paymentInstrumentId first, then the listener, so a null id reports code 1000 even
	 * without a listener; when both pass, the id is sent as EXTRA_PAYMENT_INSTRUMENT_ID and the
	 * method returns before any reply.
	 */
	public void deleteCard(String paymentInstrumentId) throws IncentivioException {
		if (paymentInstrumentId == null) {
			throw new IncentivioException(1000, "PaymentInstrumentId is null",
					"PaymentInstrumentId parameter should be provided");
		}
		if (deleteCardListener == null) {
			throw new IncentivioException(1002, "DeleteCardListener is null", "DeleteCardListener is no set");
		}
		startService(new Intent(this, PaymentCardIntentService.class)
				.setAction(PaymentCardIntentService.ACTION_DELETE_CARD)
				.putExtra(PaymentCardIntentService.EXTRA_PAYMENT_INSTRUMENT_ID, paymentInstrumentId));
	}

	public void setDeleteCardListener(DeleteCardListener deleteCardListener) {
		this.deleteCardListener = deleteCardListener;
	}
}
