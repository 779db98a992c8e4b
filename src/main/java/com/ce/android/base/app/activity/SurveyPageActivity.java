/*
 * Shows the questions of one survey message, sends the user's answers, and updates the message's
 * status on the server. The survey fetch, the answer submit and the status update each need a
 * service taken from the shared ServiceConnectionsHolder. When a service is not connected yet, the
 * code asks the application to bind it, and the holder listener registered in onCreate repeats the
 * request once onServiceConnected fires. messageUpdateRequestMode records which status update
 * (READ or DELETED) is pending, messageIDToBeDeleted holds the message id for both, and
 * answersList keeps the filtered answers so they can be resent after a bind. A successful submit
 * shows an alert, and its OK starts the delete; a successful delete finishes the activity with
 * RESULT_OK and the survey id.
 */
package com.ce.android.base.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.SurveyListAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog.ButtonEvent;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogListener;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.ServiceConnectionsHolder.ServiceConnectionsHolderListener;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.message.DistributedMessageService;
import com.ce.sdk.services.message.DistributedMessageUpdateStatusListener;
import com.ce.sdk.services.survey.GetSurveyQuestionService;
import com.ce.sdk.services.survey.SubmitSurveyAnswersService;
import com.ce.sdk.services.survey.SurveyRetrieveListener;
import com.ce.sdk.services.survey.SurveySubmitListener;
import com.incentivio.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.incentivio.sdk.data.jackson.survey.Answer;
import com.incentivio.sdk.data.jackson.survey.SurveyResponse;
import com.incentivio.sdk.data.jackson.survey.SurveySubmitResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * This activity shows all the survey questions for a particular message of type
 * "SURVEY". It marks a new survey message as read when opened, and deletes the
 * survey message when the user clicks "Delete" or after a successful submit.
 * 
 */

public class SurveyPageActivity extends RootActivity {

	/**
	 * Cached survey service; filled from the holder in callSurveyService or onServiceConnected,
	 * and cleared in onServiceDisconnected.
	 */
	private GetSurveyQuestionService surveyQuestionService = null;
	/**
	 * The survey id is returned under this key in the result intent after a delete, and the same
	 * literal is read from the incoming intent.
	 */
	public static final String EXTRA_KEY_SURVEY_ID = "survey_id";
	private ListView surveyList;
	private SurveyListAdapter surveyListAdapter;
	private TextView tvShortDescription;
	private TextView tvLongDescription;
	private String surveyId;

	/**
	 * The CUSTOM_ERROR alert handler starts the delete only when this is true, because the
	 * success, failure and validation alerts all share the CUSTOM_ERROR type.
	 */
	private boolean isSubmitSuccess = false;
	private TextView messageExpireDate;
	/**
	 * Holds the last filtered answers so onServiceConnected for the submit service can resend them
	 * after a bind.
	 */
	private ArrayList<Answer> answersList;
	private SubmitSurveyAnswersService submitSurveyAnswersService = null;
	private ServiceConnectionsHolderListener serviceConnectionsHolderListener;

	private DistributedMessageService distributedMessageService = null;
	/**
	 * RETRY in the alert listener resends the delete only while this is true.
	 */
	private boolean isMessageDeleteInProgress = false;
	/**
	 * Starts as the message_id extra and is used for the READ update too, not only for the delete;
	 * it is cleared after a delete completes.
	 */
	private String messageIDToBeDeleted = null;
	/**
	 * Holds "READ", "DELETED" or null; it decides what the status success callback does and which
	 * update onServiceConnected sends.
	 */
	private String messageUpdateRequestMode;

	private TextView activityTitle;

	// Listener for survey submission.It will receive callbacks once the service
	// request has been served.
	private final SurveySubmitListener surveySubmitListener = new SurveySubmitListener() {
		// The success alert is CUSTOM_ERROR, so its OK reaches the else branch of
		// customAlertDialogListener, which starts the delete.
		@Override
		public void onSurveySubmitServiceSuccess(
				SurveySubmitResponse surveyResponse) {
			stopProgressDialog();

			// This must be set before the dialog is shown, since the dialog's click handler reads
			// it.
			isSubmitSuccess = true;
			CommonUtils.displayAlertDialog(getSupportFragmentManager(),
					customAlertDialogListener,
					CustomAlertDialogType.CUSTOM_ERROR,
					getResources().getString(R.string.survey_submit_success));

		}

		@Override
		public void onSurveySubmitServiceError(IncentivioException exception) {
			// The failure alert uses the same CUSTOM_ERROR type, and with the flag false its OK
			// does nothing.
			stopProgressDialog();
			isSubmitSuccess = false;
			CommonUtils.displayAlertDialog(getSupportFragmentManager(),
					customAlertDialogListener,
					CustomAlertDialogType.CUSTOM_ERROR,
					getResources().getString(R.string.survey_submit_fail));

		}
	};
	private final SurveyRetrieveListener surveyListener = new SurveyRetrieveListener() {
		@Override
		public void onSurveyRequestServiceSuccess(SurveyResponse surveyResponse) {
			stopProgressDialog();
			setUpSurveyView(surveyResponse);
		}

		@Override
		public void onSurveyRequestServiceError(IncentivioException exception) {
			stopProgressDialog();
			// The null check guards the two case-insensitive comparisons against "invalid_token"
			// and "unauthorized".
			if (exception.getErrorDescription() != null
					&& (exception.getErrorDescription()
							.equalsIgnoreCase("invalid_token") || exception
							.getErrorDescription().equalsIgnoreCase(
									"unauthorized"))) {

				// Sign-in is requested and the screen closed only if the session was not already
				// cleared; otherwise this callback only closes the progress dialog.
				if (!IncentivioAplication.getIncentivioAplicationInstance()
						.isServerAuthSessionCleared()) {
					Intent intent = new Intent()
							.setAction("open_sign_in");
					LocalBroadcastManager.getInstance(SurveyPageActivity.this)
							.sendBroadcast(intent);
					SurveyPageActivity.this.finish();
				}
			} else {

				// For any other error, a generic alert is shown, and any button on it closes the
				// activity.
				CommonUtils.displayAlertDialog(getSupportFragmentManager(),
						new CustomAlertDialogListener() {
							@Override
							public void onCustomAlertDialogClicked(
									ButtonEvent event,
									CustomAlertDialogType alertType) {
								finish();
							}
						}, CustomAlertDialogType.GENERIC_ERROR, null);
			}
		}

	};

	private final DistributedMessageUpdateStatusListener distributedMessageUpdateStatusListener = new DistributedMessageUpdateStatusListener() {

		@Override
		public void onDistributedMessageUpdateStatusSuccess(
				MessageStatusUpdateResponse updateMessageStatusResponse) {
			stopProgressDialog();
			// A null mode means no status update was asked for, so the response is ignored.
			if (messageUpdateRequestMode != null) {
				if (messageUpdateRequestMode.equalsIgnoreCase("DELETED")) {

					// The status code only decides whether the success log is written; the finish
					// below runs for any response.
					if (updateMessageStatusResponse != null
							&& 200 == updateMessageStatusResponse
									.getStatusCode()) {
						Log.v("SurveyPageActivity",
								"Message deleted successfully. MessageID::"
										+ messageIDToBeDeleted);
					}

					// Message deletion completed.
					isMessageDeleteInProgress = false;
					// Clearing the id stops a later RETRY from sending the delete again.
					messageIDToBeDeleted = null;
					// The caller receives the survey id under EXTRA_KEY_SURVEY_ID with RESULT_OK,
					// so it can tell which survey was removed.
					Intent intent = new Intent();
					intent.putExtra(EXTRA_KEY_SURVEY_ID, surveyId);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else if (messageUpdateRequestMode.equalsIgnoreCase("READ")) {
					Log.v("SurveyPageActivity", "Message status changed to read.");
					// Once the server confirms READ, the messages screen is told to refresh its
					// detail view.
					broadcastToRefreshMessageFragment();
				}

			}

		}

		@Override
		public void onDistributedMessageUpdateStatusError(
				IncentivioException exception) {
			// Runs for a failed READ or DELETED update alike; in the GENERIC_ERROR alert, RETRY
			// resends only a delete, and only while isMessageDeleteInProgress is true.
			stopProgressDialog();
			exception.printStackTrace();
			Log.v("SurveyPageActivity",
					"Message Update to DELETE failed. \nException Occurred:: "
							+ exception.getErrorMessage());
			CommonUtils.displayAlertDialog(getSupportFragmentManager(),
					customAlertDialogListener,
					CustomAlertDialogType.GENERIC_ERROR, null);
		}
	};

	private final CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialogListener() {

		@Override
		public void onCustomAlertDialogClicked(ButtonEvent event,
				CustomAlertDialogType alertType) {
			// Non-custom types (GENERIC_ERROR, NO_INTERNET) get DISMISS and RETRY handling, and
			// CUSTOM_ERROR alerts get the post-submit OK handling.
			if (alertType != CustomAlertDialogType.CUSTOM_ERROR) {
				switch (event) {
				case DISMISS:
					Log.v("SurveyPageActivity",
							"Custom Alert Dialog dismissed.");
					break;
				case RETRY:
					Log.v("SurveyPageActivity",
							"Custom Alert Dialog retry clicked.");
					// Only a pending delete is retried here; a failed READ update or survey fetch
					// is not resent by RETRY.
					if (isMessageDeleteInProgress) {
						if (messageIDToBeDeleted != null) {
							deleteMessage(messageIDToBeDeleted);
						}
					}

					break;
				default:
					break;
				}

			} else {
				/*
				 * After a successful submit the survey message is deleted. If
				 * the service is not connected yet, bind it; the deletion is
				 * sent once the service connection is up.
				 */

				if (event == ButtonEvent.OK && isSubmitSuccess) {
					// If the service is connected, the delete is sent at once; otherwise the mode
					// is stored and a bind is requested, so onServiceConnected sends it later.
					if (ServiceConnectionsHolder.getInstance()
							.isDistributedMessageServiceConnected()) {
						distributedMessageService = ServiceConnectionsHolder
								.getInstance().getDistributedMessageService();
						if (distributedMessageService != null) {
							distributedMessageService
									.setDistributedMessageUpdateStatusListener(distributedMessageUpdateStatusListener);
							messageUpdateRequestMode = "DELETED";
							// With no message_id extra, the id is null and deleteMessage sends
							// nothing, so the screen stays open.
							deleteMessage(messageIDToBeDeleted);
						}

					} else {
						// The mode is stored before binding so that onServiceConnected for the
						// distributed message service knows to send the deletion.
						messageUpdateRequestMode = "DELETED";
						IncentivioAplication
								.getIncentivioAplicationInstance()
								.bindService(ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated views pick it
		// up.
		setTheme(R.style.AppThemeMaterial);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_survey_page_card);

		// The platform action bar is hidden because the layout supplies its own back button and
		// title.
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		final ImageButton backButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
		backButton.setOnClickListener(v -> onBackPressed());
		activityTitle = (TextView) findViewById(R.id.action_bar_title);
		activityTitle
				.setMaxLines(getResources().getInteger(
						R.integer.survey_page_title_max_line));
		activityTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.survey_page_title_text_size));
		if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isUpperCaseTitlesEnabled()) {
			activityTitle.setAllCaps(true);
		}
		Intent intent = getIntent();
		// The title comes from the survey_title extra and falls back to the default survey title
		// string when that extra is absent.
		String strSurveyTitle = intent.getStringExtra("survey_title");
		if (strSurveyTitle != null) {
			activityTitle.setText(strSurveyTitle);
		} else
			activityTitle.setText(getResources().getString(
					R.string.fragment_survey_title_text));
		CommonUtils.setTextViewStyle(this, activityTitle,
				TextViewUtils.TextViewTypes.ACTION_BAR);

		// Every view in the main layout gets a touch listener that hides the keyboard; see
		// setupSurface.
		setupSurface(((LinearLayout) findViewById(R.id.main_layout)),
				SurveyPageActivity.this);

		surveyList = (ListView) findViewById(R.id.lv_survey_question_list);
		TextView bottomActionView = (TextView) findViewById(R.id.tv_bottom_action);
		CommonUtils.setTextViewStyle(getApplicationContext(),
				bottomActionView, TextViewUtils.TextViewTypes.BUTTON);
		bottomActionView.setText(CommonUtils
				.getFormattedText(getString(R.string.accessibility_submit)));
		LinearLayout deleteView = (LinearLayout) findViewById(R.id.view_delete);
		TextView deleteView_txt = (TextView) findViewById(R.id.txt_delete);
		deleteView_txt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		CommonUtils.setTextViewStyle(getApplicationContext(), deleteView_txt,
				TextViewUtils.TextViewTypes.SHARE_MSG_DETAILS_ACTIONS);

		// With a null survey id, callSurveyService sends no request and callSubmitSurveyService
		// does not submit.
		surveyId = intent.getStringExtra("survey_id");
		final String messageId = intent.getStringExtra("message_id");
		String messageStatus = intent.getStringExtra("message_status");
		// The message id is copied here so the delete, the RETRY path and the bind callback can
		// all reach it.
		messageIDToBeDeleted = messageId;

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout headerView = (LinearLayout) inflater.inflate(
				R.layout.survey_page_header, null);
		tvShortDescription = (TextView) headerView
				.findViewById(R.id.tv_short_description);
		CommonUtils.setTextViewStyle(getApplicationContext(),
				tvShortDescription, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
		// Intent text is shown at once; setUpSurveyView later replaces it or hides the view, based
		// on the server response.
		tvShortDescription.setText(intent.getStringExtra("survey_short_description"));
		// Header and footer are disabled and have no click listener, so they do not act as
		// selectable list rows.
		surveyList.addHeaderView(headerView);
		headerView.setEnabled(false);
		headerView.setOnClickListener(null);

		LinearLayout footerView = (LinearLayout) inflater.inflate(
				R.layout.survey_page_footer, null);
		tvLongDescription = (TextView) footerView
				.findViewById(R.id.tv_long_description);
		CommonUtils.setTextViewStyle(getApplicationContext(),
				tvLongDescription, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
		tvLongDescription.setText(intent.getStringExtra("survey_long_description"));
		surveyList.addFooterView(footerView);
		footerView.setEnabled(false);
		footerView.setOnClickListener(null);

		messageExpireDate = (TextView) findViewById(R.id.message_expire_date);
		CommonUtils.setTextViewStyle(getApplicationContext(),
				messageExpireDate, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);

		Intent surveyIntent = getIntent();
		// -1 means no expiry was passed; in that case the label is hidden instead of showing a
		// formatted date.
		long expirationDate = surveyIntent.getLongExtra(
				"message_expiration_date", -1L);
		Date date = new Date(expirationDate);
		if (expirationDate != -1L) {
			// The date is shown as a two-digit month, day and year in US form, inside the
			// valid_until_label string.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yy",
					Locale.US);
			messageExpireDate.setText(getString(R.string.valid_until_label,
					dateFormatter.format(date)));
		} else {
			messageExpireDate.setVisibility(View.GONE);
		}

		// Fetches at once if the survey service is connected; otherwise it binds, and the listener
		// registered below calls callSurveyService again on connect.
		callSurveyService();

		ServiceConnectionsHolder.getInstance()
				.setServiceConnectionsHolderListener(
						serviceConnectionsHolderListener = new ServiceConnectionsHolderListener() {

							@Override
							public void onServiceConnected(
									int serviceTypeUniqueNumber) {
								// The callback carries a service type number, and each branch
								// handles one of the three services this screen uses.
								if (serviceTypeUniqueNumber == ServiceConnectionsHolder.SUBMIT_SURVEY_ANSWERS_SERVICE) {
									submitSurveyAnswersService = ServiceConnectionsHolder
											.getInstance()
											.getSubmitSurveyAnswersService();
									if (submitSurveyAnswersService != null) {
										/*
										 * Once the bind is successful it will
										 * try to send out the request to
										 * service.
										 */
										submitSurveyAnswersService
												.setSubmitMessageListener(surveySubmitListener);
										// Resends the answers kept in answersList by the submit
										// click that triggered the bind.
										callSubmitSurveyService(surveyId,
												answersList);
									} else {
										// The service could not be obtained, so the progress
										// dialog opened by callSubmitSurveyService is closed.
										stopProgressDialog();
									}
								} else if (serviceTypeUniqueNumber == ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE) {
									distributedMessageService = ServiceConnectionsHolder
											.getInstance()
											.getDistributedMessageService();
									if (distributedMessageService != null) {
										// Without a stored mode, no status update is pending, and
										// connecting sends nothing.
										if (messageUpdateRequestMode != null) {
											distributedMessageService
													.setDistributedMessageUpdateStatusListener(distributedMessageUpdateStatusListener);

											if (messageUpdateRequestMode
													.equalsIgnoreCase("DELETED")) {
												if (messageIDToBeDeleted != null) {
													deleteMessage(messageIDToBeDeleted);
												}
											} else if (messageUpdateRequestMode
													.equalsIgnoreCase("READ")) {

												// messageIDToBeDeleted still holds the message_id
												// extra here, so it is the id marked as read.
												messageMarkAsRead(messageIDToBeDeleted);
											}
										}
									}
								} else if (serviceTypeUniqueNumber == ServiceConnectionsHolder.GET_SURVEY_QUESTION_SERVICE) {
									surveyQuestionService = ServiceConnectionsHolder
											.getInstance()
											.getSurveyQuestionService();
									if (surveyQuestionService != null) {
										/*
										 * Once the bind is successful it will
										 * try to send out the request to
										 * service.
										 */
										surveyQuestionService
												.setRetrieveMessageListener(surveyListener);
										// The service is now connected, so this call sends the
										// retrieve request instead of binding again.
										callSurveyService();
									} else {
										stopProgressDialog();

									}
								}

							}

							@Override
							public void onServiceDisconnected(
									int serviceTypeUniqueNumber) {
								// Dropping the cached reference makes the next call fetch the
								// service from the holder again.
								if (serviceTypeUniqueNumber == ServiceConnectionsHolder.SUBMIT_SURVEY_ANSWERS_SERVICE) {
									submitSurveyAnswersService = null;
								} else if (serviceTypeUniqueNumber == ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE) {
									distributedMessageService = null;
								} else if (serviceTypeUniqueNumber == ServiceConnectionsHolder.GET_SURVEY_QUESTION_SERVICE) {
									surveyQuestionService = null;
								}
							}
						});
		findViewById(R.id.view_bottom_action).setOnClickListener(v -> {
            // The adapter is null until questions arrive, so submitting before then, or with
            // answers the adapter rejects, shows the validation alert.
            if (surveyListAdapter != null && surveyListAdapter.isValidateAnswersList()) {
                // Without connectivity, a NO_INTERNET alert is shown and nothing is sent.
                if (CommonUtils.isConnectionAvailable(SurveyPageActivity.this)) {
                    if (surveyListAdapter != null) {
                        // The adapter keeps answers in a map; its values are copied into a list
                        // and filtered before sending.
                        final HashMap<String, Answer> hashMap = surveyListAdapter
                                .getAnswerHashMap();
                        // The field keeps the filtered copy from removeEmptyList, and that copy
                        // is sent here.
                        answersList = removeEmptyList(new ArrayList<Answer>(hashMap.values()));
                        callSubmitSurveyService(surveyId,
                                answersList);
                    }
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            customAlertDialogListener, CustomAlertDialogType.NO_INTERNET,
                            null);
                }
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener, CustomAlertDialogType.CUSTOM_ERROR,
                        getResources().getString(R.string.survey_submit_validation_error));
            }
        });

		// The delete is sent now if the service is connected; otherwise the mode is stored and a
		// bind is requested.
		deleteView.setOnClickListener(v -> {
            if (ServiceConnectionsHolder.getInstance()
                    .isDistributedMessageServiceConnected()) {
                distributedMessageService = ServiceConnectionsHolder
                        .getInstance().getDistributedMessageService();

                if (distributedMessageService != null) {
                    distributedMessageService
                            .setDistributedMessageUpdateStatusListener(distributedMessageUpdateStatusListener);
                    deleteMessage(messageIDToBeDeleted);
                }

            } else {
                // The mode is stored so the connection callback knows to send a delete once the
                // bind finishes.
                messageUpdateRequestMode = "DELETED";
                IncentivioAplication
                        .getIncentivioAplicationInstance()
                        .bindService(ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE);
            }
        });

		// Only a message whose status extra is NEW, compared case-insensitively, is marked as read
		// on open.
		if (messageStatus != null && messageStatus.equalsIgnoreCase("NEW")) {
			if (ServiceConnectionsHolder.getInstance()
					.isDistributedMessageServiceConnected()) {
				distributedMessageService = ServiceConnectionsHolder
						.getInstance().getDistributedMessageService();

				if (distributedMessageService != null) {
					distributedMessageService
							.setDistributedMessageUpdateStatusListener(distributedMessageUpdateStatusListener);
					messageMarkAsRead(messageId);
				}
			} else {
				// READ is stored so that the distributed message service's connection callback
				// marks the message as read.
				messageUpdateRequestMode = "READ";
				IncentivioAplication
						.getIncentivioAplicationInstance()
						.bindService(ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE);
			}

		}
	}

	/**
	 * Thin wrapper over RootActivity's progress dialog; each listener callback closes it through
	 * stopProgressDialog.
	 */
	private void showProgressDialog(String message) {
		showCustomProgressDialog(message);
	}

	private void stopProgressDialog() {
		closeCustomProgressDialog();
	}

	/**
	 * The progress dialog opens first and stays up until the submit listener responds or, after a
	 * bind, onServiceConnected closes it or submits.
	 */
	private void callSubmitSurveyService(String surveyId,
			ArrayList<Answer> listAnswers) {
		showProgressDialog(getString(R.string.prog_title_send_survey));
		if (ServiceConnectionsHolder.getInstance()
				.isSubmitSurveyServiceConnected()) {

			submitSurveyAnswersService = ServiceConnectionsHolder
					.getInstance().getSubmitSurveyAnswersService();

			// The submit is sent only when the service, the survey id and the answer list are all
			// non-null.
			if (submitSurveyAnswersService != null && surveyId != null
					&& listAnswers != null) {
				submitSurveyAnswersService
						.setSubmitMessageListener(surveySubmitListener);
				submitSurveyAnswersService.submitSurvey(surveyId, listAnswers);
			}
		} else {
			/*
			 * Bind the submit survey answers service; the submit is sent
			 * again once the service is connected.
			 */

			IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.SUBMIT_SURVEY_ANSWERS_SERVICE);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar home item behaves like back and adds the back transition.
		if (android.R.id.home == id) {
			this.onBackPressed();
			CommonUtils.makeScreenBackTransitionAnimation(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A DELETED update is sent only with connectivity, a non-null id and a cached service; the
	 * mode, progress dialog and in-progress flag are set after the call returns.
	 */
	private void deleteMessage(String msgID) {
		if (CommonUtils.isConnectionAvailable(SurveyPageActivity.this)) {
			if (msgID != null) {
				DistributedMessageStatusUpdateRequest req = new DistributedMessageStatusUpdateRequest(
						msgID, "DELETED");
				try {
					if (distributedMessageService != null) {
						distributedMessageService
								.updateDistributedMessageStatus(req);
						messageUpdateRequestMode = "DELETED";
						showProgressDialog(getString(R.string.prog_title_delete_survery_msg));
						isMessageDeleteInProgress = true;
					}

				} catch (IncentivioException e) {
					// When the request cannot be sent, the dialog is closed and the flag cleared,
					// so RETRY will not resend.
					stopProgressDialog();
					Log.v("SurveyPageActivity", "Exception Occurred:: "
							+ e.getErrorMessage());
					e.printStackTrace();
					isMessageDeleteInProgress = false;
				}

			}
		} else {
			CommonUtils
					.displayAlertDialog(getSupportFragmentManager(),
							customAlertDialogListener,
							CustomAlertDialogType.NO_INTERNET, null);
			// The flag is set even though nothing was sent, so RETRY on the NO_INTERNET alert
			// resends the delete with messageIDToBeDeleted.
			isMessageDeleteInProgress = true;
		}

	}

	/*
	 * To hide the keyboard if the touch is done on the screen other than that
	 * of edit text.
	 */

	public static void setupSurface(View view, final Activity activity) {
		// Walks the view tree depth-first. Each view other than an EditText or Spinner gets a
		// listener that hides the keyboard and returns false, so the touch still reaches the
		// view's own handling.
		if (!(view instanceof EditText) && !(view instanceof Spinner)) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(activity);
					return false;
				}
			});
		}
		// Apply to all child elements

		if (view instanceof ViewGroup) {
			// Each ViewGroup's children are visited recursively, so nested layouts get the
			// listener too.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupSurface(innerView, activity);
			}
		}
		if (view instanceof ProgressBar) {
			view.setOnTouchListener((v, event) -> {
                hideSoftKeyboard(activity);
                return false;
            });
		}

	}

	/**
	 * The keyboard is hidden only when a focused view with a window token exists; otherwise
	 * nothing happens. Flag 0 means no extra hide options.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity != null) {
			if (activity.getCurrentFocus() != null) {
				if (activity.getCurrentFocus().getWindowToken() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) activity
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(activity
							.getCurrentFocus().getWindowToken(), 0);
				}
			}

		}
	}

	/**
	 * Any answer with a non-null choice id list is kept, empty or not. Otherwise the answer is
	 * kept only if its text is not empty; for example, null choices with text "" is dropped, and
	 * null choices with "Yes" is kept. An answer with null choices must have non-null text.
	 */
	private ArrayList<Answer> removeEmptyList(List<Answer> answers) {
		ArrayList<Answer> answersList = new ArrayList<Answer>();
		for (Answer answer : answers) {
			if (answer.getChoiceIds() != null
					&& answer.getChoiceIds().size() >= 0)
				answersList.add(answer);
			else {
				if (!answer.getTextAnswer().equalsIgnoreCase(""))
					answersList.add(answer);
			}
		}
		return answersList;
	}

	/**
	 * A READ update is sent only with connectivity and a cached service; the progress dialog is
	 * closed by the status listener's callbacks.
	 */
	private void messageMarkAsRead(String msgID) {
		if (CommonUtils.isConnectionAvailable(SurveyPageActivity.this)) {

			DistributedMessageStatusUpdateRequest req = new DistributedMessageStatusUpdateRequest(
					msgID, "READ");
			try {
				if (distributedMessageService != null) {
					distributedMessageService.updateDistributedMessageStatus(req);
					messageUpdateRequestMode = "READ";
					showProgressDialog(getString(R.string.prog_title_mark_as_read));
				}

			} catch (IncentivioException e) {
				stopProgressDialog();
				Log.v("SurveyPageActivity",
						"Exception Occurred:: " + e.getErrorMessage());
				e.printStackTrace();

			}

		}

		else {
			CommonUtils
					.displayAlertDialog(getSupportFragmentManager(),
							customAlertDialogListener,
							CustomAlertDialogType.NO_INTERNET, null);
		}

		// This broadcast with the message id goes out whether or not the READ request was sent or
		// succeeded.
		Intent messageBoradcastIntent = new Intent().setAction("messages_offers_update");
		messageBoradcastIntent.putExtra("extra_key_for_message_id", msgID);
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				messageBoradcastIntent);
	}

	/**
	 * Sent only after the server confirms READ, so the messages screen reloads its detail view.
	 */
	private void broadcastToRefreshMessageFragment() {
		Intent messageBoradcastIntent = new Intent()
				.setAction("com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh");
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				messageBoradcastIntent);
	}

	/**
	 * Only the first display info is read. A null or empty description hides its view, replacing
	 * the intent text, and an empty or missing list hides both. The adapter is built only when
	 * questions are present; otherwise it stays null.
	 */
	private void setUpSurveyView(SurveyResponse surveyResponse) {
		if (surveyResponse != null
				&& surveyResponse.getSurveyDisplayInfos() != null
				&& !surveyResponse.getSurveyDisplayInfos().isEmpty()) {
			if (surveyResponse.getSurveyDisplayInfos().get(0)
					.getLongDescription() != null) {
				if (!surveyResponse.getSurveyDisplayInfos().get(0)
						.getLongDescription().equalsIgnoreCase(""))
					tvLongDescription.setText(surveyResponse
							.getSurveyDisplayInfos().get(0)
							.getLongDescription());
				else {
					tvLongDescription.setVisibility(View.GONE);
				}
			} else {
				tvLongDescription.setVisibility(View.GONE);
			}

			if (surveyResponse.getSurveyDisplayInfos().get(0)
					.getShortDescription() != null) {
				if (!surveyResponse.getSurveyDisplayInfos().get(0)
						.getShortDescription().equalsIgnoreCase(""))
					tvShortDescription.setText(surveyResponse
							.getSurveyDisplayInfos().get(0)
							.getShortDescription());
				else {
					tvShortDescription.setVisibility(View.GONE);
				}
			} else {
				tvShortDescription.setVisibility(View.GONE);
			}

		} else {
			tvLongDescription.setVisibility(View.GONE);
			tvShortDescription.setVisibility(View.GONE);
		}

		if (surveyResponse != null && surveyResponse.getQuestions() != null) {

			surveyListAdapter = new SurveyListAdapter(this,
					surveyResponse.getQuestions());
			surveyList.setAdapter(surveyListAdapter);

		}
	}

	/**
	 * Shows a progress dialog and retrieves the survey when connected; otherwise it binds the
	 * service, and onServiceConnected calls this again.
	 */
	private void callSurveyService() {

		if (ServiceConnectionsHolder.getInstance()
				.isGetSurveyQuestionServiceConnected()) {

			surveyQuestionService = ServiceConnectionsHolder
					.getInstance().getSurveyQuestionService();

			if (surveyQuestionService != null && surveyId != null) {
				surveyQuestionService.setRetrieveMessageListener(surveyListener);

				showProgressDialog(getString(R.string.prog_title_call_survey_service));
				// The language sent is chosen by getLanguageCode.
				surveyQuestionService.retrieveSurvey(surveyId,getLanguageCode());
			}

		} else {
			/*
			 * Bind the get survey question service; the survey is requested
			 * again once the service is connected.
			 */
			IncentivioAplication
					.getIncentivioAplicationInstance()
					.bindService(ServiceConnectionsHolder.GET_SURVEY_QUESTION_SERVICE);
		}

	}

	/**
	 * Returns the device language if the brand's list contains it, compared case-insensitively;
	 * otherwise "EN". For example, device "fr" with list {"en","fr"} gives "fr", and device "de"
	 * gives "EN".
	 */
	private String getLanguageCode() {
		String locale = getSystemLocale(getResources().getConfiguration())
				.getLanguage();
		String[] supportedLanguages = IncentivioAplication
				.getIncentivioAplicationInstance().getBrand()
				.getLanguageCode();
		for (String language : supportedLanguages) {
			if (language.equalsIgnoreCase(locale)) {
				return locale;
			}
		}
		return "EN";
	}

	/**
	 * Reads the single-locale configuration field; it is not called within this class.
	 */
	@SuppressWarnings("deprecation")
	public static Locale getSystemLocaleLegacy(Configuration config) {
		return config.locale;
	}

	/**
	 * getLocales needs API level N, as the annotation marks; entry 0 is the primary locale.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	public static Locale getSystemLocale(Configuration config) {
		return config.getLocales().get(0);
	}

	/**
	 * The holder listener is removed here, so connection callbacks stop reaching this activity
	 * after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		ServiceConnectionsHolder.getInstance()
				.removeServiceConnectionsHolderListener(serviceConnectionsHolderListener);
		super.onDestroy();
	}

	/**
	 * The back transition animation is added after the normal back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CommonUtils.makeScreenBackTransitionAnimation(this);
	}

}
