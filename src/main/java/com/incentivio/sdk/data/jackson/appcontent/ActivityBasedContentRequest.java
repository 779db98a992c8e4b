package com.incentivio.sdk.data.jackson.appcontent;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks for the content (offers, messages) a user earns by an activity, such as sharing: each event
 * name (for example "socialmedia:fb") with the content it was done on ("OFF:" offer id, "MSG:"
 * message id). An anonymous request names the client instead of a user.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ActivityBasedContentRequest implements Serializable {

	private final String languageCode;
	private final String latitude;
	private final String longitude;
	private final String localDateTime;
	private final HashMap<String, ArrayList<String>> events;
	private String clientId;

	public ActivityBasedContentRequest(String languageCode, String latitude, String longitude, String localDateTime,
			HashMap<String, ArrayList<String>> events) {
		this.languageCode = languageCode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.localDateTime = localDateTime;
		this.events = events;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
