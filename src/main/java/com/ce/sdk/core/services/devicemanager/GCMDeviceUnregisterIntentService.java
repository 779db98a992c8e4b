/*
 * Sends an authenticated DELETE for one device id on the IntentService worker thread. It then
 * broadcasts an empty reply on success, or an is_error reply with details on failure. The URL
 * template ends in {id}, which RestTemplate fills from the extra and encodes, so the caller passes
 * the raw id.
 */
package com.ce.sdk.core.services.devicemanager;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;

/**
 * An {@link IntentService} subclass that deletes the device's push registration with the session's
 * token and answers GCMDeviceUnregisterService by a local broadcast.
 */
public class GCMDeviceUnregisterIntentService extends IntentService {

    private static final String TAG = "GCMDeviceUnregisterIntentService";

    public static final String BROADCAST_ACTION_UNREGISTER_DEVICE = "com.ce.sdk.core.services.devicemanager.broadcast_unregister_device";
    public static final String EXTRA_DEVICE_UNIQUE_ID = "device_unique_id";
    public static final String DEVICES_URL = "/devices/";

    public GCMDeviceUnregisterIntentService() {
        super("GCMDeviceUnregisterIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent replyIntent = new Intent(BROADCAST_ACTION_UNREGISTER_DEVICE);
        SDKContext sdkContext = SDKContext.getContextInstance();
        try {
            // A successful reply carries no payload, so listeners take the absence of is_error as
            // success.
            RestTemplateFactory.getAuthRestTemplate().delete(sdkContext.getBaseUrl() + sdkContext.getBaseApiName()
                    + DEVICES_URL + "{id}", intent.getStringExtra(EXTRA_DEVICE_UNIQUE_ID));
        } catch (IncentivioRestClientException e) {
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        // The broadcast comes after the try block, so each handled call produces one reply whether
        // it failed or not.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
