/*
 * Callbacks for a device unregister: success carries no data, failure an IncentivioException.
 */
package com.ce.sdk.services.devicemanager;

import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Receives the result of GCMDeviceUnregisterService.unregisterDevice.
 */
public interface GCMDeviceUnregisterListener {

	void onUnregisterDeviceSuccess();

	void onUnregisterError(IncentivioException e);
}
