/*
 * A Jackson model for one page of offers; unknown JSON fields are ignored.
 */
package com.incentivio.sdk.data.jackson.Offers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a user's distributed offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OffersResponse implements Serializable {

	/**
	 * Null when the JSON has no offers field.
	 */
	private List<DistributedOfferResponse> offers;

	public List<DistributedOfferResponse> getOffers() {
		return offers;
	}

	public void setOffers(List<DistributedOfferResponse> offers) {
		this.offers = offers;
	}
}
