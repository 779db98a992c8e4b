/*
 * Holds a delivery address and free-text instructions as a plain mutable bean. Unlike the response
 * types, both fields have setters, so callers can fill it in before it is sent, and unknown JSON
 * keys are skipped when it is read.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;
import com.incentivio.sdk.data.jackson.Address;

/**
 * Where and how an order is delivered.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryInfo extends JsonParcelable {

	private Address deliveryAddress;
	private String deliveryInstructions;

	public Address getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(Address deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public String getDeliveryInstructions() {
		return deliveryInstructions;
	}

	public void setDeliveryInstructions(String deliveryInstructions) {
		this.deliveryInstructions = deliveryInstructions;
	}

	/**
	 * Parcel creator from the inherited creator helper, keyed on this class.
	 */
	public static final Creator<DeliveryInfo> CREATOR = creator(DeliveryInfo.class);
}
