/*
 * One tax line, made of a description and its display amount, read-only from JSON.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * One tax applied to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tax extends JsonParcelable {

	private String taxDescription;
	/**
	 * A double display value; this type has no long counterpart.
	 */
	private double displayTaxAmountApplied;

	public String getTaxDescription() {
		return taxDescription;
	}

	public double getDisplayTaxAmountApplied() {
		return displayTaxAmountApplied;
	}

	public static final Creator<Tax> CREATOR = creator(Tax.class);
}
