package com.ce.sdk.services.point;

import com.incentivio.sdk.data.jackson.point.PointScanResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on PointScanService; called once for each scanned code.
 */
public interface PointScanListener {

	void onPointScanSuccess(PointScanResponse response);

	void onPointScanError(IncentivioException error);
}
