package com.ce.android.base.app.fragment;

/**
 * Base of the order method fragments (pickup, delivery).
 */
public abstract class OrdersBaseFragment extends BaseFragment {

    /**
     * How an order is fulfilled; its name is what the server expects as the order type.
     */
    public enum OrderType {
        ORDER_TYPE_PICK_UP, ORDER_TYPE_DELIVERY
    }
}
