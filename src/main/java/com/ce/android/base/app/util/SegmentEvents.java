package com.ce.android.base.app.util;

import android.content.Context;
import android.util.Log;

import com.incentivio.sdk.data.jackson.order.OrderOffer;

/**
 * The app's Segment events. The Segment service behind them can't be had here, so each event is
 * recorded to Android's log only.
 */
public class SegmentEvents {

    private static final String TAG = "SegmentEvents";
    private static final SegmentEvents instance = new SegmentEvents();

    public static SegmentEvents getInstance() {
        return instance;
    }

    private void track(String event, Object... properties) {
        Log.i(TAG, event + " " + java.util.Arrays.toString(properties));
    }

    public void callCouponDeniedView(Context context, OrderOffer offer, String error) {
        track("Coupon Denied", offer, error);
    }
}
