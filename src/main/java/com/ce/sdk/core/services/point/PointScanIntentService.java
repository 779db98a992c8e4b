/*
 * Posts a scanned code to the points scan endpoint with the authenticated REST template. It
 * broadcasts the PointScanResponse under RESPONSE_KEY on BROADCAST_ACTION. A failure instead sets
 * is_error with the server's code and message, or with the exception text.
 */
package com.ce.sdk.core.services.point;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.point.PointScanResponse;

import java.util.Collections;

/**
 * An {@link IntentService} subclass that sends a scanned code to the points endpoint and answers
 * PointScanService by a local broadcast.
 */
public class PointScanIntentService extends IntentService {

    private static final String TAG = "PointScanIntentService";

    public static final String BROADCAST_ACTION = "com.ce.sdk.core.services.point.broadcast_point_scan";
    public static final String CODE_KEY = "point_scan_code";
    public static final String RESPONSE_KEY = "point_scan_response";

    public PointScanIntentService() {
        super("PointScanIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SDKContext sdkContext = SDKContext.getContextInstance();
        Intent replyIntent = new Intent(BROADCAST_ACTION);
        try {
            // The body is a one-entry map keyed "code". If CODE_KEY is missing, the map holds a
            // null value and the request is still sent.
            replyIntent.putExtra(RESPONSE_KEY, RestTemplateFactory.getAuthRestTemplate().postForObject(
                    sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + "/points/scan",
                    Collections.singletonMap("code", intent.getStringExtra(CODE_KEY)), PointScanResponse.class));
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
        // A reply is broadcast after success and after a caught failure alike.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
