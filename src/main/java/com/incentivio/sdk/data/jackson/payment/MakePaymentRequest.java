package com.incentivio.sdk.data.jackson.payment;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * An order's payment: its amount, paid with a saved card (paymentInstrumentId) or a card token
 * (paymentToken and the card's last four digits).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MakePaymentRequest implements Serializable {

	private double amount;
	private String paymentInstrumentId;
	private String paymentToken;
	private String lastFour;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getPaymentInstrumentId() {
		return paymentInstrumentId;
	}

	public void setPaymentInstrumentId(String paymentInstrumentId) {
		this.paymentInstrumentId = paymentInstrumentId;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}

	public String getLastFour() {
		return lastFour;
	}

	public void setLastFour(String lastFour) {
		this.lastFour = lastFour;
	}
}
