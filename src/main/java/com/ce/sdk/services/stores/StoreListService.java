/*
 * Lets a bound client read the store list. getStores checks that a listener is set and starts
 * StoreListIntentService with the position as two double extras. That worker replies with a local
 * broadcast on BROADCAST_ACTION_STORE_LIST. The receiver registered in onCreate turns it into a
 * success or error call on the listener. On the error path, server errors and other failures get
 * different codes.
 */
package com.ce.sdk.services.stores;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.stores.StoreListIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.stores.StoreListResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that reads the client's stores, nearest first from a position;
 * StoreListIntentService does the work and its reply is passed to the listener.
 */
public class StoreListService extends Service {

    private LocalBinder<StoreListService> binder;

    private StoreListListener storeListListener = null;

    private final BroadcastReceiver storeListBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Success reads the response as a Serializable under STORE_LIST_RESPONSE_KEY and casts
            // it.
            if (!intent.getBooleanExtra("is_error", false)) {
                storeListListener.onStoreListSuccess((StoreListResponse) intent
                        .getSerializableExtra(StoreListIntentService.STORE_LIST_RESPONSE_KEY));
            } else if (intent.hasExtra("incentivio_code")) {
                storeListListener.onStoreListError(new IncentivioException(1004,
                        intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message")));
            } else {
                storeListListener.onStoreListError(new IncentivioException(1003, "No store list response",
                        intent.getStringExtra("exception")));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<StoreListService>(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(storeListBroadcastReceiver,
                new IntentFilter(StoreListIntentService.BROADCAST_ACTION_STORE_LIST));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(storeListBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Reads the stores; with a position (latitude and longitude not both 0), nearest first.
     */
    public void getStores(double latitude, double longitude) throws IncentivioException {
        // Latitude and longitude are primitives and are not checked; 0,0 is passed on like any
        // other pair.
        if (storeListListener == null) {
            throw new IncentivioException(1002, "StoreListListener is null", "StoreListListener is no set");
        }
        // Both values go as double extras. Nothing is returned here; the answer only comes through
        // the listener.
        startService(new Intent(this, StoreListIntentService.class)
                .putExtra(StoreListIntentService.EXTRA_LATITUDE, latitude)
                .putExtra(StoreListIntentService.EXTRA_LONGITUDE, longitude));
    }

    public void setStoreListListener(StoreListListener storeListListener) {
        this.storeListListener = storeListListener;
    }
}
