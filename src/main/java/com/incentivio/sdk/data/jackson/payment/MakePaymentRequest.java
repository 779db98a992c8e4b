package com.incentivio.sdk.data.jackson.payment;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.incentivio.sdk.data.jackson.order.Customer;

import java.io.Serializable;

/**
 * An order's payment: its amount, paid with a saved card (paymentInstrumentId) or a card token
 * (paymentToken and the card's last four digits), a gift card, or at the store (paymentType
 * PAY_IN_STORE); the tip in it and a guest's details.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MakePaymentRequest implements Serializable {

	private double amount;
	private String paymentInstrumentId;
	private String paymentToken;
	private String lastFour;
	private double tipAmount;
	private String paymentType;
	private Customer customer;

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

	public double getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(double tipAmount) {
		this.tipAmount = tipAmount;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
