package com.incentivio.sdk.data.jackson.dynamicenvironments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One backend environment the server lists: its name, an optional description and its base URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicEnvironmentsResponse implements Serializable {

	private String environmentName;
	private String environmentDescription;
	private String baseUrl;

	public String getEnvironmentName() {
		return environmentName;
	}

	public String getEnvironmentDescription() {
		return environmentDescription;
	}

	public String getBaseUrl() {
		return baseUrl;
	}
}
