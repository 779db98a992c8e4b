/*
 * Describes one saved card for two uses: Jackson JSON, where unknown keys are ignored and null
 * fields are left out of what is sent, and Android parcels. The parcel constructor reads the
 * fields back in exactly the order writeToParcel writes them. A card built without an id therefore
 * serializes with no paymentInstrumentId key, while isDefault, being a primitive, is always sent.
 */
package com.incentivio.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A saved payment card (payment instrument) of the user: the gateway's token and the last four
 * digits, never the whole number. Sent to save or edit a card; a new card has no id yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreditCard implements Parcelable {

	/**
	 * Stays null until the backend assigns one, and is dropped from outgoing JSON while null.
	 */
	private String paymentInstrumentId;
	private String paymentType;
	private String paymentToken;
	private String tokenType;
	private String lastFour;
	private String nickname;
	/**
	 * A primitive, so it is written to JSON even when never set, as false.
	 */
	private boolean isDefault;
	private String zipCode;
	private String locationId;
	/**
	 * Boxed so that an unset expiry stays null and is omitted from JSON; writeValue and readValue
	 * carry that null through a parcel, which writeInt could not.
	 */
	private Integer expirationMonth;
	private Integer expirationYear;

	public CreditCard() {
	}

	/**
	 * Each read must match writeToParcel's write at the same position. A field added to one method
	 * but not the other, or in a different place, shifts every field read after it.
	 */
	protected CreditCard(Parcel in) {
		paymentInstrumentId = in.readString();
		paymentType = in.readString();
		paymentToken = in.readString();
		tokenType = in.readString();
		lastFour = in.readString();
		nickname = in.readString();
		// The flag travels as a byte; true is written as 1 and any nonzero byte reads back as
		// true.
		isDefault = in.readByte() != 0;
		zipCode = in.readString();
		locationId = in.readString();
		expirationMonth = (Integer) in.readValue(Integer.class.getClassLoader());
		expirationYear = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paymentInstrumentId);
		dest.writeString(paymentType);
		dest.writeString(paymentToken);
		dest.writeString(tokenType);
		dest.writeString(lastFour);
		dest.writeString(nickname);
		dest.writeByte((byte) (isDefault ? 1 : 0));
		dest.writeString(zipCode);
		dest.writeString(locationId);
		dest.writeValue(expirationMonth);
		dest.writeValue(expirationYear);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel in) {
			return new CreditCard(in);
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};

	public String getPaymentInstrumentId() {
		return paymentInstrumentId;
	}

	public void setPaymentInstrumentId(String paymentInstrumentId) {
		this.paymentInstrumentId = paymentInstrumentId;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getLastFour() {
		return lastFour;
	}

	public void setLastFour(String lastFour) {
		this.lastFour = lastFour;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Jackson derives the JSON key "isDefault" from this getter and setIsDefault, because the
	 * private field itself is not auto-detected.
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public Integer getExpirationMonth() {
		return expirationMonth;
	}

	public void setExpirationMonth(Integer expirationMonth) {
		this.expirationMonth = expirationMonth;
	}

	public Integer getExpirationYear() {
		return expirationYear;
	}

	public void setExpirationYear(Integer expirationYear) {
		this.expirationYear = expirationYear;
	}
}
