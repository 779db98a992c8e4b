package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;
import com.incentivio.sdk.data.jackson.mobilelist.DisplayInfo;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;

import java.util.List;
import java.util.Map;

/**
 * A line of an order: the item, its options, quantity, price and discounts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderItem extends JsonParcelable {

	private String orderItemId;
	private String itemId;
	private String catalogId;
	private String categoryId;
	private String brandId;
	private String externalId;
	private String sku;
	private String upc;
	private String groupId;
	private GroupResponse group;
	private DisplayInfo displayInfo;
	private String displayInfoTitle;
	private int quantity;
	private long unitPrice;
	private String itemInstructions;
	private Map<String,String> additionalAttributes;
	private List<OrderDiscount> itemDiscounts;
	private List<OrderSubItem> options;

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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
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

	public GroupResponse getGroup() {
		return group;
	}

	public void setGroup(GroupResponse group) {
		this.group = group;
	}

	public DisplayInfo getDisplayInfo() {
		return displayInfo;
	}

	public String getDisplayInfoTitle() {
		return displayInfoTitle;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public long getUnitPrice() {
		return unitPrice;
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

	public List<OrderDiscount> getItemDiscounts() {
		return itemDiscounts;
	}

	public List<OrderSubItem> getOptions() {
		return options;
	}

	public void setOptions(List<OrderSubItem> options) {
		this.options = options;
	}

	public static final Creator<OrderItem> CREATOR = creator(OrderItem.class);
}
