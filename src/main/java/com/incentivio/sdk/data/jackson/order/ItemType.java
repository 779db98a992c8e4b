package com.incentivio.sdk.data.jackson.order;

/**
 * What an order line is.
 */
public enum ItemType {
	ITEM
}
