/*
 * Reply to applying an offer, holding the order's totals and its list of discounts, read-only and
 * filled from JSON.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * The order's totals and discounts after an offer was applied.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferApplyResponse extends JsonParcelable {

	private OrderTotal orderTotal;
	/**
	 * Null, not empty, if the reply has no discounts key.
	 */
	private List<OrderDiscount> orderDiscounts;

	public OrderTotal getOrderTotal() {
		return orderTotal;
	}

	public List<OrderDiscount> getOrderDiscounts() {
		return orderDiscounts;
	}

	public static final Creator<OrderOfferApplyResponse> CREATOR = creator(OrderOfferApplyResponse.class);
}
