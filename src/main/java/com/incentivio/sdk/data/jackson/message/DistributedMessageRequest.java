/*
 * Pairs a distributed message id with a language code as an immutable value that can cross Android
 * component boundaries in a Parcel.
 */
package com.incentivio.sdk.data.jackson.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of a user's distributed messages, asked for in a language.
 */
public class DistributedMessageRequest implements Parcelable {

	private final String distributedMessageId;
	private final String languageCode;

	public DistributedMessageRequest(String distributedMessageId, String languageCode) {
		this.distributedMessageId = distributedMessageId;
		this.languageCode = languageCode;
	}

	public String getDistributedMessageId() {
		return distributedMessageId;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read in createFromParcel: the id first, then the language.
		dest.writeString(distributedMessageId);
		dest.writeString(languageCode);
	}

	public static final Creator<DistributedMessageRequest> CREATOR = new Creator<DistributedMessageRequest>() {
		@Override
		public DistributedMessageRequest createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readString supplies the id and
			// the second the language code, mirroring writeToParcel.
			return new DistributedMessageRequest(in.readString(), in.readString());
		}

		@Override
		public DistributedMessageRequest[] newArray(int size) {
			return new DistributedMessageRequest[size];
		}
	};
}
