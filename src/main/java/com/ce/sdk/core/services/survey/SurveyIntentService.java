/*
 * Handles two survey requests, chosen by whether ANSWERS_KEY is present rather than by the
 * intent's action. With answers, it posts them and replies on BROADCAST_ACTION_SUBMIT under
 * SUBMIT_KEY. Without answers, it reads the survey in the given language and replies on
 * BROADCAST_ACTION_SURVEY under SURVEY_KEY. Both calls use the "/surveys/{id}" template, which
 * RestTemplate fills from its trailing arguments. The static error method turns a reply's error
 * extras back into an IncentivioException.
 */
package com.ce.sdk.core.services.survey;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.survey.SurveyResponse;
import com.incentivio.sdk.data.jackson.survey.SurveySubmitResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.web.client.RestTemplate;

import java.util.Collections;

/**
 * An {@link IntentService} subclass that reads a survey or, given answers, sends them, and answers
 * GetSurveyQuestionService or SubmitSurveyAnswersService by a local broadcast.
 */
public class SurveyIntentService extends IntentService {

    private static final String TAG = "SurveyIntentService";

    public static final String BROADCAST_ACTION_SURVEY = "com.ce.sdk.core.services.survey.broadcast_survey";
    public static final String BROADCAST_ACTION_SUBMIT = "com.ce.sdk.core.services.survey.broadcast_survey_submit";
    public static final String SURVEY_ID_KEY = "survey_id";
    public static final String LANGUAGE_KEY = "language_code";
    public static final String ANSWERS_KEY = "survey_answers";
    public static final String SURVEY_KEY = "survey_response";
    public static final String SUBMIT_KEY = "survey_submit_response";

    public SurveyIntentService() {
        super("SurveyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SDKContext sdkContext = SDKContext.getContextInstance();
        // {id} and the later {langCode} are URI variables that RestTemplate fills in argument
        // order. For example, survey "s1" with language "en" becomes ".../surveys/s1?langCode=en".
        String url = sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + "/surveys/{id}";
        String surveyId = intent.getStringExtra(SURVEY_ID_KEY);
        // The key's presence alone picks a submit, even when the value stored under it is null.
        boolean submit = intent.hasExtra(ANSWERS_KEY);
        Intent replyIntent = new Intent(submit ? BROADCAST_ACTION_SUBMIT : BROADCAST_ACTION_SURVEY);
        try {
            RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
            if (submit) {
                // The answers are posted as {"answers": ...} to "/surveys/{id}/answers", with
                // surveyId filling {id}.
                replyIntent.putExtra(SUBMIT_KEY, restTemplate.postForObject(url + "/answers",
                        Collections.singletonMap("answers", intent.getSerializableExtra(ANSWERS_KEY)), SurveySubmitResponse.class, surveyId));
            } else {
                // The two variables fill the template in order: surveyId goes to {id} and the
                // language code to {langCode}.
                replyIntent.putExtra(SURVEY_KEY, restTemplate.getForObject(url + "?langCode={langCode}",
                        SurveyResponse.class, surveyId, intent.getStringExtra(LANGUAGE_KEY)));
            }
        } catch (IncentivioRestClientException e) {
            // This catch comes before the general one so that the server's code and message reach
            // the reply.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        // The reply is sent whether the request succeeded or a failure was caught.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }

    /** The error a reply carries, or null for a good reply. */
    public static IncentivioException error(Intent intent, String description) {
        // is_error is checked first, so a successful reply yields null. Otherwise a server code
        // gives 1004, and any other failure gives 1003 with the caller's description and the
        // exception text.
        if (!intent.getBooleanExtra("is_error", false)) {
            return null;
        }
        if (intent.hasExtra("incentivio_code")) {
            return new IncentivioException(1004, intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message"));
        }
        return new IncentivioException(1003, description, intent.getStringExtra("exception"));
    }
}
