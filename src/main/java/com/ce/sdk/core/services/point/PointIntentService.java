/*
 * Reads the signed-in user's point balance with the authenticated REST template. It broadcasts the
 * PointBalanceResponse, or error extras, on BROADCAST_ACTION_POINT_BALANCE. The intent's only
 * input is whether details are wanted.
 */
package com.ce.sdk.core.services.point;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse;

/**
 * An {@link IntentService} subclass that reads the signed-in user's point balance and answers
 * PointService by a local broadcast.
 */
public class PointIntentService extends IntentService {

    private static final String TAG = "PointIntentService";

    public static final String BROADCAST_ACTION_POINT_BALANCE = "com.ce.sdk.core.services.point.broadcast_point_balance";
    public static final String POINT_BALANCE_RESPONSE_KEY = "point_balance_response";
    public static final String EXTRA_WITH_DETAILS = "point_balance_with_details";
    /**
     * The path ends in "details=" so that the boolean appended in onHandleIntent completes the
     * query, e.g. "/users/me/pointbalance?details=true".
     */
    public static final String POINT_BALANCE_URL = "/users/me/pointbalance?details=";

    public PointIntentService() {
        super("PointIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent replyIntent = new Intent(BROADCAST_ACTION_POINT_BALANCE);
        SDKContext sdkContext = SDKContext.getContextInstance();
        try {
            // A missing EXTRA_WITH_DETAILS defaults to false, and string concatenation writes the
            // boolean as "true" or "false".
            PointBalanceResponse pointBalance = RestTemplateFactory.getAuthRestTemplate()
                    .getForObject(sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + POINT_BALANCE_URL
                            + intent.getBooleanExtra(EXTRA_WITH_DETAILS, false), PointBalanceResponse.class);
            replyIntent.putExtra(POINT_BALANCE_RESPONSE_KEY, pointBalance);
        } catch (IncentivioRestClientException e) {
            // This catch comes before the general one so that the server's code and message reach
            // the reply.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            // String.valueOf keeps a null exception message loggable as the text "null".
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        // The reply is sent whether the call succeeded or a failure was caught.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
