/*
 * Gives a read-only view of one distributed message as the server returns it: ids, type, optional
 * survey id, status, text, image references and share fields. Any-visibility field detection lets
 * Jackson fill the private fields directly and ignore unknown properties. The class offers no
 * setters, so code outside it cannot change the values after the read.
 */
package com.incentivio.sdk.data.jackson.message;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One message as distributed to a user, with its status (NEW, READ) and what sharing it shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DistributedMessageResponse implements Serializable {

	/**
	 * distributedMessageId names the copy sent to this user and messageId the message itself;
	 * DistributedMessageRequest and DistributedMessageStatusUpdateRequest both take
	 * distributedMessageId.
	 */
	private String distributedMessageId;
	private String messageId;
	private String messageType;
	private String surveyId;
	/**
	 * Kept as a raw string rather than an enum, so an unexpected status value deserializes without
	 * error.
	 */
	private String status;
	private String title;
	private String shortDescription;
	private String longDescription;
	private String smallImage;
	private String mediumImage;
	private String shareURL;
	private String shareTitle;
	private String shareShortDesc;
	private String shareSentence;

	public String getDistributedMessageId() {
		return distributedMessageId;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public String getMediumImage() {
		return mediumImage;
	}

	public String getShareURL() {
		return shareURL;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareShortDesc() {
		return shareShortDesc;
	}

	public String getShareSentence() {
		return shareSentence;
	}
}
