package com.incentivio.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;
import com.incentivio.sdk.data.jackson.mobilelist.DisplayInfo;

import java.util.List;

/**
 * A store: its id, names and ordering settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Store extends JsonParcelable {

	private String storeId;
	private String title;
	private List<DisplayInfo> displayInfo;
	private boolean pickupAsapSupported;
	private boolean deliveryAsapSupported;
	private boolean disableTipping;
	private OrderValueLimits pickupOrderValueLimits;
	private OrderValueLimits deliveryOrderValueLimits;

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

	public OrderValueLimits getPickupOrderValueLimits() {
		return pickupOrderValueLimits;
	}

	public OrderValueLimits getDeliveryOrderValueLimits() {
		return deliveryOrderValueLimits;
	}

	public static final Creator<Store> CREATOR = creator(Store.class);
}
