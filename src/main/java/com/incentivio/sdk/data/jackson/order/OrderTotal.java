/*
 * Carries the totals of an order or a line in two forms, long amounts and double display amounts,
 * plus tax and charge summaries. Values come from JSON. Only displayTotal has a setter, and it
 * does not touch the long total, so after setDisplayTotal the two forms can disagree.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * An order's or a line's totals: amounts in thousandths, display amounts in currency units.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderTotal extends JsonParcelable {

	private long subtotal;
	private double displaySubtotal;
	private double displayPreDiscountSubtotal;
	private double displayTotalDiscountApplied;
	private double displayGratuity;
	private double displayTotal;
	private TaxSummary taxSummary;
	private ChargeSummary chargeSummary;
	private long tax;
	private long gratuity;
	/**
	 * The field and getter keep the spelling dicountTotal, and that spelling is also the JSON key
	 * Jackson reads for it.
	 */
	private long dicountTotal;
	private long total;
	private long preDiscountSubtotal;

	public long getSubtotal() {
		return subtotal;
	}

	public double getDisplaySubtotal() {
		return displaySubtotal;
	}

	public double getDisplayPreDiscountSubtotal() {
		return displayPreDiscountSubtotal;
	}

	public double getDisplayTotalDiscountApplied() {
		return displayTotalDiscountApplied;
	}

	public double getDisplayGratuity() {
		return displayGratuity;
	}

	public double getDisplayTotal() {
		return displayTotal;
	}

	/**
	 * Changes only the display value; total and the other amounts stay as read.
	 */
	public void setDisplayTotal(double displayTotal) {
		this.displayTotal = displayTotal;
	}

	public TaxSummary getTaxSummary() {
		return taxSummary;
	}

	public ChargeSummary getChargeSummary() {
		return chargeSummary;
	}

	public long getTax() {
		return tax;
	}

	public long getGratuity() {
		return gratuity;
	}

	public long getDicountTotal() {
		return dicountTotal;
	}

	/** The discount the applied offer takes off, as getDicountTotal. */
	@com.fasterxml.jackson.annotation.JsonIgnore
	public int getTotalDiscountApplied() {
		// Narrows the long to int, so a dicountTotal of 1500 returns 1500, while a value past int
		// range does not keep its value after the cast. The JsonIgnore keeps this derived getter
		// out of the JSON in both directions.
		return (int) dicountTotal;
	}

	public long getTotal() {
		return total;
	}

	public long getPreDiscountSubtotal() {
		return preDiscountSubtotal;
	}

	public static final Creator<OrderTotal> CREATOR = creator(OrderTotal.class);
}
