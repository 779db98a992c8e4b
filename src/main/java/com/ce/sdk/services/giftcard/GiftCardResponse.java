package com.ce.sdk.services.giftcard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * A gift card as the backend answers a purchase, a reload or an added card: its number, PIN,
 * balance and the id it is kept under among the user's payment instruments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCardResponse extends JsonParcelable {

	private String cardIdentifier;
	private String securityCode;
	private String cardAccountBalance;
	private String paymentInstrumentId;

	public String getCardIdentifier() {
		return cardIdentifier;
	}

	public void setCardIdentifier(String cardIdentifier) {
		this.cardIdentifier = cardIdentifier;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public String getCardAccountBalance() {
		return cardAccountBalance;
	}

	public void setCardAccountBalance(String cardAccountBalance) {
		this.cardAccountBalance = cardAccountBalance;
	}

	public String getPaymentInstrumentId() {
		return paymentInstrumentId;
	}

	public void setPaymentInstrumentId(String paymentInstrumentId) {
		this.paymentInstrumentId = paymentInstrumentId;
	}

	public static final Creator<GiftCardResponse> CREATOR = creator(GiftCardResponse.class);
}
