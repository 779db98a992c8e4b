/*
 * Models a survey read from JSON. Field visibility is set to ANY on every class, so Jackson fills
 * the private fields directly and no setters are needed. A survey holds display texts and
 * questions, and each question may hold a list of choices. Unknown keys are ignored at each level.
 */
package com.incentivio.sdk.data.jackson.survey;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * A survey: what it shows above and below its questions, and the questions (TEXT or CHOICE).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SurveyResponse implements Serializable {

	private List<SurveyDisplayInfo> surveyDisplayInfos;
	private List<Question> questions;

	public List<SurveyDisplayInfo> getSurveyDisplayInfos() {
		return surveyDisplayInfos;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
	public static class SurveyDisplayInfo implements Serializable {
		private String shortDescription;
		private String longDescription;

		public String getShortDescription() {
			return shortDescription;
		}

		public String getLongDescription() {
			return longDescription;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
	public static class Question implements Serializable {
		private String questionId;
		private String text;
		private String type;
		/**
		 * Reads as false when the JSON omits it.
		 */
		private boolean required;
		/**
		 * May be null when the JSON has no choices, for example for a question answered with text.
		 */
		private List<Choice> choices;

		public String getQuestionId() {
			return questionId;
		}

		public String getText() {
			return text;
		}

		public String getType() {
			return type;
		}

		public boolean isRequired() {
			return required;
		}

		public List<Choice> getChoices() {
			return choices;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
	public static class Choice implements Serializable {
		private String choiceId;
		/**
		 * There is no getter for the text; it is reached only through toString.
		 */
		private String text;

		public String getChoiceId() {
			return choiceId;
		}

		/**
		 * Returns the raw text, so code that displays objects by their toString shows the choice's
		 * label directly. The result is null when the JSON had no text.
		 */
		@Override
		public String toString() {
			return text;
		}
	}
}
