/*
 * Holds the list of saved cards that Jackson reads from the backend's JSON, ignoring unknown keys,
 * and carries it between Android components as a Parcelable. The parcel format is the one list,
 * written and read as a typed list through CreditCard's CREATOR.
 */
package com.incentivio.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The user's saved cards, as the backend lists them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardListResponse implements Parcelable {

	private List<CreditCard> paymentInstruments;

	public CardListResponse() {
	}

	protected CardListResponse(Parcel in) {
		// A list written as null is read back as null rather than as an empty list, so callers
		// must still check for null after a parcel round trip.
		paymentInstruments = in.createTypedArrayList(CreditCard.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(paymentInstruments);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CardListResponse> CREATOR = new Creator<CardListResponse>() {
		@Override
		public CardListResponse createFromParcel(Parcel in) {
			return new CardListResponse(in);
		}

		@Override
		public CardListResponse[] newArray(int size) {
			return new CardListResponse[size];
		}
	};

	public List<CreditCard> getPaymentInstruments() {
		return paymentInstruments;
	}

	public void setPaymentInstruments(List<CreditCard> paymentInstruments) {
		this.paymentInstruments = paymentInstruments;
	}
}
