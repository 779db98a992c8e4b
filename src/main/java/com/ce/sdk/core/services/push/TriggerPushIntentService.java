/*
 * Posts the TriggerPushRequest taken from the intent to TRIGGER_PUSH_URL with the authenticated
 * template. It then broadcasts on BROADCAST_ACTION_TRIGGER_PUSH. The reply carries no response
 * data, only error extras when the call failed.
 */
package com.ce.sdk.core.services.push;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.push.TriggerPushRequest;

/**
 * An {@link IntentService} subclass that posts a test push request with the session's token and
 * answers TriggerPushService by a local broadcast, with is_error set when it failed.
 */
public class TriggerPushIntentService extends IntentService {

    private static final String TAG = "TriggerPushIntentService";

    public static final String BROADCAST_ACTION_TRIGGER_PUSH = "com.ce.sdk.core.services.push.broadcast_trigger_push";
    public static final String EXTRA_TRIGGER_PUSH_REQUEST = "trigger_push_request_object";
    public static final String TRIGGER_PUSH_URL = "/push/trigger";

    public TriggerPushIntentService() {
        super("TriggerPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent replyIntent = new Intent(BROADCAST_ACTION_TRIGGER_PUSH);
        SDKContext sdkContext = SDKContext.getContextInstance();
        try {
            // The response body is read as a String and discarded, so success shows only as the
            // absence of is_error.
            RestTemplateFactory.getAuthRestTemplate().postForEntity(
                    sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + TRIGGER_PUSH_URL,
                    intent.getSerializableExtra(EXTRA_TRIGGER_PUSH_REQUEST), String.class);
        } catch (Exception e) {
            // This is the single catch for every failure, so even a server error reply carries
            // only the exception message, never incentivio_code.
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        // The reply is sent whether the post succeeded or failed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
