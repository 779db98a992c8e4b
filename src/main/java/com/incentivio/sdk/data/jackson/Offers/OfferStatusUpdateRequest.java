/*
 * Holds a change-status body: a fixed distributed offer id and a status that may be set after
 * construction. It parcels both as strings, id first, and CREATOR reads them back in that order.
 */
package com.incentivio.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The body of the change-status call: the distributed offer and its new status.
 */
public class OfferStatusUpdateRequest implements Parcelable {

	private final String distributedOfferId;
	/**
	 * Not set by the constructor, so it stays null until setRedeemStatus is called;
	 * DistributedOfferStatusUpdateRequest sets it at construction.
	 */
	private String redeemStatus;

	public OfferStatusUpdateRequest(String distributedOfferId) {
		this.distributedOfferId = distributedOfferId;
	}

	public String getDistributedOfferId() {
		return distributedOfferId;
	}

	public String getRedeemStatus() {
		return redeemStatus;
	}

	public void setRedeemStatus(String redeemStatus) {
		this.redeemStatus = redeemStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id is written before the status; createFromParcel reads them in that order.
		dest.writeString(distributedOfferId);
		dest.writeString(redeemStatus);
	}

	public static final Creator<OfferStatusUpdateRequest> CREATOR = new Creator<OfferStatusUpdateRequest>() {
		@Override
		public OfferStatusUpdateRequest createFromParcel(Parcel in) {
			// A parcelled subclass such as DistributedOfferStatusUpdateRequest reads back as a
			// plain OfferStatusUpdateRequest.
			OfferStatusUpdateRequest request = new OfferStatusUpdateRequest(in.readString());
			request.setRedeemStatus(in.readString());
			return request;
		}

		@Override
		public OfferStatusUpdateRequest[] newArray(int size) {
			return new OfferStatusUpdateRequest[size];
		}
	};
}
