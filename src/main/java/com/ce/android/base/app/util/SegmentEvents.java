/*
 * Records catalog, cart, tip, order-update and coupon events through one shared instance. Every
 * public method takes a Context it never reads, picks ids out of its model objects where it needs
 * them, and passes them with an event name to track. track writes one info line under TAG.
 * callProductUpdated and the coupon methods pass whole model objects, which are printed by their
 * toString.
 */
package com.ce.android.base.app.util;

import android.content.Context;
import android.util.Log;

import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.OrderDiscount;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderOffer;
import com.incentivio.sdk.data.jackson.order.OrderUpdateItemResponse;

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

    /**
     * Arrays.toString brackets the properties and prints null as null; for example, "Tip Applied
     * [2.00]" for a tip string of "2.00".
     */
    private void track(String event, Object... properties) {
        Log.i(TAG, event + " " + java.util.Arrays.toString(properties));
    }

    /**
     * group and item are dereferenced, so both must be non-null.
     */
    public void callProductView(Context context, GroupResponse group, Item item) {
        track("Product Viewed", group.getGroupId(), item.getItemId());
    }

    public void callProductListView(Context context, String groupId, String groupTitle) {
        track("Product List Viewed", groupId, groupTitle);
    }

    /**
     * response must be non-null; its order id is logged after the item id.
     */
    public void callProductAdd(Context context, String itemId, AddOrderItemResponse response) {
        track("Product Added", itemId, response.getOrderId());
    }

    /**
     * The whole response is logged, not an id picked out of it.
     */
    public void callProductUpdated(Context context, OrderUpdateItemResponse response) {
        track("Product Updated", response);
    }

    /**
     * A null orderItem logs a null id instead of failing.
     */
    public void callProductRemove(Context context, OrderItem orderItem) {
        track("Product Removed", orderItem == null ? null : orderItem.getItemId());
    }

    public void callCartViewed(Context context) {
        track("Cart Viewed");
    }

    public void callTipApply(Context context, String tipAmount) {
        track("Tip Applied", tipAmount);
    }

    public void callOrderUpdateCheckoutCompleted(Context context, String reason) {
        track("Order Updated", reason);
    }

    /**
     * The caller's action string becomes the event name.
     */
    public void callCouponActionView(Context context, String action, OrderDiscount discount) {
        track(action, discount);
    }

    /**
     * offer is logged through its toString, followed by the error text as given.
     */
    public void callCouponDeniedView(Context context, OrderOffer offer, String error) {
        track("Coupon Denied", offer, error);
    }
}
