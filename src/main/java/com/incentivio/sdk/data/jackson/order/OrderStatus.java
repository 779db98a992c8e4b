package com.incentivio.sdk.data.jackson.order;

/**
 * An order's state.
 */
public enum OrderStatus {
	OPEN, PLACED
}
