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
	private double amountToRedeem;
	private int pointsToSpend;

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

	public static final Creator<OrderOfferApplyRequest> CREATOR = creator(OrderOfferApplyRequest.class);
}
