/*
 * Records shopping events through one shared instance: product and list views, items added and
 * removed, cart views, tips, order updates, coupon actions and sign-out. Each public method picks
 * a few ids out of its model objects and passes them, with a fixed event name, to track. track
 * writes a single info line under TAG. Whole model objects passed along are printed by their
 * toString.
 */
package com.ce.android.base.app.util;

import android.util.Log;

import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.OrderDiscount;
import com.incentivio.sdk.data.jackson.order.OrderItem;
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

    /**
     * With no properties the line still carries empty brackets; for example, track("Cart Viewed")
     * logs "Cart Viewed []".
     */
    private void track(String event, Object... properties) {
        Log.i(TAG, event + " " + java.util.Arrays.toString(properties));
    }

    public void callSignOut(String email, String userId, String reason, Map<String, Object> properties) {
        track("Sign Out", email, userId, reason, properties);
    }

    /**
     * Both group and item are dereferenced, so neither may be null.
     */
    public void callProductView(GroupResponse group, Item item) {
        track("Product Viewed", group.getGroupId(), item.getItemId());
    }

    public void callProductListView(String groupId, String groupTitle) {
        track("Product List Viewed", groupId, groupTitle);
    }

    /**
     * The response is dereferenced for its order id, which is logged next to the item id.
     */
    public void callProductAdd(String itemId, AddOrderItemResponse response) {
        track("Product Added", itemId, response.getOrderId());
    }

    /**
     * A null orderItem is logged as a null item id instead of throwing.
     */
    public void callProductRemove(OrderItem orderItem) {
        track("Product Removed", orderItem == null ? null : orderItem.getItemId());
    }

    public void callCartViewed() {
        track("Cart Viewed");
    }

    public void callTipApply(String tipAmount) {
        track("Tip Applied", tipAmount);
    }

    public void callOrderUpdateCheckoutCompleted(String reason) {
        track("Order Updated", reason);
    }

    /**
     * The action string itself is the event name, so each coupon action shows up as its own event.
     */
    public void callCouponActionView(String action, OrderDiscount discount) {
        track(action, discount);
    }

    public void callCouponDeniedView(OrderOffer offer, String error) {
        track("Coupon Denied", offer, error);
    }
}
