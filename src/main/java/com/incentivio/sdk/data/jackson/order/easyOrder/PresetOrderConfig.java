/*
 * Describes the preset behind an easy-order code: ids, code and description, store and order type,
 * instructions, restriction, date and time selection modes, the requested fulfil date and time,
 * delivery data and a confirmation-page flag. It is read from JSON, and requestedFulfillTime is
 * the only field a caller can change.
 */
package com.incentivio.sdk.data.jackson.order.easyOrder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;
import com.incentivio.sdk.data.jackson.order.DeliveryInfo;

/**
 * A preset order behind an easy-order code: its store, type, time and delivery.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PresetOrderConfig extends JsonParcelable {

	private String presetOrderConfigId;
	private String code;
	private String description;
	private String locationId;
	private String orderType;
	private String orderInstructions;
	private String restrictionType;
	/**
	 * The modes and the restriction type are raw strings, and no enum constrains their values
	 * here.
	 */
	private String dateSelectionMode;
	private String timeSelectionMode;
	/**
	 * Date and time are separate strings, and nothing here combines or parses them.
	 */
	private String requestedFulfillDate;
	private String requestedFulfillTime;
	/**
	 * Reuses DeliveryInfo, so its address and instructions are read with that type's rules.
	 */
	private DeliveryInfo deliveryInfo;
	private boolean displayPresetValueConfirmationPage;

	public String getPresetOrderConfigId() {
		return presetOrderConfigId;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getLocationId() {
		return locationId;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderInstructions() {
		return orderInstructions;
	}

	public String getRestrictionType() {
		return restrictionType;
	}

	public String getDateSelectionMode() {
		return dateSelectionMode;
	}

	public String getTimeSelectionMode() {
		return timeSelectionMode;
	}

	public String getRequestedFulfillDate() {
		return requestedFulfillDate;
	}

	public String getRequestedFulfillTime() {
		return requestedFulfillTime;
	}

	public void setRequestedFulfillTime(String requestedFulfillTime) {
		this.requestedFulfillTime = requestedFulfillTime;
	}

	public DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

	public boolean isDisplayPresetValueConfirmationPage() {
		return displayPresetValueConfirmationPage;
	}

	public static final Creator<PresetOrderConfig> CREATOR = creator(PresetOrderConfig.class);
}
