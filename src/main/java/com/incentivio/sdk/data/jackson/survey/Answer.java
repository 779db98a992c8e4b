package com.incentivio.sdk.data.jackson.survey;

import java.io.Serializable;
import java.util.List;

/**
 * One question's answer: the chosen choices of a CHOICE question, or the text of a TEXT one.
 */
public class Answer implements Serializable {

	private final String questionId;
	private final String textAnswer;
	private final List<String> choiceIds;

	public Answer(String questionId, String textAnswer, List<String> choiceIds) {
		this.questionId = questionId;
		this.textAnswer = textAnswer;
		this.choiceIds = choiceIds;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getTextAnswer() {
		return textAnswer;
	}

	public List<String> getChoiceIds() {
		return choiceIds;
	}
}
