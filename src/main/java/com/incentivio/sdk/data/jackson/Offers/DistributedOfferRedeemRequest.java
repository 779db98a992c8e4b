/*
 * Holds an immutable redeem body and parcels it field by field. writeToParcel writes five strings
 * and then the map. CREATOR reads them back in that order, passing each read directly as a
 * constructor argument. Because of that, the write order and the constructor's parameter order
 * have to stay in step.
 */
package com.incentivio.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The body of a redeem, by the distributed offer's id or by a scanned code, with where and when.
 */
public class DistributedOfferRedeemRequest implements Parcelable {

	private final String redeemDateTime;
	private final String latitude;
	private final String longitude;
	private final String distributedOfferId;
	private final String code;
	/**
	 * Crosses a Parcel by Java serialization, which HashMap, ArrayList and String all support.
	 */
	private final HashMap<String, ArrayList<String>> oneTimeRedeemData;

	public DistributedOfferRedeemRequest(String redeemDateTime, String latitude, String longitude,
			String distributedOfferId, String code, HashMap<String, ArrayList<String>> oneTimeRedeemData) {
		this.redeemDateTime = redeemDateTime;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distributedOfferId = distributedOfferId;
		this.code = code;
		this.oneTimeRedeemData = oneTimeRedeemData;
	}

	public String getRedeemDateTime() {
		return redeemDateTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getDistributedOfferId() {
		return distributedOfferId;
	}

	public String getCode() {
		return code;
	}

	public HashMap<String, ArrayList<String>> getOneTimeRedeemData() {
		return oneTimeRedeemData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order has to match the argument order in CREATOR.createFromParcel.
		dest.writeString(redeemDateTime);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(distributedOfferId);
		dest.writeString(code);
		// writeSerializable also accepts null, which reads back as null.
		dest.writeSerializable(oneTimeRedeemData);
	}

	/**
	 * The suppression covers the cast of readSerializable's result to the map type.
	 */
	@SuppressWarnings("unchecked")
	public static final Creator<DistributedOfferRedeemRequest> CREATOR = new Creator<DistributedOfferRedeemRequest>() {
		@Override
		public DistributedOfferRedeemRequest createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the five readString calls fill
			// redeemDateTime, latitude, longitude, distributedOfferId and code in write order.
			// Swapping two constructor parameters would silently swap their values.
			return new DistributedOfferRedeemRequest(in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), (HashMap<String, ArrayList<String>>) in.readSerializable());
		}

		@Override
		public DistributedOfferRedeemRequest[] newArray(int size) {
			return new DistributedOfferRedeemRequest[size];
		}
	};
}
