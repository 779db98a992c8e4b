/*
 * One payment on a check, holding a card type and last digits as read-only strings from JSON.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * A payment on an order's check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Payment extends JsonParcelable {

	private String cardType;
	/**
	 * Kept as a string, so leading zeros are kept.
	 */
	private String lastFour;

	public String getCardType() {
		return cardType;
	}

	public String getLastFour() {
		return lastFour;
	}

	public static final Creator<Payment> CREATOR = creator(Payment.class);
}
