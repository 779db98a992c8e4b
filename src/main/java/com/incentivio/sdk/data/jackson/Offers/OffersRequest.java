/*
 * Holds a page request whose user and page are fixed at construction and whose offer type is set
 * afterwards. It parcels a string, an int and a string, and CREATOR reads them back in that order.
 */
package com.incentivio.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a user's offers of one list (an OfferStatus), as OffersIntentService fetches it.
 */
public class OffersRequest implements Parcelable {

	private final String userId;
	private final int page;
	/**
	 * Stays null until setOfferType is called; a null value parcels and reads back as null.
	 */
	private String offerType;

	public OffersRequest(String userId, int page) {
		this.userId = userId;
		this.page = page;
	}

	public String getUserId() {
		return userId;
	}

	public int getPage() {
		return page;
	}

	public String getOfferType() {
		return offerType;
	}

	public void setOfferType(String offerType) {
		this.offerType = offerType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		// The sequence of reads in createFromParcel has to stay string, int, string to match these
		// writes.
		dest.writeInt(page);
		dest.writeString(offerType);
	}

	public static final Creator<OffersRequest> CREATOR = new Creator<OffersRequest>() {
		@Override
		public OffersRequest createFromParcel(Parcel in) {
			// The user id is read before the page, as the constructor arguments are evaluated left
			// to right.
			OffersRequest request = new OffersRequest(in.readString(), in.readInt());
			request.setOfferType(in.readString());
			return request;
		}

		@Override
		public OffersRequest[] newArray(int size) {
			return new OffersRequest[size];
		}
	};
}
