/*
 * Request body asking which offers fit an order. It holds the language, option type, the order's
 * lines, order and location ids, coordinates and local time, each with a getter and setter.
 */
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
	/**
	 * Reuses OrderItem, so under Jackson's default inclusion every OrderItem property is written
	 * for each line, including price and totals, whether set or not.
	 */
	private List<OrderItem> orderItems;
	private String orderId;
	private String locationId;
	/**
	 * Coordinates and time are strings passed through unchanged.
	 */
	private String latitude;
	private String longitude;
	private String localDateTime;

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

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLocalDateTime() {
		return localDateTime;
	}

	public void setLocalDateTime(String localDateTime) {
		this.localDateTime = localDateTime;
	}

	/**
	 * Parcel creator from the inherited creator helper, keyed on this class.
	 */
	public static final Creator<OrderOfferRequest> CREATOR = creator(OrderOfferRequest.class);
}
