/*
 * Checks SurveyPageActivity against a survey message that addSurveyMessage adds to the backend
 * before each test, opened by open() with the extras CheckInResultActivity sends. Opening marks
 * the message READ and lists the server's questions. Submitting answers stores them under the
 * user, adds the survey's offer and shows a thank-you dialog; its positive button marks the
 * message DELETED and finishes with RESULT_OK. Submitting with nothing answered shows a prompt and
 * stores nothing. The h1000dp qualifier gives the screen the height the ListView needs to lay out
 * the rows the test reads through getChildAt.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A survey message; its questions come from the server, the answers reach it (and earn the
 * survey's offer), and a required question left empty is refused.
 */
@Config(qualifiers = "h1000dp")
public class SurveyPageActivityTest extends BackendTest {

    /**
     * Holds the live node in the backend data, so status changes the server makes show up here.
     */
    private JsonNode message;

    @Before
    public void addSurveyMessage() {
        // The message starts as NEW for user-1 and points at survey sv-1, the survey the page is
        // opened with.
        message = backend.data().withArray("messages").addObject().put("distributedMessageId", "dm-sv").put("userId", "user-1")
                .put("status", "NEW").put("messageType", "SURVEY").put("surveyId", "sv-1").put("title", "Tell us");
    }

    /** The survey page as CheckInResultActivity opens it for the survey message. */
    private SurveyPageActivity open() throws Exception {
        Intent intent = new Intent(app, SurveyPageActivity.class).putExtra("survey_short_description", "Two questions")
                .putExtra("survey_long_description", "Get a cookie").putExtra("survey_id", "sv-1")
                .putExtra("survey_title", "Tell us").putExtra("message_id", "dm-sv").putExtra("message_status", "NEW");
        // run() lets the question fetch and the read-status update finish before the test looks at
        // the screen.
        SurveyPageActivity activity = Robolectric.buildActivity(SurveyPageActivity.class, intent).setup().get();
        run();
        return activity;
    }

    /**
     * Returns the current CustomAlertDialog, or null when none is showing.
     */
    private static CustomAlertDialog dialog(SurveyPageActivity activity) {
        return (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
    }

    @Test
    public void theQuestionsComeFromTheServerAndTheAnswersReachIt() throws Exception {
        SurveyPageActivity activity = open();
        // Opening the page alone moves the message from NEW to READ.
        assertEquals("READ", message.path("status").asText());
        ListView list = activity.findViewById(R.id.lv_survey_question_list);
        // The shown text is the server's "Two quick questions", not the "Two questions" extra, so
        // the description comes from the server.
        assertEquals("Two quick questions", ((TextView) activity.findViewById(R.id.tv_short_description)).getText().toString());
        // Row 1 holds the required question, marked with a trailing *.
        assertEquals("How was your visit? *", ((TextView) list.getChildAt(1).findViewById(R.id.survey_question_text)).getText().toString());

        ((Spinner) list.getChildAt(1).findViewById(R.id.survey_question_choices)).setSelection(1);
        ((EditText) list.getChildAt(2).findViewById(R.id.survey_question_answer)).setText("More seats");
        // The bottom action submits the answers given in the spinner on row 1 and the text field
        // on row 2.
        activity.findViewById(R.id.view_bottom_action).performClick();
        run();
        // Responses are stored on the first survey, keyed by user-1.
        JsonNode answers = backend.data().withArray("surveys").get(0).path("responses").path("user-1");
        // Spinner position 1 was recorded as choice id c-1.
        assertEquals("c-1", answers.findValue("choiceIds").get(0).asText());
        assertTrue(answers.findValues("textAnswer").toString().contains("More seats"));
        // The earned offer is the sixth entry in the backend's offers.
        assertEquals("Free cookie", backend.data().withArray("offers").get(5).path("title").asText());

        assertEquals("Thank you for your answers.", dialog(activity).getMessage());
        // Pressing the dialog's positive button deletes the message and finishes the page with
        // RESULT_OK.
        dialog(activity).getDialog().findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        run();
        assertEquals("DELETED", message.path("status").asText());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRequiredQuestionLeftEmptyIsRefused() throws Exception {
        SurveyPageActivity activity = open();
        activity.findViewById(R.id.view_bottom_action).performClick();
        run();
        assertEquals("Please answer the questions marked with *.", dialog(activity).getMessage());
        // The survey has no responses field at all, so the refused form sent nothing.
        assertFalse(backend.data().withArray("surveys").get(0).has("responses"));
    }
}
