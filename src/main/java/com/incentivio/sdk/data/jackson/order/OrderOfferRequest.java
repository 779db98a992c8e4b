package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * The order's lines, for which the applicable offers are asked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferRequest extends JsonParcelable {

	private String languageCode;
	private String orderOptionType;
	private List<OrderItem> orderItems;

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getOrderOptionType() {
		return orderOptionType;
	}

	public void setOrderOptionType(String orderOptionType) {
		this.orderOptionType = orderOptionType;
	}

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	public static final Creator<OrderOfferRequest> CREATOR = creator(OrderOfferRequest.class);
}
