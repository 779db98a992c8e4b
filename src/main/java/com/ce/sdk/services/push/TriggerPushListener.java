package com.ce.sdk.services.push;

/**
 * Receives the result of TriggerPushService.trigger.
 */
public interface TriggerPushListener {

	void onPushTriggerSuccess();

	void onPushTriggerError();
}
