/*
 * Turns one queued intent into one authenticated REST call: it pays for an order, reads an order's
 * payment status or reads a gift-card purchase's status. The intent's action picks both the
 * endpoint and the reply action, and the id in EXTRA_ORDER_ID is put into the path. Failures are
 * not thrown. They become extras on the reply: is_error, plus either the server's code and message
 * or the exception's text. The static error method turns those extras back into an
 * IncentivioException for the receiver.
 */
package com.ce.sdk.core.services.payment;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.payment.MakePaymentRequest;
import com.incentivio.sdk.data.jackson.payment.MakePaymentResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * An {@link IntentService} subclass for payments: an order's payment, and the status of an
 * order's or a gift card's payment, as its action says. It answers MakePaymentService and
 * PaymentStatusService by a local broadcast.
 */
public class PaymentIntentService extends IntentService {

    private static final String TAG = "PaymentIntentService";

    public static final String ACTION_MAKE_PAYMENT = "com.ce.sdk.core.services.payment.action.make_payment";
    public static final String ACTION_PAYMENT_STATUS = "com.ce.sdk.core.services.payment.action.payment_status";
    public static final String ACTION_GIFT_CARD_PAYMENT_STATUS = "com.ce.sdk.core.services.payment.action.gift_card_payment_status";
    public static final String BROADCAST_ACTION_MAKE_PAYMENT = "com.ce.sdk.core.services.payment.broadcast_make_payment";
    public static final String BROADCAST_ACTION_PAYMENT_STATUS = "com.ce.sdk.core.services.payment.broadcast_payment_status";

    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_REQUEST = "make_payment_request";
    public static final String PAYMENT_RESPONSE_KEY = "payment_response";

    public PaymentIntentService() {
        super("PaymentIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Only the make-payment action replies on its own broadcast action; both status actions,
        // and any other action, reply on BROADCAST_ACTION_PAYMENT_STATUS.
        Intent replyIntent = new Intent(ACTION_MAKE_PAYMENT.equals(action) ? BROADCAST_ACTION_MAKE_PAYMENT : BROADCAST_ACTION_PAYMENT_STATUS);
        String api = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName();
        // One extra serves as both the order id and the gift-card purchase id; if it is missing,
        // string concatenation writes "null" into the path.
        String id = intent.getStringExtra(EXTRA_ORDER_ID);
        try {
            // An action that matches none of the three branches makes no call, and its reply
            // carries neither a response nor is_error.
            if (ACTION_MAKE_PAYMENT.equals(action)) {
                // The serialized request becomes the POST body, and the answer is read as a
                // MakePaymentResponse.
                replyIntent.putExtra(PAYMENT_RESPONSE_KEY, RestTemplateFactory.getAuthRestTemplate().postForObject(
                        api + "/orders/" + id + "/payments", intent.getSerializableExtra(EXTRA_REQUEST), MakePaymentResponse.class));
            } else if (ACTION_PAYMENT_STATUS.equals(action)) {
                replyIntent.putExtra(PAYMENT_RESPONSE_KEY, RestTemplateFactory.getAuthRestTemplate().getForObject(
                        api + "/orders/" + id + "/payments/status", MakePaymentResponse.class));
            } else if (ACTION_GIFT_CARD_PAYMENT_STATUS.equals(action)) {
                // This branch stores a GiftCardResponse under the same key the order branches use
                // for MakePaymentResponse, so a receiver must cast by the action it sent.
                replyIntent.putExtra(PAYMENT_RESPONSE_KEY, RestTemplateFactory.getAuthRestTemplate().getForObject(
                        api + "/giftcards/purchase/" + id + "/status", GiftCardResponse.class));
            }
        } catch (IncentivioRestClientException e) {
            // This catch comes before the general Exception catch so that the server's own code
            // and message reach the reply.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" for the log.
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        // The reply is broadcast after success and after a caught failure alike, so each handled
        // intent yields one reply.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }

    /**
     * A server's error is reported as 1004 with its code and message; any other failure as 1003.
     */
    public static IncentivioException error(Intent reply) {
        // Only the presence of incentivio_code is checked, not is_error. A reply without that
        // extra gives code 1003, with the exception text as detail, and that text may be null.
        if (reply.hasExtra("incentivio_code")) {
            return new IncentivioException(1004, reply.getStringExtra("incentivio_code"),
                    reply.getStringExtra("incentivio_message"));
        }
        return new IncentivioException(1003, "No payment response", reply.getStringExtra("exception"));
    }
}
