/*
 * Models one order as the backend sends it: its identity and store, fulfilment times, option
 * texts, delivery data, lines, totals, discounts, count map and payment checks. Fields are filled
 * from JSON. Nine of them have setters (client, location, status, order type, restriction flag,
 * preset id, requested fulfil time, note, delivery), and these are the values a caller can change
 * before sending an order back. Getters hand out the stored objects and lists themselves, not
 * copies, so changing a returned list changes this order. Unknown JSON keys are skipped.
 */
package com.incentivio.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;
import java.util.Map;

/**
 * An order: its store, type, time, lines, totals, discounts and, once placed, its checks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order extends JsonParcelable {

	private String orderId;
	private String orderNumber;
	private String clientId;
	private String locationId;
	private String locationName;
	private String merchantId;
	/**
	 * Jackson maps this from the enum constant names OPEN and PLACED, and with its default
	 * settings any other string fails the read.
	 */
	private OrderStatus status;
	private String orderType;
	/**
	 * Primitive, so a JSON reply without this key leaves it false rather than null.
	 */
	private boolean restrictedOrder;
	private String presetOrderId;
	/**
	 * The three times are kept as raw strings, and nothing here parses them or checks their format
	 * or order.
	 */
	private String requestedFulfillTime;
	private String orderFulfillTime;
	private String closedTime;
	private String orderNote;
	private String orderInstructions;
	/**
	 * Separate from the instructions inside delivery, and nothing here keeps the two in step.
	 */
	private String deliveryInstructions;
	private DeliveryInfo delivery;
	private String orderOptionName;
	private String orderOptionInformation;
	private String orderOptionInstructions;
	private String orderOptionUserResponse;
	private String trackingUrl;
	/**
	 * False when the key is absent, like restrictedOrder.
	 */
	private boolean displayImHereButton;
	/**
	 * These collections stay null, not empty, when their keys are absent from the JSON, so callers
	 * must check for null before iterating.
	 */
	private List<OrderItem> orderItems;
	private OrderTotal orderTotal;
	private List<OrderDiscount> orderDiscounts;
	private Map<String,Integer> itemsCountDetails;
	private List<PaymentCheck> checks;
	private String txZoneId;
	private String orderSource;
	private String orderOpenDate;
	private String checkStatus;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public OrderStatus getStatus() {
		return status;
	}

	public void setStatus(OrderStatus status) {
		this.status = status;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public boolean isRestrictedOrder() {
		return restrictedOrder;
	}

	public void setRestrictedOrder(boolean restrictedOrder) {
		this.restrictedOrder = restrictedOrder;
	}

	public String getPresetOrderId() {
		return presetOrderId;
	}

	public void setPresetOrderId(String presetOrderId) {
		this.presetOrderId = presetOrderId;
	}

	public String getRequestedFulfillTime() {
		return requestedFulfillTime;
	}

	public void setRequestedFulfillTime(String requestedFulfillTime) {
		this.requestedFulfillTime = requestedFulfillTime;
	}

	public String getOrderFulfillTime() {
		return orderFulfillTime;
	}

	public String getClosedTime() {
		return closedTime;
	}

	public String getOrderNote() {
		return orderNote;
	}

	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}

	public String getOrderInstructions() {
		return orderInstructions;
	}

	public String getDeliveryInstructions() {
		return deliveryInstructions;
	}

	public DeliveryInfo getDelivery() {
		return delivery;
	}

	public void setDelivery(DeliveryInfo delivery) {
		this.delivery = delivery;
	}

	public String getOrderOptionName() {
		return orderOptionName;
	}

	public String getOrderOptionInformation() {
		return orderOptionInformation;
	}

	public String getOrderOptionInstructions() {
		return orderOptionInstructions;
	}

	public String getOrderOptionUserResponse() {
		return orderOptionUserResponse;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public boolean isDisplayImHereButton() {
		return displayImHereButton;
	}

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	public OrderTotal getOrderTotal() {
		return orderTotal;
	}

	public List<OrderDiscount> getOrderDiscounts() {
		return orderDiscounts;
	}

	public Map<String,Integer> getItemsCountDetails() {
		return itemsCountDetails;
	}

	public List<PaymentCheck> getChecks() {
		return checks;
	}

	public String getTxZoneId() {
		return txZoneId;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public String getOrderOpenDate() {
		return orderOpenDate;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	/**
	 * Parcel creator from the inherited creator helper, keyed on this class, as in the other
	 * parcelable types here.
	 */
	public static final Creator<Order> CREATOR = creator(Order.class);
}
