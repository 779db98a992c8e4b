/*
 * Pairs a distributed message id with the status to set and can travel in a Parcel; both fields
 * are final, so the pair is fixed once built.
 */
package com.incentivio.sdk.data.jackson.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The body of the message change-status call: the distributed message and its new status (READ,
 * DELETED).
 */
public class DistributedMessageStatusUpdateRequest implements Parcelable {

	private final String distributedMessageId;
	/**
	 * Plain string, so nothing here checks the status; whatever is passed is what getStatus
	 * returns and writeToParcel writes.
	 */
	private final String status;

	public DistributedMessageStatusUpdateRequest(String distributedMessageId, String status) {
		this.distributedMessageId = distributedMessageId;
		this.status = status;
	}

	public String getDistributedMessageId() {
		return distributedMessageId;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id is written before the status, and createFromParcel reads them back in that order
		// as constructor arguments; swapping either side would swap the two values.
		dest.writeString(distributedMessageId);
		dest.writeString(status);
	}

	public static final Creator<DistributedMessageStatusUpdateRequest> CREATOR = new Creator<DistributedMessageStatusUpdateRequest>() {
		@Override
		public DistributedMessageStatusUpdateRequest createFromParcel(Parcel in) {
			return new DistributedMessageStatusUpdateRequest(in.readString(), in.readString());
		}

		@Override
		public DistributedMessageStatusUpdateRequest[] newArray(int size) {
			return new DistributedMessageStatusUpdateRequest[size];
		}
	};
}
