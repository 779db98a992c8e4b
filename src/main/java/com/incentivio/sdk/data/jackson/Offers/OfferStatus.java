package com.incentivio.sdk.data.jackson.Offers;

/**
 * The offer lists a user can ask for.
 */
public enum OfferStatus {
	READ, SAVED, EXPIRED
}
