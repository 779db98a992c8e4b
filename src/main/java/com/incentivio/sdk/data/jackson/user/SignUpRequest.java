/*
 * Holds a sign-up form that is passed between Android components as a Parcelable. The constructor
 * fixes email, password and names as final fields, and the optional profile fields and
 * subscription flags are set afterwards. The CREATOR rebuilds the object by reading values in the
 * same order writeToParcel writes them. No Jackson annotations are present, so any JSON mapping
 * relies on the public getters.
 */
package com.incentivio.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A new account: e-mail, password and name are required, the rest may be set before signing up.
 */
public class SignUpRequest implements Parcelable {

	private final String email;
	private final String password;
	private final String firstName;
	private final String lastName;
	private String phoneNumber;
	private String birthday;
	private String gender;
	private boolean emailSubscribed;
	private boolean smsSubscribed;

	/**
	 * Does not check its arguments; null or empty values are stored as given.
	 */
	public SignUpRequest(String email, String password, String firstName, String lastName) {
		this.email = email;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public boolean isEmailSubscribed() {
		return emailSubscribed;
	}

	public void setEmailSubscribed(boolean emailSubscribed) {
		this.emailSubscribed = emailSubscribed;
	}

	public boolean isSmsSubscribed() {
		return smsSubscribed;
	}

	public void setSmsSubscribed(boolean smsSubscribed) {
		this.smsSubscribed = smsSubscribed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the parcel format. It must match the reads in createFromParcel one for
		// one, or values land in the wrong fields.
		dest.writeString(email);
		dest.writeString(password);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(phoneNumber);
		dest.writeString(birthday);
		dest.writeString(gender);
		// Booleans travel as ints, 1 for true and 0 for false, because the read side tests for
		// exactly 1.
		dest.writeInt(emailSubscribed ? 1 : 0);
		dest.writeInt(smsSubscribed ? 1 : 0);
	}

	public static final Creator<SignUpRequest> CREATOR = new Creator<SignUpRequest>() {
		@Override
		public SignUpRequest createFromParcel(Parcel in) {
			// Java evaluates the constructor arguments left to right, so the four reads fill
			// email, password, firstName and lastName in the order they were written.
			SignUpRequest request = new SignUpRequest(in.readString(), in.readString(), in.readString(), in.readString());
			request.setPhoneNumber(in.readString());
			request.setBirthday(in.readString());
			request.setGender(in.readString());
			// Only a stored 1 reads back as true; any other int gives false.
			request.setEmailSubscribed(in.readInt() == 1);
			request.setSmsSubscribed(in.readInt() == 1);
			return request;
		}

		@Override
		public SignUpRequest[] newArray(int size) {
			return new SignUpRequest[size];
		}
	};
}
