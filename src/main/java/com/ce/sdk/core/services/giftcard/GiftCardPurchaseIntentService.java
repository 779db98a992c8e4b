/*
 * Posts one GiftCardPurchaseRequest as JSON with the session's token and broadcasts the resulting
 * GiftCardResponse, or error extras, on BROADCAST_ACTION_PURCHASE. The static error method is the
 * reading side of those error extras: it turns an error reply into an IncentivioException for the
 * listener. It tells a server-reported error from a local failure by whether the server's code key
 * is present. onHandleIntent writes the keys that error reads, so the two methods must keep the
 * same key names.
 */
package com.ce.sdk.core.services.giftcard;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * An {@link IntentService} subclass that posts one gift card purchase (buy, reload or add) and
 * answers GiftCardPurchaseService by a local broadcast.
 */
public class GiftCardPurchaseIntentService extends IntentService {

    private static final String TAG = "GiftCardPurchaseIntentService";

    public static final String BROADCAST_ACTION_PURCHASE = "com.ce.sdk.core.services.giftcard.broadcast_purchase";
    public static final String EXTRA_REQUEST = "gift_card_purchase_request";
    public static final String EXTRA_CAPTCHA_TOKEN = "captcha_token";
    public static final String GIFT_CARD_RESPONSE_KEY = "gift_card_response";
    public static final String PURCHASE_URL = "/giftcards/purchase";

    public GiftCardPurchaseIntentService() {
        super("GiftCardPurchaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent replyIntent = new Intent(BROADCAST_ACTION_PURCHASE);
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The captcha header is added only when a token was supplied, so a request without one
            // carries no recaptcha-token header at all.
            if (intent.getStringExtra(EXTRA_CAPTCHA_TOKEN) != null) {
                headers.set("recaptcha-token", intent.getStringExtra(EXTRA_CAPTCHA_TOKEN));
            }
            // The cast runs inside the try, so a request extra of another type raises
            // ClassCastException, which the generic branch reports. A missing extra leaves the
            // entity without a body.
            GiftCardPurchaseRequest request = (GiftCardPurchaseRequest) intent.getSerializableExtra(EXTRA_REQUEST);
            replyIntent.putExtra(GIFT_CARD_RESPONSE_KEY, RestTemplateFactory.getAuthRestTemplate().postForObject(
                    SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() + PURCHASE_URL,
                    new HttpEntity<GiftCardPurchaseRequest>(request, headers), GiftCardResponse.class));
        } catch (IncentivioRestClientException e) {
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

    /**
     * A server's error is reported as 1004 with its code and message; any other failure as 1003.
     */
    public static IncentivioException error(Intent reply) {
        // hasExtra checks presence, not value. The server-error branch writes this key even when
        // the server's code is null, so every server-reported error still maps to 1004.
        if (reply.hasExtra("incentivio_code")) {
            return new IncentivioException(1004, reply.getStringExtra("incentivio_code"),
                    reply.getStringExtra("incentivio_message"));
        }
        // Any reply without the server's code ends up here. The detail is the stored exception
        // message, which is null if none was written.
        return new IncentivioException(1003, "No gift card purchase response", reply.getStringExtra("exception"));
    }
}
