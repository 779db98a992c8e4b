package com.ce.android.base.app.util;

import android.util.Log;

import com.incentivio.sdk.data.jackson.order.OrderOffer;

import java.util.Map;

/**
 * The app's analytics events. The analytics service behind them can't be had here, so each event
 * is recorded to Android's log only.
 */
public class HeapEvents {

    private static final String TAG = "HeapEvents";
    private static final HeapEvents instance = new HeapEvents();

    public static HeapEvents getInstance() {
        return instance;
    }

    private void track(String event, Object... properties) {
        Log.i(TAG, event + " " + java.util.Arrays.toString(properties));
    }

    public void callSignOut(String email, String userId, String reason, Map<String, Object> properties) {
        track("Sign Out", email, userId, reason, properties);
    }

    public void callCouponDeniedView(OrderOffer offer, String error) {
        track("Coupon Denied", offer, error);
    }
}
