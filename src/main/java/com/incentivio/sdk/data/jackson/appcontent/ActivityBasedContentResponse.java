/*
 * Holds what an activity earned: a MessageList wrapping distributed messages and an OffersResponse
 * with the offers. Field visibility is set to any, so Jackson reads the private fields directly,
 * and it skips unknown properties.
 */
package com.incentivio.sdk.data.jackson.appcontent;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.Offers.OffersResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The messages and offers an activity earned.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ActivityBasedContentResponse implements Serializable {

	/**
	 * Null when the response has no messageList object, so check it before calling getMessages.
	 */
	private MessageList messageList;
	private OffersResponse offerList;

	public MessageList getMessageList() {
		return messageList;
	}

	public OffersResponse getOfferList() {
		return offerList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
	public static class MessageList implements Serializable {

		private List<DistributedMessageResponse> messages;

		public List<DistributedMessageResponse> getMessages() {
			return messages;
		}
	}
}
