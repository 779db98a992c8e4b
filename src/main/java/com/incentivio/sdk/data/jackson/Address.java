/*
 * A Jackson bean that ignores unknown JSON fields and leaves null fields out when written. It
 * crosses Parcels as that JSON through JsonParcelable.
 */
package com.incentivio.sdk.data.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A street address: one of the user's delivery addresses, an order's or a store's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Address extends JsonParcelable implements Serializable {

	private String addressId;
	private String street1;
	private String street2;
	private String aptSuite;
	private String city;
	private String state;
	private String postalCode;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getAptSuite() {
		return aptSuite;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * Parcels carry this address as its JSON. A null field is omitted when written and so reads
	 * back as null.
	 */
	public static final Creator<Address> CREATOR = creator(Address.class);
}
