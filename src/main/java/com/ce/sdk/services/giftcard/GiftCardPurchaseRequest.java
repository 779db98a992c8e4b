/*
 * Carries a gift card purchase, reload or card addition from the app to GiftCardPurchaseService,
 * which puts it in an intent as a Serializable extra. Jackson writes it to JSON and leaves out
 * null fields, so unset strings and a null amount are absent from the body.
 */
package com.ce.sdk.services.giftcard;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A gift card purchase: a new card (no cardIdentifier), a reload of the card cardIdentifier names,
 * both for amount and paid with the saved card paymentInstrumentId; or, with paymentToken and
 * cardSecurityCode, an existing gift card added to the user.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GiftCardPurchaseRequest implements Serializable {

	private String clientId;
	private String userId;
	private String locationId;
	private String paymentToken;
	private String cardSecurityCode;
	private String paymentType;
	private String sourceType;
	/**
	 * A primitive, so NON_NULL never drops it and false is sent when unset; Jackson names the
	 * property from isDefault and setDefault, so its JSON name is default.
	 */
	private boolean isDefault;
	private String lastFour;
	private String cardIdentifier;
	/**
	 * The saved card that pays for a new card or a reload, not the gift card itself.
	 */
	private String paymentInstrumentId;
	/**
	 * Boxed so that an unset amount is null and omitted rather than sent as 0.
	 */
	private Double amount;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}

	public String getCardSecurityCode() {
		return cardSecurityCode;
	}

	public void setCardSecurityCode(String cardSecurityCode) {
		this.cardSecurityCode = cardSecurityCode;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getLastFour() {
		return lastFour;
	}

	public void setLastFour(String lastFour) {
		this.lastFour = lastFour;
	}

	public String getCardIdentifier() {
		return cardIdentifier;
	}

	public void setCardIdentifier(String cardIdentifier) {
		this.cardIdentifier = cardIdentifier;
	}

	public String getPaymentInstrumentId() {
		return paymentInstrumentId;
	}

	public void setPaymentInstrumentId(String paymentInstrumentId) {
		this.paymentInstrumentId = paymentInstrumentId;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
