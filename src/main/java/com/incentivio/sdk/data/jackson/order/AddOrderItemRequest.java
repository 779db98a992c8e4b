/*
 * Describes one item the caller adds to an order: catalog identifiers, item type, quantity,
 * free-text instructions, extra attributes and a list of AddOrderItem options that may nest
 * further. Every field has a getter and a setter, so the caller builds the request field by field
 * from the chosen Item and its options. The finished request can then be parcelled through
 * JsonParcelable or serialized.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;
import java.util.Map;

/**
 * An item to add to the order, with its options, quantity and instructions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrderItemRequest extends JsonParcelable {

	private String itemId;
	/**
	 * Separate from itemId; it can carry the value from Item.getOrderItemId alongside the catalog
	 * item id.
	 */
	private String orderItemId;
	private String catalogId;
	private String brandId;
	private String sku;
	private String upc;
	private String groupId;
	/**
	 * Null until setItemType is called.
	 */
	private ItemType itemType;
	/**
	 * Defaults to 0, so a request built without setQuantity carries a zero quantity.
	 */
	private int quantity;
	/**
	 * Free text kept as given; nothing here checks its length or content.
	 */
	private String itemInstructions;
	/**
	 * The getter returns the same map that was set, so a caller's later edits to it show up here.
	 */
	private Map<String,String> additionalAttributes;
	/**
	 * Each AddOrderItem carries its own quantity and price, while this request has no price field
	 * of its own.
	 */
	private List<AddOrderItem> options;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getOrderItemId() {
		return orderItemId;
	}

	public void setOrderItemId(String orderItemId) {
		this.orderItemId = orderItemId;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getUpc() {
		return upc;
	}

	public void setUpc(String upc) {
		this.upc = upc;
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

	public List<AddOrderItem> getOptions() {
		return options;
	}

	public void setOptions(List<AddOrderItem> options) {
		this.options = options;
	}

	public static final Creator<AddOrderItemRequest> CREATOR = creator(AddOrderItemRequest.class);
}
