package com.incentivio.sdk.data.jackson.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The server's receipt of a survey's answers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveySubmitResponse implements Serializable {
}
