package com.incentivio.sdk.configs;

/**
 * Where the SDK's services reach the backend and for whom: set up by the application at start.
 */
public class SDKContext {

	private static final SDKContext CONTEXT_INSTANCE = new SDKContext();

	private String baseUrl;
	private String baseApiName;
	private String clientId;
	private String languageCode;
	private String accessToken;

	public static SDKContext getContextInstance() {
		return CONTEXT_INSTANCE;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseApiName() {
		return baseApiName;
	}

	public void setBaseApiName(String baseApiName) {
		this.baseApiName = baseApiName;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * The signed-in session's token, sent by RestTemplateFactory.getAuthRestTemplate().
	 */
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
