/*
 * Requests the store list for a position taken from the intent, using the authenticated REST
 * template. It broadcasts the StoreListResponse, or error extras, on BROADCAST_ACTION_STORE_LIST.
 * The coordinates go into the query string as text.
 */
package com.ce.sdk.core.services.stores;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.stores.StoreListResponse;

/**
 * An {@link IntentService} subclass that reads the client's stores, nearest first from the given
 * position, and answers StoreListService by a local broadcast.
 */
public class StoreListIntentService extends IntentService {

    private static final String TAG = "StoreListIntentService";

    public static final String BROADCAST_ACTION_STORE_LIST = "com.ce.sdk.core.services.stores.broadcast_store_list";
    public static final String STORE_LIST_RESPONSE_KEY = "store_list_response";
    public static final String EXTRA_LATITUDE = "store_list_latitude";
    public static final String EXTRA_LONGITUDE = "store_list_longitude";
    /**
     * The path ends in "latitude=" so onHandleIntent can append the latitude, then "&longitude="
     * and the longitude. For example, 40.5 and -73.25 give
     * "/stores?latitude=40.5&longitude=-73.25".
     */
    public static final String STORE_LIST_URL = "/stores?latitude=";

    public StoreListIntentService() {
        super("StoreListIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent replyIntent = new Intent(BROADCAST_ACTION_STORE_LIST);
        SDKContext sdkContext = SDKContext.getContextInstance();
        try {
            // A missing coordinate defaults to 0. A double prints as "0.0", so with no extras the
            // query is "?latitude=0.0&longitude=0.0".
            StoreListResponse stores = RestTemplateFactory.getAuthRestTemplate()
                    .getForObject(sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + STORE_LIST_URL
                            + intent.getDoubleExtra(EXTRA_LATITUDE, 0) + "&longitude=" + intent.getDoubleExtra(EXTRA_LONGITUDE, 0),
                            StoreListResponse.class);
            replyIntent.putExtra(STORE_LIST_RESPONSE_KEY, stores);
        } catch (IncentivioRestClientException e) {
            // This catch comes before the general one so that the server's code and message reach
            // the reply.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            // Any other failure keeps only the exception's message, which may be null.
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        // The reply is broadcast after success and after a caught failure alike.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
