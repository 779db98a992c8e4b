/*
 * Request body for looking up an easy-order code, carrying the short code and a language code as
 * settable strings sent as set.
 */
package com.incentivio.sdk.data.jackson.order.easyOrder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * An easy-order short code to look up.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PreConfigOrderRequest extends JsonParcelable {

	/**
	 * No check on format or emptiness happens here.
	 */
	private String shortCode;
	private String languageCode;

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public static final Creator<PreConfigOrderRequest> CREATOR = creator(PreConfigOrderRequest.class);
}
