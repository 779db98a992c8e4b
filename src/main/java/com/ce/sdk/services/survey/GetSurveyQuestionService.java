/*
 * Lets a bound client read a survey. retrieveSurvey starts SurveyIntentService with the survey id
 * and language code. The worker's reply on BROADCAST_ACTION_SURVEY is passed to the
 * SurveyRetrieveListener set through setRetrieveMessageListener. The receiver lives from onCreate
 * to onDestroy.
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
import com.incentivio.sdk.data.jackson.survey.SurveyResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that reads a survey and its questions; SurveyIntentService does the work and its
 * reply is passed to the listener.
 */
public class GetSurveyQuestionService extends Service {

	private LocalBinder<GetSurveyQuestionService> binder;

	/**
	 * Read when the reply arrives, so a listener set after the call still gets that reply.
	 */
	private SurveyRetrieveListener surveyRetrieveListener = null;

	private final BroadcastReceiver surveyBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// SurveyIntentService.error yields null when the broadcast is not an error. Success is
			// therefore the null case, and the survey is read as a Serializable under SURVEY_KEY.
			IncentivioException error = SurveyIntentService.error(intent, "No SurveyResponse");
			if (error != null) {
				surveyRetrieveListener.onSurveyRequestServiceError(error);
			} else {
				surveyRetrieveListener.onSurveyRequestServiceSuccess(
						(SurveyResponse) intent.getSerializableExtra(SurveyIntentService.SURVEY_KEY));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<GetSurveyQuestionService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(surveyBroadcastReceiver,
				new IntentFilter(SurveyIntentService.BROADCAST_ACTION_SURVEY));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(surveyBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Neither argument nor the listener is checked here; both values are put on the intent as they
	 * are, null included.
	 */
	public void retrieveSurvey(String surveyId, String languageCode) {
		startService(new Intent(this, SurveyIntentService.class).putExtra(SurveyIntentService.SURVEY_ID_KEY, surveyId)
				.putExtra(SurveyIntentService.LANGUAGE_KEY, languageCode));
	}

	public void setRetrieveMessageListener(SurveyRetrieveListener listener) {
		this.surveyRetrieveListener = listener;
	}
}
