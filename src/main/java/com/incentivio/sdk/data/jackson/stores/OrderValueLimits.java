package com.incentivio.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.Map;

/**
 * The least and most an order may total at a store (thousandths), with the message shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderValueLimits extends JsonParcelable {

	private long minOrderValue;
	private long maxOrderValue;
	private Map<String,String> displayMessage;

	public long getMinOrderValue() {
		return minOrderValue;
	}

	public long getMaxOrderValue() {
		return maxOrderValue;
	}

	public Map<String,String> getDisplayMessage() {
		return displayMessage;
	}

	public static final Creator<OrderValueLimits> CREATOR = creator(OrderValueLimits.class);
}
