/*
 * Records the app's conversion events (add to cart, checkout start, order creation and
 * registration) through one shared instance. Each public method hands a fixed event name and its
 * own arguments to log, which writes one info line under TAG. The Context parameters are accepted
 * but never read.
 */
package com.ce.android.base.app.util;

import android.content.Context;
import android.util.Log;

/**
 * The app's Facebook app events. Facebook's event service can't be had here, so each event is
 * recorded to Android's log only.
 */
public class FacebookEventManager {

    private static final String TAG = "FacebookEventManager";
    private static final FacebookEventManager instance = new FacebookEventManager();

    public static FacebookEventManager getInstance() {
        return instance;
    }

    /**
     * Arrays.toString joins the parameters in brackets and prints null as null. For example,
     * logOrderCreation with "x" and "7" writes "OrderCreated [x, 7]".
     */
    private void log(String event, Object... parameters) {
        Log.i(TAG, event + " " + java.util.Arrays.toString(parameters));
    }

    public void logAddToCart(Context context, double price, String orderId, String currency, String contentType, int quantity) {
        log("AddToCart", price, orderId, currency, contentType, quantity);
    }

    public void logCheckoutInitiate(Context context, int itemCount, String currency, double total, String orderType, String orderId) {
        log("InitiatedCheckout", itemCount, currency, total, orderType, orderId);
    }

    public void logOrderCreation(Context context, String orderType, String orderId) {
        log("OrderCreated", orderType, orderId);
    }

    public void logCompleteRegistrationEvent(Context context, String registrationMethod) {
        log("CompleteRegistration", registrationMethod);
    }
}
