/*
 * Request body naming the offer to remove; the offer id is its only field.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * An offer to take off the order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferRemoveRequest extends JsonParcelable {

	/**
	 * Sent as set; a null id is not rejected here.
	 */
	private String offerId;

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public static final Creator<OrderOfferRemoveRequest> CREATOR = creator(OrderOfferRemoveRequest.class);
}
