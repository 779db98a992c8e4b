/*
 * Receives the requested menu item, or the failure of reading it as an IncentivioException.
 */
package com.ce.sdk.services.item;

import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of ItemDetailsService.
 */
public interface ItemDetailsListener {

	void onItemDetailsSuccess(Item item);

	void onItemDetailsFailed(IncentivioException exception);
}
