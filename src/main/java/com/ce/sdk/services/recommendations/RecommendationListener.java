/*
 * Callback pair for one recommendations request: either the parsed response or the exception
 * describing why it failed.
 */
package com.ce.sdk.services.recommendations;

import com.incentivio.sdk.data.jackson.recommendations.RecommendationResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of RecommendationsService.
 */
public interface RecommendationListener {

	void onRecommendationSuccess(RecommendationResponse recommendationResponse);

	void onRecommendationError(IncentivioException exception);
}
