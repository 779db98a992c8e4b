package com.incentivio.sdk.data.jackson.Offers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One offer as distributed to a user, with its status in the user's lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DistributedOfferResponse implements Serializable {

	private String distributedOfferId;
	private String offerId;
	private String status;
	private String title;
	private String description;

	public String getDistributedOfferId() {
		return distributedOfferId;
	}

	public void setDistributedOfferId(String distributedOfferId) {
		this.distributedOfferId = distributedOfferId;
	}

	public String getOfferId() {
		return offerId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
