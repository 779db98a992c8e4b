/*
 * Receives the outcome of loading environments: an ArrayList of DynamicEnvironmentsResponse on
 * success, or an IncentivioException coded 1004 or 1003 on failure.
 */
package com.ce.sdk.services.dynamicenvironment;

import com.incentivio.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.ArrayList;

/**
 * Receives the environments that DynamicEnvironmentService.getDynamicEnvironments loads.
 */
public interface DynamicEnvironmentListener {

	void onDynamicEnvironmentServiceSuccess(ArrayList<DynamicEnvironmentsResponse> response);

	void onDynamicEnvironmentServiceError(IncentivioException exception);
}
