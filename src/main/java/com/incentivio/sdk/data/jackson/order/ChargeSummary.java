/*
 * Wraps the list of Charge entries on an order; the list is null when the JSON omits it, and the
 * getter returns it directly.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * The charges applied to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChargeSummary extends JsonParcelable {

	private List<Charge> charges;

	public List<Charge> getCharges() {
		return charges;
	}

	public static final Creator<ChargeSummary> CREATOR = creator(ChargeSummary.class);
}
