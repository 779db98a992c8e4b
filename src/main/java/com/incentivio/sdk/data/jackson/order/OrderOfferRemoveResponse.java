/*
 * Reply to removing an offer, with the same two read-only fields as the apply reply: the totals
 * and a discount list.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * The order's totals after an offer was removed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferRemoveResponse extends JsonParcelable {

	private OrderTotal orderTotal;
	/**
	 * Null, not empty, when the reply omits the key.
	 */
	private List<OrderDiscount> orderDiscounts;

	public OrderTotal getOrderTotal() {
		return orderTotal;
	}

	public List<OrderDiscount> getOrderDiscounts() {
		return orderDiscounts;
	}

	public static final Creator<OrderOfferRemoveResponse> CREATOR = creator(OrderOfferRemoveResponse.class);
}
