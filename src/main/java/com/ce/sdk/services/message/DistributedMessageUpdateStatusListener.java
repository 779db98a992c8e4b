package com.ce.sdk.services.message;

import com.incentivio.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on DistributedMessageService; called once for each status change.
 */
public interface DistributedMessageUpdateStatusListener {

	void onDistributedMessageUpdateStatusSuccess(MessageStatusUpdateResponse response);

	void onDistributedMessageUpdateStatusError(IncentivioException error);
}
