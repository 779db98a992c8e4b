/*
 * Callback pair for an easy-order lookup: it gets the PresetOrderConfig on success, or the
 * IncentivioException for the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of EasyOrderService.
 */
public interface EasyOrderListener {

	void onEasyOrderRetrieveSuccess(PresetOrderConfig presetOrderConfig);

	void onEasyOrderError(IncentivioException exception);
}
