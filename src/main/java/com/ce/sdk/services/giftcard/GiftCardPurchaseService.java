/*
 * Buys, reloads or adds a gift card by handing the request and an optional captcha token to
 * GiftCardPurchaseIntentService and relaying its local broadcast reply to the
 * GiftCardPurchaseListener. purchaseGiftCard requires the listener first and fails with 1002
 * otherwise. The receiver, live from onCreate to onDestroy, reads the listener field when the
 * reply lands.
 */
package com.ce.sdk.services.giftcard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.giftcard.GiftCardPurchaseIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that buys or reloads a gift card, or adds an existing one to the user;
 * GiftCardPurchaseIntentService does the work and its reply is passed to the listener.
 */
public class GiftCardPurchaseService extends Service {

	private LocalBinder<GiftCardPurchaseService> binder;

	private GiftCardPurchaseListener giftCardPurchaseListener = null;

	private final BroadcastReceiver purchaseBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("is_error", false)) {
				// Error intents are turned into an exception by
				// GiftCardPurchaseIntentService.error rather than here.
				giftCardPurchaseListener.onGiftCardPurchaseError(GiftCardPurchaseIntentService.error(intent));
			} else {
				// The card comes as a Parcelable extra, which GiftCardResponse supports through
				// its CREATOR.
				giftCardPurchaseListener.onGiftCardPurchaseSuccess((GiftCardResponse) intent
						.getParcelableExtra(GiftCardPurchaseIntentService.GIFT_CARD_RESPONSE_KEY));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<GiftCardPurchaseService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(purchaseBroadcastReceiver,
				new IntentFilter(GiftCardPurchaseIntentService.BROADCAST_ACTION_PURCHASE));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Sends the purchase; captchaToken is the reCAPTCHA token where the app config asks for one,
	 * else null.
	 */
	public void purchaseGiftCard(GiftCardPurchaseRequest request, String captchaToken) throws IncentivioException {
		if (giftCardPurchaseListener == null) {
			throw new IncentivioException(1002, "GiftCardPurchaseListener is null", "GiftCardPurchaseListener is no set");
		}
		// The request goes as a Serializable extra and the token as a string extra, which may be
		// null.
		startService(new Intent(this, GiftCardPurchaseIntentService.class)
				.putExtra(GiftCardPurchaseIntentService.EXTRA_REQUEST, request)
				.putExtra(GiftCardPurchaseIntentService.EXTRA_CAPTCHA_TOKEN, captchaToken));
	}

	public void setGiftCardPurchaseListener(GiftCardPurchaseListener giftCardPurchaseListener) {
		this.giftCardPurchaseListener = giftCardPurchaseListener;
	}
}
