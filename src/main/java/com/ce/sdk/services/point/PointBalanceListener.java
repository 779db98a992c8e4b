/*
 * PointService calls one of these per reply; errors carry code 1004 when the reply had an
 * incentivio_code, else 1003.
 */
package com.ce.sdk.services.point;

import com.incentivio.sdk.data.jackson.point.PointBalanceResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

public interface PointBalanceListener {

    void onPointBalanceServiceSuccess(PointBalanceResponse pointBalanceResponse);

    void onPointBalanceServiceError(IncentivioException exception);
}
