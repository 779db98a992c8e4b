/*
 * Posts the caller's serialized request to the activity-based content endpoint on the
 * IntentService worker thread, then broadcasts either the decoded ActivityBasedContentResponse or
 * error extras. The URL is the SDKContext base URL, then the API name, then CONTENT_URL. It is
 * read again for each intent, so a changed environment applies from the next request. A boolean
 * extra chooses between the unauthenticated and the authenticated RestTemplate. Any thrown
 * Exception is caught and written onto the same reply intent.
 */
package com.ce.sdk.core.services.appcontent;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.appcontent.ActivityBasedContentResponse;

import org.springframework.web.client.RestTemplate;

/**
 * An {@link IntentService} subclass that asks the backend for the content an activity earned, and
 * answers ActivityBasedContentService by a local broadcast.
 */
public class ActivityBasedContentIntentService extends IntentService {

    private static final String TAG = "ActivityBasedContentIntentService";

    /**
     * Success and failure replies both use this action, so a listener has to check is_error before
     * it reads RESPONSE_KEY.
     */
    public static final String BROADCAST_ACTION = "com.ce.sdk.core.services.appcontent.broadcast_activity_based_content";
    public static final String REQUEST_KEY = "activity_based_content_request";
    public static final String ANONYMOUS_KEY = "activity_based_content_anonymous";
    public static final String RESPONSE_KEY = "activity_based_content_response";
    public static final String CONTENT_URL = "/activitybasedcontents";

    public ActivityBasedContentIntentService() {
        super("ActivityBasedContentIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SDKContext sdkContext = SDKContext.getContextInstance();
        Intent replyIntent = new Intent(BROADCAST_ACTION);
        try {
            // When ANONYMOUS_KEY is absent, the default false selects the authenticated template.
            RestTemplate restTemplate = intent.getBooleanExtra(ANONYMOUS_KEY, false)
                    ? RestTemplateFactory.getRestTemplateForUnAuthEndPoints() : RestTemplateFactory.getAuthRestTemplate();
            replyIntent.putExtra(RESPONSE_KEY, restTemplate.postForObject(sdkContext.getBaseUrl() + sdkContext.getBaseApiName()
                    + CONTENT_URL, intent.getSerializableExtra(REQUEST_KEY), ActivityBasedContentResponse.class));
        } catch (IncentivioRestClientException e) {
            // A server-reported error keeps its own code and message, so listeners can tell it
            // apart from transport or parsing failures, which go to the generic branch below.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" for the log line.
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
