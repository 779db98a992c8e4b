/*
 * Carries one order charge in two forms, a double for display and a long amount as applied,
 * parcelled through JsonParcelable.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * One charge (delivery, service) applied to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Charge extends JsonParcelable {

	private String chargeDescription;
	/**
	 * The display value and the applied amount are separate fields; neither is derived from the
	 * other here.
	 */
	private double displayChargeApplied;
	private long appliedCharge;

	public String getChargeDescription() {
		return chargeDescription;
	}

	public double getDisplayChargeApplied() {
		return displayChargeApplied;
	}

	public long getAppliedCharge() {
		return appliedCharge;
	}

	public static final Creator<Charge> CREATOR = creator(Charge.class);
}
