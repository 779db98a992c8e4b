package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * The user's placed orders, which the backend answers as a plain JSON array.
 */
public class OrderHistoryResponse extends JsonParcelable {

	private final List<Order> orders;

	@JsonCreator(mode = JsonCreator.Mode.DELEGATING)
	public OrderHistoryResponse(List<Order> orders) {
		this.orders = orders;
	}

	@JsonValue
	public List<Order> getOrders() {
		return orders;
	}

	public static final Creator<OrderHistoryResponse> CREATOR = creator(OrderHistoryResponse.class);
}
