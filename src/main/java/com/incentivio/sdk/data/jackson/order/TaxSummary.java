/*
 * Wraps the list of taxes that OrderTotal carries, read-only.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * The taxes applied to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxSummary extends JsonParcelable {

	/**
	 * Null when the reply has no taxes key; each entry is a Tax.
	 */
	private List<Tax> taxes;

	public List<Tax> getTaxes() {
		return taxes;
	}

	public static final Creator<TaxSummary> CREATOR = creator(TaxSummary.class);
}
