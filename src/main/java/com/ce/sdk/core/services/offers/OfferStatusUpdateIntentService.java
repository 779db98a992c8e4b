/*
 * Changes the status of distributed offers through an authenticated PUT to the offers API for the
 * configured client, then announces the result by local broadcast. On success the reply holds a
 * response with status 200. On failure it holds is_error, plus a code and a message only when the
 * error is an IncentivioRestClientException.
 */
package com.ce.sdk.core.services.offers;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestTemplate;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class OfferStatusUpdateIntentService extends IntentService {

    private static final String TAG = "OfferStatusUpdateIntentService &&&&&&&&&&";

    public OfferStatusUpdateIntentService() {
        super("OfferStatusUpdateIntentService");
    }

    /**
     * Lets a subclass choose the name of its worker thread.
     */
    public OfferStatusUpdateIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "&&&&&&&&&& Offers status update service started");

        // The request is read from the offersRequestObject extra and sent unchanged as the PUT
        // body.
        OfferStatusUpdateRequest offerStatusUpdateRequest = intent.getParcelableExtra("offersRequestObject");

        Log.d(TAG, "Offers status update request : " + offerStatusUpdateRequest);

        Log.d(TAG, "Creating Rest template");

        final RestTemplate restTemplate = RestTemplateFactory
                .getAuthRestTemplate();

        String offersUrl = "";

        Map<String, String> urlVariables = new HashMap<String, String>();

        urlVariables.put("clientId", SDKContext.getContextInstance().getClientId());

        // Built from the base URL alone, without the API name that other services insert. The
        // {clientId} placeholder is filled from urlVariables.
        offersUrl = SDKContext.getContextInstance().getBaseUrl()+"/incentivio-offers-api" +
                "/clients/{clientId}/distrubutedoffers/changestatus";

        // The reply names the service that asked, as the services share the action.
        Intent replyIntent = new Intent().setAction(
                "com.incentivio.sdk.core.offers.broadcast_offer_status_update")
                .putExtra("requester", intent.getStringExtra("requester"));
        Log.d(TAG, "offers status update url : " +  offersUrl);
        try {

            // put returns nothing, so success is known only because no exception is thrown.
            restTemplate.put(offersUrl, offerStatusUpdateRequest,urlVariables);
            // Status 200 is set here on success, not read from the server's reply.
            replyIntent.putExtra("offer_response", new OfferStatusUpdateResponse(HttpStatus.OK.value()));

        } catch (IncentivioRestClientException e) {
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() +
                    " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            // This branch sets only is_error, with no code or message for listeners.
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
            replyIntent.putExtra("is_error", true);
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
