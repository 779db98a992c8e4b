/*
 * Builds every question row once, in the constructor, and hands the same View back from getView,
 * so ListView recycling never reuses a row for another question and its input survives scrolling.
 * Answers are read straight out of those widgets: getAnswerHashMap walks rows and questions in
 * parallel by index, and isValidateAnswersList builds that map and checks each required question
 * against it. A question whose type is anything other than CHOICE is treated as free text.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.incentivio.sdk.data.jackson.survey.Answer;
import com.incentivio.sdk.data.jackson.survey.SurveyResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The survey's questions, one row each: a text field for a TEXT question, a choice list (its first
 * entry empty) for a CHOICE one; required ones are marked with "*". Rows are kept, so what was
 * typed or chosen stays while the list scrolls.
 */
public class SurveyListAdapter extends BaseAdapter {

    private final List<SurveyResponse.Question> questions;
    /**
     * Parallel to questions, so rows[i] is the row of questions.get(i); sized once here, so the
     * question list must not change size afterwards.
     */
    private final View[] rows;

    public SurveyListAdapter(Context context, List<SurveyResponse.Question> questions) {
        this.questions = questions;
        rows = new View[questions.size()];
        for (int i = 0; i < rows.length; i++) {
            SurveyResponse.Question question = questions.get(i);
            // Inflated with a null root, so the layout's root layout attributes are not applied at
            // this point.
            rows[i] = LayoutInflater.from(context).inflate(R.layout.survey_question_row, null);
            ((TextView) rows[i].findViewById(R.id.survey_question_text)).setText(question.isRequired()
                    ? question.getText() + " *" : question.getText());
            Spinner choices = rows[i].findViewById(R.id.survey_question_choices);
            if ("CHOICE".equals(question.getType())) {
                List<Object> entries = new ArrayList<>();
                // The empty first entry is the initial selection, so a CHOICE question stays
                // unanswered until a real choice is picked.
                entries.add("");
                entries.addAll(question.getChoices());
                choices.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, entries));
                // A CHOICE row hides its text field and a TEXT row hides its spinner, so each row
                // shows exactly one input.
                rows[i].findViewById(R.id.survey_question_answer).setVisibility(View.GONE);
            } else {
                choices.setVisibility(View.GONE);
            }
        }
    }

    /** The answers given so far, by question id: a CHOICE question's once chosen, a TEXT one's always. */
    public HashMap<String, Answer> getAnswerHashMap() {
        HashMap<String, Answer> answers = new HashMap<>();
        for (int i = 0; i < rows.length; i++) {
            SurveyResponse.Question question = questions.get(i);
            if ("CHOICE".equals(question.getType())) {
                Object choice = ((Spinner) rows[i].findViewById(R.id.survey_question_choices)).getSelectedItem();
                // Only a SurveyResponse.Choice counts; the blank String entry at index 0 leaves
                // the question out of the map entirely.
                if (choice instanceof SurveyResponse.Choice) {
                    answers.put(question.getQuestionId(), new Answer(question.getQuestionId(), null,
                            Collections.singletonList(((SurveyResponse.Choice) choice).getChoiceId())));
                }
            } else {
                // Every text question gets an entry, trimmed, so a blank or whitespace-only answer
                // is stored as an empty string rather than left out.
                answers.put(question.getQuestionId(), new Answer(question.getQuestionId(),
                        ((EditText) rows[i].findViewById(R.id.survey_question_answer)).getText().toString().trim(), null));
            }
        }
        return answers;
    }

    /** True when every required question has an answer. */
    public boolean isValidateAnswersList() {
        HashMap<String, Answer> answers = getAnswerHashMap();
        for (SurveyResponse.Question question : questions) {
            Answer answer = answers.get(question.getQuestionId());
            // A missing entry means a CHOICE question still on its blank entry; choice answers
            // carry choice ids, so the text check is reached only for text answers. Example: a
            // required text question answered with two spaces yields "" and fails.
            if (question.isRequired() && (answer == null || (answer.getChoiceIds() == null && answer.getTextAnswer().isEmpty()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; each position always gets its own prebuilt row.
        return rows[position];
    }
}
