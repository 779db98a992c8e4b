package com.ce.sdk.services.message;

import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.List;

/**
 * Set on DistributedMessageService; called once for each request with the message, the user's
 * messages, or the error.
 */
public interface DistributedMessageListener {

	void onDistributedMessageServiceSuccess(DistributedMessageResponse distributedMessageResponse);

	default void onDistributedMessagesServiceSuccess(List<DistributedMessageResponse> distributedMessages) {
	}

	void onDistributedMessageServiceError(IncentivioException error);
}
