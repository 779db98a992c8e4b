package com.incentivio.sdk.data.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A street address: a delivery address or a store's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address extends JsonParcelable {

	private String street1;
	private String street2;
	private String aptSuite;
	private String city;
	private String state;
	private String postalCode;

	public String getStreet1() {
		return street1;
	}

	public String getStreet2() {
		return street2;
	}

	public String getAptSuite() {
		return aptSuite;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public static final Creator<Address> CREATOR = creator(Address.class);
}
