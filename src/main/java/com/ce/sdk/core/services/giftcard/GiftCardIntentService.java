/*
 * Reads a gift card of the signed-in user with an authenticated GET on the IntentService worker
 * thread. It broadcasts the decoded GiftCardResponse under GIFT_CARD_RESPONSE_KEY. An optional
 * card id extra narrows the request; without one the endpoint is called with no query. Failures
 * become is_error extras on the same action.
 */
package com.ce.sdk.core.services.giftcard;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;

/**
 * An {@link IntentService} subclass that reads the signed-in user's gift card and answers
 * GiftCardService by a local broadcast.
 */
public class GiftCardIntentService extends IntentService {

    private static final String TAG = "GiftCardIntentService";

    public static final String BROADCAST_ACTION_GIFT_CARD = "com.ce.sdk.core.services.giftcard.broadcast_gift_card";
    public static final String GIFT_CARD_RESPONSE_KEY = "gift_card_response";
    public static final String EXTRA_CARD_ID = "card_id";
    public static final String MY_GIFT_CARD_URL = "/giftcards/me";

    public GiftCardIntentService() {
        super("GiftCardIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent replyIntent = new Intent(BROADCAST_ACTION_GIFT_CARD);
        SDKContext sdkContext = SDKContext.getContextInstance();
        // The card id is concatenated into the URL as text, not passed as a URI variable. For
        // example, id 12 gives …/giftcards/me?cardId=12, while a null id sends …/giftcards/me with
        // no query.
        String cardId = intent.getStringExtra(EXTRA_CARD_ID);
        try {
            replyIntent.putExtra(GIFT_CARD_RESPONSE_KEY, RestTemplateFactory.getAuthRestTemplate()
                    .getForObject(sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + MY_GIFT_CARD_URL
                            + (cardId == null ? "" : "?cardId=" + cardId), GiftCardResponse.class));
        } catch (IncentivioRestClientException e) {
            // A server-reported error keeps its code and message; network and parsing failures go
            // to the generic branch below.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
