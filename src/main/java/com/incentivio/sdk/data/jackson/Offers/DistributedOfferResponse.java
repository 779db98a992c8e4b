package com.incentivio.sdk.data.jackson.Offers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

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
	private String longDescription;
	private String smallImage;
	private String mediumImage;
	private Date redemptionEndDate;
	private String code;
	/** QRCODE or BARCODE. */
	private String codeFormat;
	/** INTEGRATED (with a mobile order), STANDALONE (in the store). */
	private List<String> purchaseTypes;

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

	public String getLongDescription() {
		return longDescription;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public String getMediumImage() {
		return mediumImage;
	}

	/** The last day the offer may be redeemed, when it has one. */
	public Date getRedemptionEndDate() {
		return redemptionEndDate;
	}

	public String getCode() {
		return code;
	}

	public String getCodeFormat() {
		return codeFormat;
	}

	public List<String> getPurchaseTypes() {
		return purchaseTypes;
	}
}
