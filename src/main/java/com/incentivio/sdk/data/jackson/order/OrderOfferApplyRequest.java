/*
 * Request body for applying an offer. It carries the offer ids, an amount and points to spend, the
 * client's coordinates and local time, and the order option type, all settable and read back
 * through plain getters.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * An offer to apply to the order, with the amount or points to spend on a variable one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferApplyRequest extends JsonParcelable {

	private String offerId;
	private String distributedOfferId;
	/**
	 * Both spending fields are primitives, so an unset one is 0. Under Jackson's default inclusion
	 * it is still written to the JSON as 0 rather than left out.
	 */
	private double amountToRedeem;
	private int pointsToSpend;
	/**
	 * Coordinates and time are passed as strings exactly as set, with no parsing or range check
	 * here.
	 */
	private String latitude;
	private String longitude;
	private String localDateTime;
	/**
	 * A plain string, not an enum, so any value set here is sent as is.
	 */
	private String orderOptionType;

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getDistributedOfferId() {
		return distributedOfferId;
	}

	public void setDistributedOfferId(String distributedOfferId) {
		this.distributedOfferId = distributedOfferId;
	}

	public double getAmountToRedeem() {
		return amountToRedeem;
	}

	public void setAmountToRedeem(double amountToRedeem) {
		this.amountToRedeem = amountToRedeem;
	}

	public int getPointsToSpend() {
		return pointsToSpend;
	}

	public void setPointsToSpend(int pointsToSpend) {
		this.pointsToSpend = pointsToSpend;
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

	public String getOrderOptionType() {
		return orderOptionType;
	}

	public void setOrderOptionType(String orderOptionType) {
		this.orderOptionType = orderOptionType;
	}

	/**
	 * Parcel creator from the inherited creator helper, keyed on this class.
	 */
	public static final Creator<OrderOfferApplyRequest> CREATOR = creator(OrderOfferApplyRequest.class);
}
