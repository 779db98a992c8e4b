/*
 * Lets a bound client list saved cards and receive them through a listener. The client binds, sets
 * a CardListListener and calls getCardList, which starts PaymentCardIntentService with
 * ACTION_CARD_LIST. Replies come back as local broadcasts with BROADCAST_ACTION_CARD_LIST, which
 * the receiver registered in onCreate turns into one listener call each.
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
import com.incentivio.sdk.data.jackson.payment.CardListResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that lists the signed-in user's saved cards; PaymentCardIntentService does the
 * work and its reply is passed to the listener.
 */
public class CardListService extends Service {

	private LocalBinder<CardListService> binder;

	private CardListListener cardListListener = null;

	private final BroadcastReceiver cardListBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("is_error", false)) {
				cardListListener.onGetCardListError(PaymentCardIntentService.error(intent));
			} else {
				// The card list is read from CARD_LIST_RESPONSE_KEY, not from a generic response
				// key.
				cardListListener.onGetOCardListSuccess((CardListResponse) intent
						.getParcelableExtra(PaymentCardIntentService.CARD_LIST_RESPONSE_KEY));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<CardListService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(cardListBroadcastReceiver,
				new IntentFilter(PaymentCardIntentService.BROADCAST_ACTION_CARD_LIST));
	}

	@Override
	public void onDestroy() {
		// Unregistered here so replies stop reaching the listener once the service is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cardListBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Reads the signed-in user's saved cards.
	 */
	public void getCardList() throws IncentivioException {
		if (cardListListener == null) {
			throw new IncentivioException(1002, "CardListListener is null", "CardListListener is no set");
		}
		// No extras are needed, so the intent carries only the action; the only precondition is a
		// set listener.
		startService(new Intent(this, PaymentCardIntentService.class)
				.setAction(PaymentCardIntentService.ACTION_CARD_LIST));
	}

	public void setCardListListener(CardListListener cardListListener) {
		this.cardListListener = cardListListener;
	}
}
