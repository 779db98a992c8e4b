/*
 * Lets a bound client send survey answers. submitSurvey starts SurveyIntentService with the survey
 * id and the answer list. The reply on BROADCAST_ACTION_SUBMIT is passed to the
 * SurveySubmitListener set through setSubmitMessageListener. It starts the same worker as
 * GetSurveyQuestionService but listens on a different broadcast action constant.
 */
package com.ce.sdk.services.survey;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.survey.SurveyIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.survey.Answer;
import com.incentivio.sdk.data.jackson.survey.SurveySubmitResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.ArrayList;

/**
 * Bound service that sends a survey's answers; SurveyIntentService does the work and its reply is
 * passed to the listener.
 */
public class SubmitSurveyAnswersService extends Service {

	private LocalBinder<SubmitSurveyAnswersService> binder;

	/**
	 * Read at reply time, not at submitSurvey, so it must be set before the broadcast arrives.
	 */
	private SurveySubmitListener surveySubmitListener = null;

	private final BroadcastReceiver submitBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null from SurveyIntentService.error means success, and then the
			// SurveySubmitResponse is read as a Serializable under SUBMIT_KEY.
			IncentivioException error = SurveyIntentService.error(intent, "No SurveySubmitResponse");
			if (error != null) {
				surveySubmitListener.onSurveySubmitServiceError(error);
			} else {
				surveySubmitListener.onSurveySubmitServiceSuccess(
						(SurveySubmitResponse) intent.getSerializableExtra(SurveyIntentService.SUBMIT_KEY));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<SubmitSurveyAnswersService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(submitBroadcastReceiver,
				new IntentFilter(SurveyIntentService.BROADCAST_ACTION_SUBMIT));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(submitBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void submitSurvey(String surveyId, ArrayList<Answer> answers) {
		// The ArrayList goes through the Serializable overload of putExtra, so the Answer items
		// are serialized with it. No argument or listener check is made.
		startService(new Intent(this, SurveyIntentService.class).putExtra(SurveyIntentService.SURVEY_ID_KEY, surveyId)
				.putExtra(SurveyIntentService.ANSWERS_KEY, answers));
	}

	public void setSubmitMessageListener(SurveySubmitListener listener) {
		this.surveySubmitListener = listener;
	}
}
