package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * How soon an order of this type can be ready, in minutes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderAvailabilityAsapResponse extends JsonParcelable {

	private String orderType;
	private int asapDuration;

	public String getOrderType() {
		return orderType;
	}

	public int getAsapDuration() {
		return asapDuration;
	}

	public static final Creator<OrderAvailabilityAsapResponse> CREATOR = creator(OrderAvailabilityAsapResponse.class);
}
