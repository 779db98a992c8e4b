package com.incentivio.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;
import com.incentivio.sdk.data.jackson.mobilelist.DisplayInfo;

import java.util.List;

/**
 * A store: its id, names, address and ordering settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Store extends JsonParcelable {

	private String storeId;
	private String timeZone;
	private String title;
	private List<DisplayInfo> displayInfo;
	private boolean pickupAsapSupported;
	private boolean deliveryAsapSupported;
	private boolean disableTipping;
	private boolean paymentOptional;
	private OrderValueLimits pickupOrderValueLimits;
	private OrderValueLimits deliveryOrderValueLimits;
	private String openTime;
	private String closeTime;
	private String address;
	private double distance;
	private String phoneNumber;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getTitle() {
		return title;
	}

	public List<DisplayInfo> getDisplayInfo() {
		return displayInfo;
	}

	public boolean isPickupAsapSupported() {
		return pickupAsapSupported;
	}

	public boolean isDeliveryAsapSupported() {
		return deliveryAsapSupported;
	}

	public boolean isDisableTipping() {
		return disableTipping;
	}

	/** Whether an order may be placed unpaid, to pay at the store. */
	public boolean isPaymentOptional() {
		return paymentOptional;
	}

	public OrderValueLimits getPickupOrderValueLimits() {
		return pickupOrderValueLimits;
	}

	public OrderValueLimits getDeliveryOrderValueLimits() {
		return deliveryOrderValueLimits;
	}

	/** When the store starts taking orders for the day, "HH:mm". */
	public String getOpenTime() {
		return openTime;
	}

	/** When the store stops taking orders for the day, "HH:mm". */
	public String getCloseTime() {
		return closeTime;
	}

	public String getAddress() {
		return address;
	}

	/** Miles from the position the store list was asked for; 0 when none was known. */
	public double getDistance() {
		return distance;
	}

	/** The number the order history's call button dials. */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public static final Creator<Store> CREATOR = creator(Store.class);

	/** The store's time zone id, e.g. "America/Chicago". */
	public String getTimeZone() {
		return timeZone;
	}
}
