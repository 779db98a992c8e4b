/*
 * Builds the body of a recommendation request from the client, user, order and store ids, the
 * order date, the basket value, the time zone and the order's lines. Each field is set through its
 * setter, and getters expose it to Jackson. JsonParcelable's creator helper supplies the CREATOR.
 */
package com.incentivio.sdk.data.jackson.recommendations;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * An order, for which items are recommended.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationRequest extends JsonParcelable {

	private String clientId;
	private String userId;
	private String orderDate;
	/**
	 * Held as text, so the caller decides how the amount is formatted; nothing here converts or
	 * checks it.
	 */
	private String initialBasketValue;
	/**
	 * Stays null until setOrderItems is called; the list is stored as passed, so later changes to
	 * it by the caller show up here.
	 */
	private List<RecommendationItemRequest> orderItems;
	private String orderId;
	private String locationId;
	private String timeZone;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Plain text whose format is chosen by the caller; nothing here parses or validates it.
	 */
	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getInitialBasketValue() {
		return initialBasketValue;
	}

	public void setInitialBasketValue(String initialBasketValue) {
		this.initialBasketValue = initialBasketValue;
	}

	public List<RecommendationItemRequest> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<RecommendationItemRequest> orderItems) {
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

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public static final Creator<RecommendationRequest> CREATOR = creator(RecommendationRequest.class);
}
