/*
 * Holds an option group's inherit flag and its own minimum and maximum selection counts, read from
 * JSON and parcelled through JsonParcelable.
 */
package com.incentivio.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * An option group's own selection limits, unless it inherits the group's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionGroupSetting extends JsonParcelable {

	private boolean inheritGroupSettings;
	/**
	 * The counts default to 0 when absent, so a false inherit flag with no counts gives limits of
	 * 0 and 0.
	 */
	private int maxItemSelections;
	private int minItemSelections;

	public boolean isInheritGroupSettings() {
		return inheritGroupSettings;
	}

	public int getMaxItemSelections() {
		return maxItemSelections;
	}

	public int getMinItemSelections() {
		return minItemSelections;
	}

	public static final Creator<OptionGroupSetting> CREATOR = creator(OptionGroupSetting.class);
}
