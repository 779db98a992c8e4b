/*
 * Receives the result of one GroupRetrievalService request: the group on success, or the error.
 */
package com.ce.sdk.services.mobilelist;

import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of GroupRetrievalService.
 */
public interface GroupRetrievalListener {

	void onSuccess(GroupResponse groupResponse);

	void onError(IncentivioException exception);
}
