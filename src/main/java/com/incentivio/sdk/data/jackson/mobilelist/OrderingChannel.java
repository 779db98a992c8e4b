package com.incentivio.sdk.data.jackson.mobilelist;

/**
 * The channels an item may be ordered through.
 */
public enum OrderingChannel {
	MOBILE, WEB
}
