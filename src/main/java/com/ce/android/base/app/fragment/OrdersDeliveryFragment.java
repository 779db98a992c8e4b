package com.ce.android.base.app.fragment;

import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.data.jackson.order.DeliveryInfo;

/**
 * The delivery order method: the address an order is delivered to.
 */
public class OrdersDeliveryFragment extends OrdersBaseFragment {

    /** The delivery address on one line (street, city, state, postal code; the suite is kept apart). */
    public static String getFormattedDevilryAddress(DeliveryInfo deliveryInfo) {
        Address address = deliveryInfo.getDeliveryAddress();
        StringBuilder sb = new StringBuilder();
        if (address != null) {
            for (String part : new String[]{address.getStreet1(), address.getStreet2(), address.getCity(), address.getState(), address.getPostalCode()}) {
                if (part != null && !part.trim().isEmpty()) {
                    sb.append(sb.length() > 0 ? ", " : "").append(part);
                }
            }
        }
        return sb.toString();
    }
}
