/*
 * Routes each start intent by its action to one authenticated REST call on the payment-instrument
 * or payment-settings endpoint. It sends one broadcast whose action names the call that ran. List
 * and settings replies carry the decoded body. Add and delete replies carry nothing, so success
 * shows only as the absence of is_error. The static error method reads the error extras written
 * here and turns a reply into an IncentivioException: 1004 for a server-reported error, 1003
 * otherwise.
 */
package com.ce.sdk.core.services.payment;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.payment.CardListResponse;
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.data.jackson.payment.PaymentSettings;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * An {@link IntentService} subclass for the signed-in user's saved cards: the list, saving a
 * tokenised card (or the edit of a saved one) and deleting one, as its action says; and the payment
 * settings a new card is taken with. It answers CardListService, AddCardService, DeleteCardService
 * and PaymentSettingsService by a local broadcast on the action's reply.
 */
public class PaymentCardIntentService extends IntentService {

    private static final String TAG = "PaymentCardIntentService";

    /**
     * Each ACTION_ constant pairs with the BROADCAST_ACTION_ constant of the same suffix, and the
     * reply goes out on the pair of the action that started the service.
     */
    public static final String ACTION_CARD_LIST = "com.ce.sdk.core.services.payment.action.card_list";
    public static final String ACTION_ADD_CARD = "com.ce.sdk.core.services.payment.action.add_card";
    public static final String ACTION_DELETE_CARD = "com.ce.sdk.core.services.payment.action.delete_card";
    public static final String BROADCAST_ACTION_CARD_LIST = "com.ce.sdk.core.services.payment.broadcast_card_list";
    public static final String BROADCAST_ACTION_ADD_CARD = "com.ce.sdk.core.services.payment.broadcast_add_card";
    public static final String BROADCAST_ACTION_DELETE_CARD = "com.ce.sdk.core.services.payment.broadcast_delete_card";
    public static final String ACTION_PAYMENT_SETTINGS = "com.ce.sdk.core.services.payment.action.payment_settings";
    public static final String BROADCAST_ACTION_PAYMENT_SETTINGS = "com.ce.sdk.core.services.payment.broadcast_payment_settings";
    public static final String EXTRA_LOCATION_ID = "location_id";
    public static final String PAYMENT_SETTINGS_RESPONSE_KEY = "payment_settings_response";

    public static final String EXTRA_CARD = "credit_card_object";
    public static final String EXTRA_CAPTCHA_TOKEN = "captcha_token";
    public static final String EXTRA_PAYMENT_INSTRUMENT_ID = "payment_instrument_id";
    public static final String CARD_LIST_RESPONSE_KEY = "card_list_response";
    public static final String PAYMENT_INSTRUMENTS_URL = "/paymentinstruments";
    public static final String PAYMENT_SETTINGS_URL = "/paymentsettings";

    public PaymentCardIntentService() {
        super("PaymentCardIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Each branch sets the reply's action before making its call, so an error thrown by the
        // call is still broadcast on that branch's action.
        Intent replyIntent = new Intent();
        // This URL serves the list, add and delete branches; the settings branch builds its own
        // URL from PAYMENT_SETTINGS_URL.
        String url = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName()
                + PAYMENT_INSTRUMENTS_URL;
        try {
            if (ACTION_CARD_LIST.equals(action)) {
                replyIntent.setAction(BROADCAST_ACTION_CARD_LIST);
                replyIntent.putExtra(CARD_LIST_RESPONSE_KEY, RestTemplateFactory.getAuthRestTemplate()
                        .getForObject(url, CardListResponse.class));
            } else if (ACTION_ADD_CARD.equals(action)) {
                replyIntent.setAction(BROADCAST_ACTION_ADD_CARD);
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                // The captcha header is added only when a token was supplied; otherwise the
                // request carries no recaptcha-token header.
                if (intent.getStringExtra(EXTRA_CAPTCHA_TOKEN) != null) {
                    headers.set("recaptcha-token", intent.getStringExtra(EXTRA_CAPTCHA_TOKEN));
                }
                CreditCard card = intent.getParcelableExtra(EXTRA_CARD);
                // The card goes as the JSON body together with the headers above. The decoded
                // result is not put on the reply, so an add reply signals success only by having
                // no is_error.
                RestTemplateFactory.getAuthRestTemplate().postForObject(url,
                        new HttpEntity<CreditCard>(card, headers), CreditCard.class);
            } else if (ACTION_PAYMENT_SETTINGS.equals(action)) {
                replyIntent.setAction(BROADCAST_ACTION_PAYMENT_SETTINGS);
                // A location id such as 42 gives …/paymentsettings?locationId=42. A null id sends
                // the path with no query string.
                String locationId = intent.getStringExtra(EXTRA_LOCATION_ID);
                replyIntent.putExtra(PAYMENT_SETTINGS_RESPONSE_KEY, RestTemplateFactory.getAuthRestTemplate().getForObject(
                        SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName()
                                + PAYMENT_SETTINGS_URL + (locationId == null ? "" : "?locationId=" + locationId), PaymentSettings.class));
            } else if (ACTION_DELETE_CARD.equals(action)) {
                replyIntent.setAction(BROADCAST_ACTION_DELETE_CARD);
                // The id is joined to the base path with a slash; for example, id abc gives DELETE
                // …/paymentinstruments/abc.
                RestTemplateFactory.getAuthRestTemplate().delete(url + "/" + intent.getStringExtra(EXTRA_PAYMENT_INSTRUMENT_ID));
            }
        } catch (IncentivioRestClientException e) {
            // A server-reported error keeps its code and message for the error method, which
            // checks for the code key to choose 1004.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            // Every other exception is stored only as its message, which error later reports under
            // 1003.
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        // The broadcast comes after the try block, so each handled intent yields one reply, failed
        // or not.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }

    /**
     * A server's error is reported as 1004 with its code and message; any other failure as 1003.
     */
    public static IncentivioException error(Intent reply) {
        // The presence of the code key decides the branch, even when its value is null, because
        // the server-error branch always writes that key.
        if (reply.hasExtra("incentivio_code")) {
            return new IncentivioException(1004, reply.getStringExtra("incentivio_code"),
                    reply.getStringExtra("incentivio_message"));
        }
        // Any reply without the server's code ends up here. The detail is the stored exception
        // message, which may be null.
        return new IncentivioException(1003, "No payment card response", reply.getStringExtra("exception"));
    }
}
