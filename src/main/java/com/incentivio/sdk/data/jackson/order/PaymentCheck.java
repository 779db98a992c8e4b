/*
 * One check of a placed order, holding only its list of payments read from JSON.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * An order's check and its payments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentCheck extends JsonParcelable {

	/**
	 * Null when the key is absent.
	 */
	private List<Payment> payments;

	public List<Payment> getPayments() {
		return payments;
	}

	public static final Creator<PaymentCheck> CREATOR = creator(PaymentCheck.class);
}
