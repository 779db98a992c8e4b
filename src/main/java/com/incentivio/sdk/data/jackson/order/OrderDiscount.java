/*
 * A single discount entry with an id, a description and the amount taken off. Both Order and
 * OrderItem hold lists of it, and every field has a setter, so callers can build it as well as
 * read it from replies.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * A discount applied to an order or to one of its lines; amounts in thousandths.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDiscount extends JsonParcelable {

	private String discountId;
	private String description;
	/**
	 * Primitive int, so it reads 0 when the JSON has no such key.
	 */
	private int appliedDiscount;

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAppliedDiscount() {
		return appliedDiscount;
	}

	public void setAppliedDiscount(int appliedDiscount) {
		this.appliedDiscount = appliedDiscount;
	}

	/**
	 * Parcel creator from the inherited creator helper, keyed on this class.
	 */
	public static final Creator<OrderDiscount> CREATOR = creator(OrderDiscount.class);
}
