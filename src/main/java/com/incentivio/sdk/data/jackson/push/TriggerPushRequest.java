package com.incentivio.sdk.data.jackson.push;

import java.io.Serializable;

/**
 * The body of a test push: the message and the device (its type and push token) to send it to.
 */
public class TriggerPushRequest implements Serializable {

	private String message;
	private String deviceType;
	private String deviceId;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
