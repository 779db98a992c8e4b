/*
 * Loads one page of a user's distributed offers from the offers API and broadcasts it locally. The
 * request's offer type selects both the status filters in the URL and the broadcast action, so
 * read, saved and expired lists reach different listeners. Each page asks for five offers, and the
 * client id, user id and page number fill the URL placeholders. The response body is returned as
 * offer_response, or is_error is set on failure.
 */
package com.ce.sdk.core.services.offers;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.Offers.OfferStatus;
import com.incentivio.sdk.data.jackson.Offers.OffersRequest;
import com.incentivio.sdk.data.jackson.Offers.OffersResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class OffersIntentService extends IntentService {

    private static final String TAG = "OffersIntentService &&&&&&&&&&";

    public OffersIntentService() {
        super("OffersIntentService");
    }

    public OffersIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "&&&&&&&&&& Offers service started");

        // The offersRequestObject extra must be present, because its offer type, user id and page
        // are read without a null check.
        OffersRequest offersRequest = intent.getParcelableExtra("offersRequestObject");

        Log.d(TAG, "Offers request : " + offersRequest);

        Log.d(TAG, "Creating Rest template");

        final RestTemplate restTemplate = RestTemplateFactory
                .getAuthRestTemplate();

        String offersUrl = "";
        Intent replyIntent = null;

        // Compares the offer type with the string form of each OfferStatus constant. READ asks for
        // offers whose status is DISTRIBUTED or READ.
        if (OfferStatus.READ.toString().equals(offersRequest.getOfferType())) {
            offersUrl = SDKContext.getContextInstance().getBaseUrl()+"/incentivio-offers-api" +
                    "/clients/{clientId}/users/{userId}/distributedoffers?count={count}" +
                    "&hasoffercost=false&page={page}" +
                    "&status=DISTRIBUTED&status=READ";

            replyIntent = new Intent().setAction(
                    "com.incentivio.sdk.core.offers.broadcast_read_offers");
        } else if (OfferStatus.SAVED.toString().equals(offersRequest.getOfferType())) {
            // Saved offers are those with status DISTRIBUTED_SAVED or SAVED.
            offersUrl = SDKContext.getContextInstance().getBaseUrl()+"/incentivio-offers-api" +
                    "/clients/{clientId}/users/{userId}/distributedoffers?count={count}" +
                    "&hasoffercost=false&page={page}" +
                    "&status=DISTRIBUTED_SAVED&status=SAVED";

            replyIntent = new Intent().setAction(
                    "com.incentivio.sdk.core.offers.broadcast_get_saved_offers");
        } else if (OfferStatus.EXPIRED.toString().equals(offersRequest.getOfferType())) {
            // The expired list groups six statuses, covering both expired and redeemed offers,
            // passed as repeated status parameters.
            offersUrl = SDKContext.getContextInstance().getBaseUrl()+"/incentivio-offers-api" +
                    "/clients/{clientId}/users/{userId}/distributedoffers?count={count}" +
                    "&hasoffercost=false&page={page}" +
                    "&status=DISTRIBUTED_SYSTEM_REDEEMED&status=SYSTEM_REDEEMED&status=SAVED_SYSTEM_REDEEMED" +
                    "&status=DISTRIBUTED_EXPIRED&status=SAVED_EXPIRED&status=SAVED_USER_REDEEMED";

            replyIntent = new Intent().setAction(
                    "com.incentivio.sdk.core.offers.broadcast_expired_offers");
        }

        Log.d(TAG, "offers url : " +  offersUrl);

        Map<String, String> urlVariables = new HashMap<String, String>();
        ResponseEntity<OffersResponse> responseEntity = null;
        OffersResponse offersResponse = null;

        urlVariables.put("clientId", SDKContext.getContextInstance().getClientId());

        urlVariables.put("userId", offersRequest.getUserId());

        // Page size is fixed at five, whatever the request holds.
        urlVariables.put("count", String.valueOf(5));

        // The page number comes from the request, which lets the caller step through the list five
        // offers at a time.
        urlVariables.put("page", String.valueOf(offersRequest.getPage()));
        try {

            // The JSON body is mapped onto OffersResponse and passed on to listeners unchanged.
            responseEntity = restTemplate.getForEntity(offersUrl,
                    OffersResponse.class, urlVariables);

            Log.d(TAG, "Offers response entity : " + responseEntity);

            offersResponse = responseEntity.getBody();

            Log.d(TAG, "Offers response : " + offersResponse);

            replyIntent.putExtra("offer_response",
                    offersResponse);

        } catch (IncentivioRestClientException e) {
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() +
                    " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            // Unlike the REST-client branch, this branch sets only is_error.
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
            replyIntent.putExtra("is_error", true);
        }

        // The reply is sent after both success and failure, on the action chosen above.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
