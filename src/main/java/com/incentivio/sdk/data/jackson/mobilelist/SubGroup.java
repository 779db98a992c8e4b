/*
 * Describes a nested group or an item's option group: its items, further option groups, display
 * info, an optional OptionGroupSetting, and its own selection and quantity limits. Item and
 * GroupResponse hold lists of it, and it nests itself through optionGroups, so a catalog forms a
 * tree of groups, options and options of options.
 */
package com.incentivio.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;
import java.util.Map;

/**
 * A sub-group of a menu group, or an option group of an item (its items are the options).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubGroup extends JsonParcelable {

	private String groupId;
	private List<DisplayInfo> displayInfo;
	private int displayRank;
	private Map<String,String> extendedAttributes;
	/**
	 * Unlike GroupResponse, items has no default, so it is null when the JSON leaves it out.
	 */
	private List<Item> items;
	private List<SubGroup> optionGroups;
	/**
	 * Null when the JSON has no setting object, so check it before reading its limits.
	 */
	private OptionGroupSetting optionGroupSetting;
	private int minItemSelections;
	private int maxItemSelections;
	private int minQuantity;
	private int maxQuantity;
	/**
	 * Reads as false when the JSON omits it, and the int limits above read as 0.
	 */
	private boolean selectionMandatory;

	public String getGroupId() {
		return groupId;
	}

	public List<DisplayInfo> getDisplayInfo() {
		return displayInfo;
	}

	public int getDisplayRank() {
		return displayRank;
	}

	public Map<String,String> getExtendedAttributes() {
		return extendedAttributes;
	}

	public List<Item> getItems() {
		return items;
	}

	public List<SubGroup> getOptionGroups() {
		return optionGroups;
	}

	public OptionGroupSetting getOptionGroupSetting() {
		return optionGroupSetting;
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

	public boolean isSelectionMandatory() {
		return selectionMandatory;
	}

	public static final Creator<SubGroup> CREATOR = creator(SubGroup.class);
}
