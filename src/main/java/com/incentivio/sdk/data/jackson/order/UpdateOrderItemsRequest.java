/*
 * Request body wrapping the list of lines to update, each an UpdateOrderItem with its own option
 * tree.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * The order lines to update.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateOrderItemsRequest extends JsonParcelable {

	private List<UpdateOrderItem> orderItems;

	public List<UpdateOrderItem> getOrderItems() {
		return orderItems;
	}

	/**
	 * Stores the list as given, not a copy, and accepts null.
	 */
	public void setOrderItems(List<UpdateOrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	public static final Creator<UpdateOrderItemsRequest> CREATOR = creator(UpdateOrderItemsRequest.class);
}
