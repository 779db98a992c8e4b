/*
 * Carries only the new order's id, read from JSON with unknown properties skipped and parcelled
 * through JsonParcelable.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * The id of a created order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateOrderResponse extends JsonParcelable {

	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public static final Creator<CreateOrderResponse> CREATOR = creator(CreateOrderResponse.class);
}
