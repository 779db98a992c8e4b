package com.ce.sdk.services.survey;

import com.incentivio.sdk.data.jackson.survey.SurveySubmitResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on SubmitSurveyAnswersService; called once for each submit.
 */
public interface SurveySubmitListener {

	void onSurveySubmitServiceSuccess(SurveySubmitResponse surveyResponse);

	void onSurveySubmitServiceError(IncentivioException exception);
}
