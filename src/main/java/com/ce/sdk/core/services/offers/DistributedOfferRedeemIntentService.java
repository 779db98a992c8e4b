/*
 * Redeems a distributed offer with an authenticated POST and reports the outcome by local
 * broadcast on BROADCAST_ACTION_DISTRIBUTED_OFFER_REDEEM. The incoming action picks the endpoint,
 * either redeem by offer id or process by code, and both send the same parcelable request as the
 * body. The reply carries only the HTTP status code, wrapped in OfferStatusUpdateResponse. When
 * the request is missing or the call fails, the reply instead carries is_error with a code and a
 * message.
 */
package com.ce.sdk.core.services.offers;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferRedeemRequest;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DistributedOfferRedeemIntentService extends IntentService {

    private static final String TAG = "DistributedOfferRedeemIntentService";

    /**
     * Intent actions that select the endpoint. They are compared ignoring case in onHandleIntent.
     */
    public static final String ACTION_REDEEM_DISTRIBUTED_OFFER_BY_ID = "com.ce.sdk.core.services.offers.action.redeem_distributed_offer_by_id";
    public static final String ACTION_REDEEM_DISTRIBUTED_OFFER_BY_CODE = "com.ce.sdk.core.services.offers.action.redeem_distributed_offer_by_code";
    public static final String BROADCAST_ACTION_DISTRIBUTED_OFFER_REDEEM =
            "com.ce.sdk.core.services.offers.distributed_offer_redeem";

    /**
     * Extra holding the parcelable redeem request. Without it, the service replies with an Empty
     * Request error and makes no call.
     */
    public static final String EXTRA_DISTRIBUTED_OFFER_REDEEM_REQUEST = "distributed_offer_redeem_request_object";
    public static final String EXTRA_DISTRIBUTED_OFFER_ID = "distributed_offer_redeem_offer_id";
    public static final String EXTRA_DISTRIBUTED_OFFER_CODE = "distributed_offer_redeem_offer_code";
    /**
     * Reply extra under which the status-only response is returned.
     */
    public static final String DISTRIBUTED_OFFER_REDEEM_RESPONSE_KEY = "redeem_distributed_offer_response";
    /**
     * Paths appended to the SDK base URL and API name to form the endpoint.
     */
    public static final String DISTRIBUTED_OFFER_REDEEM_BY_ID_URL = "/redeemofferbyid";
    public static final String DISTRIBUTED_OFFER_REDEEM_BY_CODE_URL = "/processqrcode";

    public DistributedOfferRedeemIntentService() {
        super("DistributedOfferRedeemIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Distributed offer Intent service started.");
        Intent replyIntent = new Intent().setAction(BROADCAST_ACTION_DISTRIBUTED_OFFER_REDEEM);

        DistributedOfferRedeemRequest distributedOfferRedeemRequest = intent.getParcelableExtra(EXTRA_DISTRIBUTED_OFFER_REDEEM_REQUEST);

        if (distributedOfferRedeemRequest != null) {
            RestTemplate restTemplate = RestTemplateFactory
                    .getAuthRestTemplate();

            String offerRedeemUrl = null;
            ResponseEntity<String> responseEntity;

            // The intent must carry an action. An action that matches neither constant leaves
            // offerRedeemUrl null.
            if (intent.getAction().equalsIgnoreCase(ACTION_REDEEM_DISTRIBUTED_OFFER_BY_ID)) {
                offerRedeemUrl = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() +
                        DISTRIBUTED_OFFER_REDEEM_BY_ID_URL;

            } else if (intent.getAction().equalsIgnoreCase(ACTION_REDEEM_DISTRIBUTED_OFFER_BY_CODE)) {
                offerRedeemUrl = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() +
                        DISTRIBUTED_OFFER_REDEEM_BY_CODE_URL;
            }

            try {
                // The body is read as a plain String and never parsed; only the status code is
                // used below.
                responseEntity = restTemplate.postForEntity(offerRedeemUrl, distributedOfferRedeemRequest, String.class);
                Log.d(TAG, "Distributed Offer redeem response entity : " + responseEntity);

                // Example: a 200 reply yields a response holding 200, and the body text is
                // dropped.
                OfferStatusUpdateResponse offerRedeemResponse = new OfferStatusUpdateResponse(responseEntity.getStatusCode().value());
                Log.d(TAG, "Distributed Offer redeem response : " + offerRedeemResponse);

                replyIntent.putExtra(DISTRIBUTED_OFFER_REDEEM_RESPONSE_KEY, offerRedeemResponse);
            } catch (IncentivioRestClientException e) {
                Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() +
                        " incentivio code : " + e.getIncentivioCode());
                replyIntent.putExtra("is_error", true);
                replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
                replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
            } catch (Exception e) {
                // This branch sets a fixed code together with the exception message, so listeners
                // read the same two keys as in the branch above.
                Log.d(TAG, "Distributed Offer redeem failed : " + e.getMessage(), e);
                replyIntent.putExtra("is_error", true);
                replyIntent.putExtra("incentivio_code","Exception Occurred.");
                replyIntent.putExtra("incentivio_message",e.getMessage());
            }

        } else {
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code","Empty Request.");
            replyIntent.putExtra("incentivio_message","Distributed Offer Redeem Request is Empty");
        }

        // Sent in every outcome, including the empty-request case.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
