/*
 * Carries one recommended item's id, read from JSON with unknown keys ignored, and gets its
 * CREATOR from JsonParcelable's creator helper.
 */
package com.incentivio.sdk.data.jackson.recommendations;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * A recommended item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationDetails extends JsonParcelable {

	private String objId;

	public String getObjId() {
		return objId;
	}

	public static final Creator<RecommendationDetails> CREATOR = creator(RecommendationDetails.class);
}
