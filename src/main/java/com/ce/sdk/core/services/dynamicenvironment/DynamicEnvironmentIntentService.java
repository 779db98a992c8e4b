/*
 * Fetches the configured client's list of backend environments with a GET that sends no session
 * token and identifies the client only through a CLIENTID header. Because no token is needed, the
 * call does not depend on a signed-in user. The result is broadcast as a list. Server-reported
 * errors and other exceptions become is_error extras on the same reply action.
 */
package com.ce.sdk.core.services.dynamicenvironment;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An {@link IntentService} subclass that reads the client's backend environments and answers
 * DynamicEnvironmentService by a local broadcast.
 */
public class DynamicEnvironmentIntentService extends IntentService {

    private static final String TAG = "DynamicEnvironmentIntentService";

    public static final String BROADCAST_ACTION_DYNAMIC_ENVIRONMENTS = "com.ce.sdk.core.services.dynamicenvironment.broadcast_dynamic_environments";
    public static final String DYNAMIC_ENVIRONMENTS_RESPONSE_KEY = "dynamic_environments_response";
    public static final String DYNAMIC_ENVIRONMENTS_URL = "/dynamicenvironments";

    public DynamicEnvironmentIntentService() {
        super("DynamicEnvironmentIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent replyIntent = new Intent(BROADCAST_ACTION_DYNAMIC_ENVIRONMENTS);
        SDKContext sdkContext = SDKContext.getContextInstance();
        // The client id goes in a header, not the query string. That is why the call uses
        // exchange: getForObject has no parameter for request headers.
        HttpHeaders headers = new HttpHeaders();
        headers.set("CLIENTID", sdkContext.getClientId());
        try {
            // Reading into an array lets the converter decode a top-level JSON array. If getBody
            // returns null, Arrays.asList throws, and the generic catch reports the failure as an
            // is_error reply.
            DynamicEnvironmentsResponse[] environments = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                    .exchange(sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + DYNAMIC_ENVIRONMENTS_URL,
                            HttpMethod.GET, new HttpEntity<Object>(headers), DynamicEnvironmentsResponse[].class)
                    .getBody();
            // The array is copied into an ArrayList, which is Serializable, so the whole list can
            // be put on the reply as a single extra.
            replyIntent.putExtra(DYNAMIC_ENVIRONMENTS_RESPONSE_KEY, new ArrayList<DynamicEnvironmentsResponse>(Arrays.asList(environments)));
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
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
