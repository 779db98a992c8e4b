/*
 * Models an option of an order line, read from JSON. It mirrors part of OrderItem's shape and
 * nests through its own options list, and only groupId has a setter.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;

import java.util.List;

/**
 * An option of an order line, with its own options.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderSubItem extends JsonParcelable {

	private String orderItemId;
	private String itemId;
	private String groupId;
	private GroupResponse group;
	private String displayInfoTitle;
	private int quantity;
	private long unitPrice;
	private OrderTotal itemTotal;
	private List<OrderDiscount> itemDiscounts;
	/**
	 * Same type as its owner, so options nest to whatever depth the JSON has; it is null when the
	 * key is absent.
	 */
	private List<OrderSubItem> options;
	/**
	 * basePrice and unitPrice are separate long fields, and no code here relates them.
	 */
	private long basePrice;
	private String itemName;

	public String getOrderItemId() {
		return orderItemId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * The one settable field here; setting it does not change the group object.
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public GroupResponse getGroup() {
		return group;
	}

	public String getDisplayInfoTitle() {
		return displayInfoTitle;
	}

	public int getQuantity() {
		return quantity;
	}

	public long getUnitPrice() {
		return unitPrice;
	}

	public OrderTotal getItemTotal() {
		return itemTotal;
	}

	public List<OrderDiscount> getItemDiscounts() {
		return itemDiscounts;
	}

	public List<OrderSubItem> getOptions() {
		return options;
	}

	public long getBasePrice() {
		return basePrice;
	}

	public String getItemName() {
		return itemName;
	}

	public static final Creator<OrderSubItem> CREATOR = creator(OrderSubItem.class);
}
