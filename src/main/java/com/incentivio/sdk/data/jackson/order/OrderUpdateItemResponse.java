/*
 * Reply after updating order lines, with the same three read-only fields as the delete reply: the
 * lines, the totals and a string-to-integer count map.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;
import java.util.Map;

/**
 * The order after its lines were updated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderUpdateItemResponse extends JsonParcelable {

	private List<OrderItem> orderItems;
	private OrderTotal orderTotal;
	/**
	 * Null, not empty, when the reply omits the key.
	 */
	private Map<String,Integer> itemsCountDetails;

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	public OrderTotal getOrderTotal() {
		return orderTotal;
	}

	public Map<String,Integer> getItemsCountDetails() {
		return itemsCountDetails;
	}

	public static final Creator<OrderUpdateItemResponse> CREATOR = creator(OrderUpdateItemResponse.class);
}
