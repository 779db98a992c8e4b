/*
 * One order line sent in a recommendation request, identified by an external id and an item id
 * with its quantity, and made parcelable through JsonParcelable's creator helper.
 */
package com.incentivio.sdk.data.jackson.recommendations;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * An order line, as the recommendations are asked for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationItemRequest extends JsonParcelable {

	private String externalId;
	private String itemId;
	/**
	 * A primitive, so a line whose quantity is never set carries 0.
	 */
	private int quantity;

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public static final Creator<RecommendationItemRequest> CREATOR = creator(RecommendationItemRequest.class);
}
