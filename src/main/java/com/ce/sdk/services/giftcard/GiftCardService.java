/*
 * Reads the signed-in user's gift card by starting GiftCardIntentService with an optional card id
 * and relaying its local broadcast reply to the GiftCardListener. getMyGiftCard requires the
 * listener first and fails with 1002 otherwise. The receiver is registered in onCreate and removed
 * in onDestroy. It reads the listener field when the reply lands, so the listener must stay set
 * until then.
 */
package com.ce.sdk.services.giftcard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.giftcard.GiftCardIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that reads the signed-in user's gift card; GiftCardIntentService does the work and
 * its reply is passed to the listener.
 */
public class GiftCardService extends Service {

    private LocalBinder<GiftCardService> binder;

    private GiftCardListener giftCardListener = null;

    private final BroadcastReceiver giftCardBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra("is_error", false)) {
                // GiftCardResponse is a Parcelable, so the card is read with getParcelableExtra; a
                // reply without that extra gives the listener null.
                giftCardListener.onGiftCardSuccess((GiftCardResponse) intent
                        .getParcelableExtra(GiftCardIntentService.GIFT_CARD_RESPONSE_KEY));
            } else if (intent.hasExtra("incentivio_code")) {
                // Server errors keep their code and message under 1004; the rest are reported
                // under 1003 with the exception text.
                giftCardListener.onGiftCardError(new IncentivioException(1004,
                        intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message")));
            } else {
                giftCardListener.onGiftCardError(new IncentivioException(1003, "No gift card response",
                        intent.getStringExtra("exception")));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<GiftCardService>(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(giftCardBroadcastReceiver,
                new IntentFilter(GiftCardIntentService.BROADCAST_ACTION_GIFT_CARD));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(giftCardBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Reads the user's gift card: the one with that id, or the user's card when the id is null.
     */
    public void getMyGiftCard(String cardId) throws IncentivioException {
        if (giftCardListener == null) {
            throw new IncentivioException(1002, "GiftCardListener is null", "GiftCardListener is no set");
        }
        // cardId is put in even when null, leaving the intent service to pick the user's card.
        startService(new Intent(this, GiftCardIntentService.class)
                .putExtra(GiftCardIntentService.EXTRA_CARD_ID, cardId));
    }

    public void setGiftCardListener(GiftCardListener giftCardListener) {
        this.giftCardListener = giftCardListener;
    }
}
