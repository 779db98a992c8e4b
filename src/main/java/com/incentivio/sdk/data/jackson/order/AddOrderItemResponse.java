/*
 * Holds the order's state after an add: its id, line items, an OrderTotal and a map of item
 * counts. All fields are read-only and parcelled through JsonParcelable.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;
import java.util.Map;

/**
 * The order after an item was added: its lines, totals and item counts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrderItemResponse extends JsonParcelable {

	private String orderId;
	private List<OrderItem> orderItems;
	private OrderTotal orderTotal;
	/**
	 * The values are boxed Integers, so get on a missing key returns null rather than 0.
	 */
	private Map<String,Integer> itemsCountDetails;

	public String getOrderId() {
		return orderId;
	}

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	public OrderTotal getOrderTotal() {
		return orderTotal;
	}

	public Map<String,Integer> getItemsCountDetails() {
		return itemsCountDetails;
	}

	public static final Creator<AddOrderItemResponse> CREATOR = creator(AddOrderItemResponse.class);
}
