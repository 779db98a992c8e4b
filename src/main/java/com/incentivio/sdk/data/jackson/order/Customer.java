package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * The customer an order is placed for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer extends JsonParcelable {

	private String customerId;

	public String getCustomerId() {
		return customerId;
	}

	public static final Creator<Customer> CREATOR = creator(Customer.class);
}
