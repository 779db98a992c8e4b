/*
 * A Jackson model for the address list; unknown JSON fields are ignored.
 */
package com.incentivio.sdk.data.jackson.addresses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.Address;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's delivery addresses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressListResponse implements Serializable {

	/**
	 * Null when the JSON lacks deliveryAddressList; each Address is itself Parcelable through its
	 * JSON.
	 */
	private List<Address> deliveryAddressList;

	public List<Address> getDeliveryAddressList() {
		return deliveryAddressList;
	}

	public void setDeliveryAddressList(List<Address> deliveryAddressList) {
		this.deliveryAddressList = deliveryAddressList;
	}
}
