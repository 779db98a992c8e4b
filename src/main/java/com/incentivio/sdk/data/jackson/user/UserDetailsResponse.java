/*
 * Mirrors the backend's user record as a Serializable bean that Jackson fills through a public
 * getter and setter for each field, ignoring unknown keys. Because the setters are public, a
 * caller can change a copy of the record in place. The class does no validation, so each value is
 * exactly what was read or set.
 */
package com.incentivio.sdk.data.jackson.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The signed-in user's account, as the backend holds it (without the password). The app caches it
 * as "user_details_cache".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDetailsResponse implements Serializable {

	/**
	 * Null until the JSON supplies it or setUserId is called.
	 */
	private String userId;
	private String email;
	private String firstName;
	private String lastName;
	private String phoneNumber;
	/**
	 * Held as text in the backend's own format; nothing here parses it.
	 */
	private String birthday;
	private String gender;
	/**
	 * Both flags are primitives, so a missing key reads as false, which cannot be told apart from
	 * an explicit false.
	 */
	private boolean emailSubscribed;
	private boolean smsSubscribed;
	/**
	 * Stored and returned as received, with no formatting or checks.
	 */
	private String checkInCode;
	private String userProfileImageUrl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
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

	public String getCheckInCode() {
		return checkInCode;
	}

	public void setCheckInCode(String checkInCode) {
		this.checkInCode = checkInCode;
	}

	public String getUserProfileImageUrl() {
		return userProfileImageUrl;
	}

	public void setUserProfileImageUrl(String userProfileImageUrl) {
		this.userProfileImageUrl = userProfileImageUrl;
	}
}
