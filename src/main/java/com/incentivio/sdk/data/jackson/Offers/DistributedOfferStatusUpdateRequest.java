package com.incentivio.sdk.data.jackson.Offers;

/**
 * The change-status body for a distributed offer, given its new status at once.
 */
public class DistributedOfferStatusUpdateRequest extends OfferStatusUpdateRequest {

	public DistributedOfferStatusUpdateRequest(String distributedOfferId, String redeemStatus) {
		super(distributedOfferId);
		setRedeemStatus(redeemStatus);
	}
}
