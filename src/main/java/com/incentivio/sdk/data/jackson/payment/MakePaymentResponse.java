package com.incentivio.sdk.data.jackson.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * The backend's answer to an order's payment and to its status: PENDING until the payment settles,
 * then SUCCESS.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MakePaymentResponse extends JsonParcelable {

	private String orderId;
	private String orderNumber;
	private String status;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public static final Creator<MakePaymentResponse> CREATOR = creator(MakePaymentResponse.class);
}
