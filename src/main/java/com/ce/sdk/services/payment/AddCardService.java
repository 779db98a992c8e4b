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
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that saves a tokenised card for the signed-in user, or the edit of a saved card
 * (one with its paymentInstrumentId); a card sent as default becomes the user's only default.
 * PaymentCardIntentService does the work and its reply is passed to the listener.
 */
public class AddCardService extends Service {

	private LocalBinder<AddCardService> binder;

	private AddCardListener addCardListener = null;

	private final BroadcastReceiver addCardBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("is_error", false)) {
				addCardListener.onAddCardError(PaymentCardIntentService.error(intent));
			} else {
				addCardListener.onAddCardSuccess(true);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<AddCardService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(addCardBroadcastReceiver,
				new IntentFilter(PaymentCardIntentService.BROADCAST_ACTION_ADD_CARD));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(addCardBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Saves the card; the captcha token, when there is one, goes with it for the server to check.
	 */
	public void addCard(CreditCard creditCard, String captchaToken) throws IncentivioException {
		if (creditCard == null) {
			throw new IncentivioException(1000, "CreditCard is null", "CreditCard parameter should be provided");
		}
		if (addCardListener == null) {
			throw new IncentivioException(1002, "AddCardListener is null", "AddCardListener is no set");
		}
		startService(new Intent(this, PaymentCardIntentService.class)
				.setAction(PaymentCardIntentService.ACTION_ADD_CARD)
				.putExtra(PaymentCardIntentService.EXTRA_CARD, creditCard)
				.putExtra(PaymentCardIntentService.EXTRA_CAPTCHA_TOKEN, captchaToken));
	}

	public void setAddCardListener(AddCardListener addCardListener) {
		this.addCardListener = addCardListener;
	}
}
