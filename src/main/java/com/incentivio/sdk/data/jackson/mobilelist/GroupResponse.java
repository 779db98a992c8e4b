/*
 * Describes one catalog group as a recursive tree: its items, nested GroupResponse sub-groups and
 * the SubGroup option groups its items share, with per-language display info. It is parcelled
 * through JsonParcelable.
 */
package com.incentivio.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu group with its items, sub-groups (both empty when the backend leaves them out) and the
 * option groups its items share.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupResponse extends JsonParcelable {

	private String groupId;
	private String groupName;
	private List<DisplayInfo> displayInfo;
	/**
	 * An explicit null in the JSON still replaces this empty default with null.
	 */
	private List<Item> items = new ArrayList<>();
	private List<GroupResponse> subGroups = new ArrayList<>();
	/**
	 * No default here, unlike items and subGroups, so it is null when the JSON leaves it out.
	 */
	private List<SubGroup> optionGroups;
	private boolean inheritParentOptions;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<DisplayInfo> getDisplayInfo() {
		return displayInfo;
	}

	public List<Item> getItems() {
		return items;
	}

	public List<GroupResponse> getSubGroups() {
		return subGroups;
	}

	public List<SubGroup> getOptionGroups() {
		return optionGroups;
	}

	public boolean isInheritParentOptions() {
		return inheritParentOptions;
	}

	/**
	 * Parcelable creator built by JsonParcelable.creator for this class.
	 */
	public static final Creator<GroupResponse> CREATOR = creator(GroupResponse.class);
}
