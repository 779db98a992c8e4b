package com.ce.sdk.services.survey;

import com.incentivio.sdk.data.jackson.survey.SurveyResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on GetSurveyQuestionService; called once for each survey read.
 */
public interface SurveyRetrieveListener {

	void onSurveyRequestServiceSuccess(SurveyResponse surveyResponse);

	void onSurveyRequestServiceError(IncentivioException exception);
}
