package com.ce.sdk.services.appcontent;

import com.incentivio.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on ActivityBasedContentService; called once for each request with the earned content or the
 * error.
 */
public interface ActivityBasedContentListener {

	void onActivityBasedContentServiceSuccess(ActivityBasedContentResponse response);

	void onActivityBasedContentServiceError(IncentivioException exception);
}
