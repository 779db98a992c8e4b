/*
 * Describes one chosen option for an item being added to an order. It nests through its own
 * options list, so options of options form a tree. Every field has a setter, so the caller builds
 * it before parcelling.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * An option chosen for an item being added: the option item, its group, quantity and price.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrderItem extends JsonParcelable {

	private String itemId;
	private String groupId;
	private int quantity;
	/**
	 * An int like Item.getPrice, so an option's catalog price can be copied here without
	 * conversion.
	 */
	private int price;
	/**
	 * Null until it is set; a leaf option can leave it null.
	 */
	private List<AddOrderItem> options;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public List<AddOrderItem> getOptions() {
		return options;
	}

	public void setOptions(List<AddOrderItem> options) {
		this.options = options;
	}

	public static final Creator<AddOrderItem> CREATOR = creator(AddOrderItem.class);
}
