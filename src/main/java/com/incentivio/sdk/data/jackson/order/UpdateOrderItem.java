/*
 * Describes one line as a caller sends it in an update request: ids, an item type, quantity,
 * price, instructions, extra attributes and nested options. Every field has a getter and setter.
 * Options use this same type, so an option tree is built by nesting UpdateOrderItem objects.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;
import java.util.Map;

/**
 * An order line's new state: item, options, quantity and instructions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateOrderItem extends JsonParcelable {

	private String orderItemId;
	private String itemId;
	private String catalogId;
	private String groupId;
	/**
	 * ItemType declares the single constant ITEM, so that is the only non-null value this can
	 * take.
	 */
	private ItemType itemType;
	/**
	 * Quantity and price are primitives, so unset ones are sent as 0 under Jackson's default
	 * inclusion.
	 */
	private int quantity;
	/**
	 * An int, whereas OrderItem's unitPrice is a long, so copying between them needs a cast.
	 */
	private int price;
	private String itemInstructions;
	private Map<String,String> additionalAttributes;
	private List<UpdateOrderItem> options;

	public String getOrderItemId() {
		return orderItemId;
	}

	public void setOrderItemId(String orderItemId) {
		this.orderItemId = orderItemId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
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

	public String getItemInstructions() {
		return itemInstructions;
	}

	public void setItemInstructions(String itemInstructions) {
		this.itemInstructions = itemInstructions;
	}

	public Map<String,String> getAdditionalAttributes() {
		return additionalAttributes;
	}

	public void setAdditionalAttributes(Map<String,String> additionalAttributes) {
		this.additionalAttributes = additionalAttributes;
	}

	public List<UpdateOrderItem> getOptions() {
		return options;
	}

	/**
	 * Stores the list reference itself; an empty list and null are kept distinct.
	 */
	public void setOptions(List<UpdateOrderItem> options) {
		this.options = options;
	}

	public static final Creator<UpdateOrderItem> CREATOR = creator(UpdateOrderItem.class);
}
