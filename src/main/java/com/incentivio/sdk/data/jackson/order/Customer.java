/*
 * Holds an order's customer details. It is both Parcelable through JsonParcelable and
 * java.io.Serializable, so it can go into a Parcel or a Serializable extra.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * The customer an order is placed for; a guest's name, e-mail and phone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer extends JsonParcelable implements java.io.Serializable {

	/**
	 * Has no setter, so a guest customer built through the setters leaves it null.
	 */
	private String customerId;
	private String firstName;
	private String email;
	private String phoneNumber;

	public String getCustomerId() {
		return customerId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public static final Creator<Customer> CREATOR = creator(Customer.class);
}
