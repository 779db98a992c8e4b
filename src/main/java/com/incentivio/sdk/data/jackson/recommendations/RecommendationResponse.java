/*
 * Reads the outcome of a recommendation request, a status code and the recommended items, from
 * JSON with unknown keys ignored.
 */
package com.incentivio.sdk.data.jackson.recommendations;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * The items recommended for an order; code 0 is success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationResponse extends JsonParcelable {

	/**
	 * A primitive, so a response that omits the code reads as 0, the same value that means
	 * success.
	 */
	private int code;
	private List<RecommendationDetails> recommendationDetails;

	public int getCode() {
		return code;
	}

	public List<RecommendationDetails> getRecommendationDetails() {
		return recommendationDetails;
	}

	public static final Creator<RecommendationResponse> CREATOR = creator(RecommendationResponse.class);
}
