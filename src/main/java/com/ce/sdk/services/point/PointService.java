/*
 * Lets a bound client read the point balance and receive it through a listener. getPointBalance
 * checks for a listener, then starts PointIntentService with the withDetails flag as its only
 * extra. The receiver registered in onCreate hears BROADCAST_ACTION_POINT_BALANCE replies and
 * makes one listener call for each, sorting errors by whether the reply carries an
 * incentivio_code.
 */
package com.ce.sdk.services.point;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.point.PointIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that reads the signed-in user's point balance and loyalty tier;
 * PointIntentService does the work and its reply is passed to the listener.
 */
public class PointService extends Service {

    private LocalBinder<PointService> binder;

    private PointBalanceListener pointBalanceListener = null;

    private final BroadcastReceiver pointBalanceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra("is_error", false)) {
                // The balance is read as a Serializable under POINT_BALANCE_RESPONSE_KEY.
                pointBalanceListener.onPointBalanceServiceSuccess((PointBalanceResponse) intent
                        .getSerializableExtra(PointIntentService.POINT_BALANCE_RESPONSE_KEY));
            } else if (intent.hasExtra("incentivio_code")) {
                // An error with incentivio_code maps to code 1004, keeping the reply's code and
                // incentivio_message.
                pointBalanceListener.onPointBalanceServiceError(new IncentivioException(1004,
                        intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message")));
            } else {
                // Without incentivio_code the error is code 1003, detailed by the exception extra,
                // which can be null.
                pointBalanceListener.onPointBalanceServiceError(new IncentivioException(1003, "No point balance response",
                        intent.getStringExtra("exception")));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<PointService>(this);
        // Registered in onCreate and removed in onDestroy, so balance replies are heard only while
        // the service exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(pointBalanceBroadcastReceiver,
                new IntentFilter(PointIntentService.BROADCAST_ACTION_POINT_BALANCE));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pointBalanceBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Reads the user's point balance; with details, also the program's tiers and milestones and
     * the user's point history.
     */
    public void getPointBalance(boolean withDetails) throws IncentivioException {
        if (pointBalanceListener == null) {
            throw new IncentivioException(1002, "PointBalanceListener is null", "PointBalanceListener is no set");
        }
        // withDetails travels as a boolean extra; the intent has no action, only this flag.
        startService(new Intent(this, PointIntentService.class).putExtra(PointIntentService.EXTRA_WITH_DETAILS, withDetails));
    }

    public void setPointBalanceListener(PointBalanceListener pointBalanceListener) {
        this.pointBalanceListener = pointBalanceListener;
    }
}
