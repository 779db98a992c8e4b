/*
 * Describes one catalog item or option: ids, per-language display info, price, ordering channels,
 * option groups, and selection and quantity limits. Most fields come only from JSON. Setters exist
 * for the catalog and group ids, both option-group lists and stock, so callers can fill these in
 * after the catalog is read.
 */
package com.incentivio.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;
import java.util.Map;

/**
 * A menu item or an option; prices are in thousandths of the currency unit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Item extends JsonParcelable {

	private String itemId;
	/**
	 * Has a getter but no setter, so code outside the class cannot assign it.
	 */
	private String orderItemId;
	private String groupId;
	private String catalogId;
	private String brandId;
	private String externalId;
	private String sku;
	private String upc;
	private List<DisplayInfo> displayInfo;
	private int displayRank;
	/**
	 * Stored as an int count of thousandths: 4500 means 4.50 in the currency.
	 */
	private int price;
	/**
	 * Free-form string map; the keys are whatever the backend sends.
	 */
	private Map<String,String> extendedAttributes;
	/**
	 * Parsed as the OrderingChannel enum. By default Jackson fails the read on a channel string
	 * other than MOBILE or WEB, since ignoreUnknown covers unknown properties but not unknown enum
	 * values.
	 */
	private List<OrderingChannel> orderingChannels;
	private List<SubGroup> optionGroups;
	private List<SubGroup> parentOptionGroups;
	/**
	 * The selection and quantity limits are ints, so an absent value reads as 0 and cannot be told
	 * apart from an explicit zero.
	 */
	private int minItemSelections;
	private int maxItemSelections;
	private int minQuantity;
	private int maxQuantity;
	/**
	 * Both modifier flags read as false when the JSON omits them.
	 */
	private boolean defaultModifier;
	private boolean lockedModifier;
	private boolean inheritParentOptions;
	/**
	 * Has a setter, so a caller can mark an item out of stock after it was read without reading
	 * the catalog again.
	 */
	private boolean outOfStock;

	public String getItemId() {
		return itemId;
	}

	public String getOrderItemId() {
		return orderItemId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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

	public String getExternalId() {
		return externalId;
	}

	public String getSku() {
		return sku;
	}

	public String getUpc() {
		return upc;
	}

	public List<DisplayInfo> getDisplayInfo() {
		return displayInfo;
	}

	public int getDisplayRank() {
		return displayRank;
	}

	public int getPrice() {
		return price;
	}

	public Map<String,String> getExtendedAttributes() {
		return extendedAttributes;
	}

	public List<OrderingChannel> getOrderingChannels() {
		return orderingChannels;
	}

	public List<SubGroup> getOptionGroups() {
		return optionGroups;
	}

	public void setOptionGroups(List<SubGroup> optionGroups) {
		this.optionGroups = optionGroups;
	}

	public List<SubGroup> getParentOptionGroups() {
		return parentOptionGroups;
	}

	public void setParentOptionGroups(List<SubGroup> parentOptionGroups) {
		this.parentOptionGroups = parentOptionGroups;
	}

	public int getMinItemSelections() {
		return minItemSelections;
	}

	public int getMaxItemSelections() {
		return maxItemSelections;
	}

	public int getMinQuantity() {
		return minQuantity;
	}

	public int getMaxQuantity() {
		return maxQuantity;
	}

	public boolean isDefaultModifier() {
		return defaultModifier;
	}

	public boolean isLockedModifier() {
		return lockedModifier;
	}

	public boolean isInheritParentOptions() {
		return inheritParentOptions;
	}

	public boolean isOutOfStock() {
		return outOfStock;
	}

	public void setOutOfStock(boolean outOfStock) {
		this.outOfStock = outOfStock;
	}

	/**
	 * Parcelable creator built by JsonParcelable.creator for this class.
	 */
	public static final Creator<Item> CREATOR = creator(Item.class);
}
