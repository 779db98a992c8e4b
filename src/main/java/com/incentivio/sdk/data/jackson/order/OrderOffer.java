/*
 * Describes an offer for the current order: ids, display texts and image, an int type code, a
 * discount amount, flags for a variable amount or variable points, and the points and balance
 * available. Only the offer id and title have setters; the rest come from the reply.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * An offer the user may apply to the order; amounts in thousandths.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOffer extends JsonParcelable {

	private String offerId;
	private String distributedOfferId;
	private String title;
	private String longDescription;
	private String smallImage;
	/**
	 * Kept as the raw int the reply sends; no constants for it exist in this type.
	 */
	private int offerType;
	private int discountAmount;
	private boolean variableAmount;
	private boolean variablePoints;
	private int pointsCost;
	private int availablePoints;
	/**
	 * A double, unlike the int amounts and points above, and nothing here converts between them.
	 */
	private double availableBalance;

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getDistributedOfferId() {
		return distributedOfferId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public int getOfferType() {
		return offerType;
	}

	public int getDiscountAmount() {
		return discountAmount;
	}

	public boolean isVariableAmount() {
		return variableAmount;
	}

	public boolean isVariablePoints() {
		return variablePoints;
	}

	public int getPointsCost() {
		return pointsCost;
	}

	public int getAvailablePoints() {
		return availablePoints;
	}

	public double getAvailableBalance() {
		return availableBalance;
	}

	/**
	 * Parcel creator from the inherited creator helper, keyed on this class.
	 */
	public static final Creator<OrderOffer> CREATOR = creator(OrderOffer.class);
}
