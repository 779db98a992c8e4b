/*
 * Fetches the client's app config by starting AppConfigIntentService and relaying its local
 * broadcast reply to the AppConfigListener. The receiver reads the listener from its field at
 * delivery time. getAppConfig requires the listener first and fails with 1002 otherwise. The
 * receiver, registered in onCreate and removed in onDestroy, calls the listener without a null
 * check, so it must stay set until the reply arrives.
 */
package com.ce.sdk.services.appconfig;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.appconfig.AppConfigIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that reads the client's app config; AppConfigIntentService does the work and its
 * reply is passed to the listener.
 */
public class AppConfigService extends Service {

    private LocalBinder<AppConfigService> binder;

    private AppConfigListener appConfigListener = null;

    private final BroadcastReceiver appConfigBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing is_error flag counts as success, so only an explicit true takes the error
            // branches.
            if (!intent.getBooleanExtra("is_error", false)) {
                appConfigListener.onAppConfigSuccess((AppConfigResponse) intent
                        .getSerializableExtra(AppConfigIntentService.APP_CONFIG_RESPONSE_KEY));
            } else if (intent.hasExtra("incentivio_code")) {
                // A server error carries incentivio_code and incentivio_message and becomes 1004;
                // anything else falls to 1003 with the exception text.
                appConfigListener.onAppConfigError(new IncentivioException(1004,
                        intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message")));
            } else {
                appConfigListener.onAppConfigError(new IncentivioException(1003, "No app config response",
                        intent.getStringExtra("exception")));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<AppConfigService>(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(appConfigBroadcastReceiver,
                new IntentFilter(AppConfigIntentService.BROADCAST_ACTION_APP_CONFIG));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appConfigBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Reads the client's app config.
     */
    public void getAppConfig() throws IncentivioException {
        if (appConfigListener == null) {
            throw new IncentivioException(1002, "AppConfigListener is null", "AppConfigListener is no set");
        }
        // The intent has no action or extras, so every call asks for the same config.
        startService(new Intent(this, AppConfigIntentService.class));
    }

    public void setAppConfigListener(AppConfigListener appConfigListener) {
        this.appConfigListener = appConfigListener;
    }
}
