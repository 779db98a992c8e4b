/*
 * Reply listing the offers that fit the order, as a read-only list filled from JSON.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * The offers applicable to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOffersResponse extends JsonParcelable {

	/**
	 * Null when the reply lacks the key; an empty JSON array gives an empty list.
	 */
	private List<OrderOffer> applicableOffers;

	public List<OrderOffer> getApplicableOffers() {
		return applicableOffers;
	}

	public static final Creator<OrderOffersResponse> CREATOR = creator(OrderOffersResponse.class);
}
