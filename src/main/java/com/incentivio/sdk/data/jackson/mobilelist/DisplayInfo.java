/*
 * Holds read-only text and image lists for one catalog entry in one language, parcelled through
 * JsonParcelable. GroupResponse, Item and SubGroup each hold a list of these.
 */
package com.incentivio.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * A title, descriptions and images of a catalog entry, in one language.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DisplayInfo extends JsonParcelable {

	private String title;
	private String shortDescription;
	private String longDescription;
	/**
	 * Each image size is a list of strings, so it may hold several entries or none.
	 */
	private List<String> smallImage;
	private List<String> mediumImage;

	public String getTitle() {
		return title;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public List<String> getSmallImage() {
		return smallImage;
	}

	public List<String> getMediumImage() {
		return mediumImage;
	}

	/**
	 * Parcelable creator that Android looks up by name, built by JsonParcelable.creator for this
	 * class.
	 */
	public static final Creator<DisplayInfo> CREATOR = creator(DisplayInfo.class);
}
