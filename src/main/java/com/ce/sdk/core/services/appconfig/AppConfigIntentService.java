/*
 * Fetches the app config without a user session, naming the client by a CLIENTID header. It sends
 * exactly one local broadcast, which carries either the config or the error extras. The error
 * extras use the same keys as AddressesIntentService, so receivers can check is_error the same
 * way.
 */
package com.ce.sdk.core.services.appconfig;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * An {@link IntentService} subclass that reads the client's app config and answers
 * AppConfigService by a local broadcast.
 */
public class AppConfigIntentService extends IntentService {

    private static final String TAG = "AppConfigIntentService";

    public static final String BROADCAST_ACTION_APP_CONFIG = "com.ce.sdk.core.services.appconfig.broadcast_app_config";
    public static final String APP_CONFIG_RESPONSE_KEY = "app_config_response";
    public static final String APP_CONFIG_URL = "/appconfig";

    public AppConfigIntentService() {
        super("AppConfigIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent's own action and extras are not read, so every request gets the same reply
        // action.
        Intent replyIntent = new Intent(BROADCAST_ACTION_APP_CONFIG);
        SDKContext sdkContext = SDKContext.getContextInstance();
        HttpHeaders headers = new HttpHeaders();
        headers.set("CLIENTID", sdkContext.getClientId());
        try {
            // exchange is used because a plain getForObject cannot carry the CLIENTID header;
            // getBody gives the parsed config.
            AppConfigResponse appConfig = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                    .exchange(sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + APP_CONFIG_URL, HttpMethod.GET,
                            new HttpEntity<Object>(headers), AppConfigResponse.class)
                    .getBody();
            replyIntent.putExtra(APP_CONFIG_RESPONSE_KEY, appConfig);
        } catch (IncentivioRestClientException e) {
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            // is_error lets the receiver tell a failed read from a config; the server's code and
            // message come with it.
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        // Sent after both catches so that the receiver hears back even when the read fails.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
