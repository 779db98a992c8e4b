/*
 * Shows the user's saved payment cards and hands the chosen default card back to the caller. On
 * create it binds to CardListService; once connected, it registers the listener, sends the
 * card-list request and shows a progress dialog until a callback arrives. A successful result
 * fills the adapter and picks the card flagged default, while an empty result opens the add-card
 * screen unless the user just deleted a card. Back, Done and the title-bar back button all return
 * RESULT_OK with cardToMakeAsDefault, possibly null. Add, edit and delete results come back
 * through onActivityResult, which either reloads the list or passes the added card on to the
 * caller.
 */
package com.ce.android.base.app.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.CreditCardsListAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.payment.PaymentCardScreens;
import com.ce.sdk.services.payment.CardListListener;
import com.ce.sdk.services.payment.CardListService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.payment.CardListResponse;
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity class is to show the list of the cards that are present with User account
 * 
 * @class CreditCardListActivity
 */
public class CreditCardListActivity extends AppCompatActivity implements
		CreditCardsListAdapter.CreditCardActionsListener {
	/**
	 * The add-card screen and the edit/delete screen both use this request code, so
	 * onActivityResult can only tell their results apart by the extras in the returned intent.
	 */
	protected static final int REQUEST_CODE_ADD_CARD = 1231;
	// Intent Key
	public static final String EXTRA_GET_DEFAULT_CARD = "get_add_card_default_object";
	private static final String TAG = "CreditCardListActivity";

	// View Declaration
	private Button btnAddNew;
	private Button btnDone;
	private ListView lvCardsList;
	// Model declaration
	private List<CreditCard> cardList;
	/**
	 * Set only to true, from a delete result, and never cleared afterwards; while true, an empty
	 * list no longer opens the add-card screen automatically.
	 */
	private boolean isComingFromDelete = false;
	// Adapter declaration
	private CreditCardsListAdapter cardsListAdapter;
	/**
	 * The value returned to the caller. It stays null until a list loads, and also when no card is
	 * flagged default.
	 */
	private CreditCard cardToMakeAsDefault;
	// Service declaration
	private CardListService cardListService;

	private ProgressDialog progressDialog;

	@Override
	public void onBackPressed() {
		// Reuses the launching intent as the result, so the caller gets its own extras back
		// together with the default card.
		Intent intent = getIntent();
		intent.putExtra(EXTRA_GET_DEFAULT_CARD, cardToMakeAsDefault);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void setDefaultCard(List<CreditCard> cardList) {
		cardToMakeAsDefault = null;
		// Keeps the first card flagged default and stops there. For example, flags [false, true,
		// true] select index 1; an empty list leaves null.
		for (int i = 0; i < cardList.size(); i++) {
			if (cardList.get(i).getIsDefault()) {
				cardToMakeAsDefault = cardList.get(i);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_list_card);
		// Initialize the Action-Bar
		initActionBar();
		lvCardsList = (ListView) findViewById(R.id.lv_cards_list);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnAddNew = (Button) findViewById(R.id.btn_add_new);
		btnAddNew.setContentDescription(CommonUtils
				.getFormattedText(getString(R.string.add_another_card)));

		// Apply Text-view style or applying Fonts
		CommonUtils.setTextViewStyle(this, btnDone,
				TextViewUtils.TextViewTypes.BUTTON);
		CommonUtils.setTextViewStyle(this, btnAddNew,
				TextViewUtils.TextViewTypes.BUTTON);

		// Opens the new-card screen of the processor the launching intent's payment extras name,
		// forwarding those extras unchanged.
		btnAddNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentCardScreens.addCard(CreditCardListActivity.this, getIntent(), REQUEST_CODE_ADD_CARD);
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot set the result and finish again.
				btnDone.setEnabled(false);
				Intent intent = getIntent();
				intent.putExtra(EXTRA_GET_DEFAULT_CARD, cardToMakeAsDefault);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// On the first call the service is still null, so this binds, and the request is sent from
		// onServiceConnected.
		getCardsRequestProcess();
	}

	private void initActionBar() {
		// getActionBar is the framework action bar, not the support one; the layout's own title
		// bar and back button are used instead.
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		TextView actionBarTextView = (TextView) findViewById(R.id.action_bar_title);
		CommonUtils.setTextViewStyle(getApplicationContext(), actionBarTextView,
				TextViewUtils.TextViewTypes.ACTION_BAR);
		setTitle(R.string.title_select_payment_method);
		ImageButton backBtn = (ImageButton) findViewById(R.id.action_bar_back_image_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra(EXTRA_GET_DEFAULT_CARD, cardToMakeAsDefault);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * This method is to get the Request of Cards from BackEnd
	 */
	private void getCardsRequestProcess() {
		// Offline, only the no-internet dialog is shown, with no request and no binding.
		if (CommonUtils.isConnectionAvailable(CreditCardListActivity.this)) {
			if (cardListService != null) {
				try {
					cardListService.getCardList();
					// The dialog is shown only after getCardList returns without throwing; on an
					// exception the generic error dialog appears instead.
					showProgressDialog();
				} catch (IncentivioException e) {
					e.printStackTrace();
					CommonUtils
							.displayAlertDialog(
									getSupportFragmentManager(),
									null,
									CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
									null);
				}
			} else {
				// Bind the service; the request is sent once it is connected
				Intent paymentService = new Intent(this, CardListService.class);
				// onServiceConnected calls getCardsRequestProcess again, which then takes the
				// non-null branch and sends the request.
				bindService(paymentService, cardListConnection,
						Context.BIND_AUTO_CREATE);
			}
		} else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
					CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
		}
	}

	/**
	 * This is service listener
	 */
	private CardListListener cardListListener = new CardListListener() {

		@Override
		public void onGetCardListError(IncentivioException exception) {
			Log.d(TAG, "[onGetCardListError]Exception Occurred:" + exception);
			stopProgressDialog();

			// Check Exception object is not NULL
			if (exception != null
					&& exception.getErrorMessage() != null
					&& !exception.getErrorMessage().equals("")
					&& exception.getErrorDescription() != null
					&& !exception.getErrorDescription().equals("")) {
				// The server's description is shown only when both the message and the description
				// are non-empty; anything else falls back to the generic error.
				CommonUtils
						.displayAlertDialog(
								getSupportFragmentManager(),
								null,
								CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
								exception.getErrorDescription());
			} else {
				CommonUtils.displayAlertDialog(getSupportFragmentManager(),
						null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
			}
		}

		@Override
		public void onGetOCardListSuccess(CardListResponse response) {
			Log.d(TAG, "[onGetOCardListSuccess] Received response:" + response);
			stopProgressDialog();
			// Check list is not empty
			if (response != null && response.getPaymentInstruments() != null
					&& !response.getPaymentInstruments().isEmpty()) {
				setUpCardList(response.getPaymentInstruments());
			} else {
				// As the server response list is EMPTY or NULL
				// Open Add card Activity
				if (!isComingFromDelete) {
					// The add-card screen opens on top only when the list is empty and no delete
					// just happened.
					PaymentCardScreens.addCard(CreditCardListActivity.this, getIntent(), REQUEST_CODE_ADD_CARD);
				}
				// An empty adapter is still installed so cardList is non-null for editCreditCard.
				setUpCardList(new ArrayList<CreditCard>(0));
			}
		}
	};

	/**
	 * This is the connection Object for Background-Service
	 */
	private ServiceConnection cardListConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the reference makes the next request rebind instead of calling a dead
			// service.
			cardListService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			cardListService = (CardListService) ((LocalBinder) service)
					.getService();
			if (cardListService != null) {
				// The listener is registered before the request is sent, so the reply reaches this
				// activity.
				cardListService.setCardListListener(cardListListener);
			}
			getCardsRequestProcess();
		}
	};

	/**
	 * Receives the CreditCardsList and do setup for updating list
	 * 
	 * @param cardList
	 *            Object which is having list of Credit-Cards
	 */
	private void setUpCardList(List<CreditCard> cardList) {
		// Each load builds a fresh adapter and recomputes the default card from the new list.
		this.cardList = cardList;
		cardsListAdapter = new CreditCardsListAdapter(this, cardList, this, false);
		setDefaultCard(cardList);
		lvCardsList.setAdapter(cardsListAdapter);
	}

	@Override
	protected void onDestroy() {
		try {
			// unbindService throws IllegalArgumentException when the connection was never bound,
			// for example after an offline start, so the failure is only logged.
			unbindService(cardListConnection);
		} catch (Exception e) {
			Log.d(TAG, "Exception Occurred:" + e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PaymentCardScreens gets the first look at every result; when it returns true, no further
		// handling happens here.
		if (PaymentCardScreens.onCardType(this, requestCode, resultCode, data, getIntent(), REQUEST_CODE_ADD_CARD)) {
			return;
		}
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_CARD) {
			// Check whether the user came back after deleting a card;
			// if so, inform him
			if (data != null) {
				// After a delete, the list is reloaded and a success message is shown;
				// isComingFromDelete keeps an emptied list from reopening the add-card screen.
				if (data.getBooleanExtra(
						"credit_card_deleted_key", false)) {
					isComingFromDelete = data.getBooleanExtra(
							"credit_card_deleted_key", false);
					// So need to update the list with fresh one
					getCardsRequestProcess();
					CommonUtils.displayAlertDialog(
							getSupportFragmentManager(),
							null,
							CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
							CreditCardListActivity.this
									.getString(R.string.card_delete_success_message));
				} else {
					// Return the added card details to the caller
					setResult(RESULT_OK, data);
					finish();
				}
			} else {
				// An OK result without data just reloads the list.
				getCardsRequestProcess();
			}
		}
	}

	@Override
	public void editCreditCard(CreditCard cardToEdit, boolean isForDelete) {
		if (isForDelete) {
			// Opens AddCreditCardActivity with the card and the launching intent's payment method;
			// the screen's result returns under REQUEST_CODE_ADD_CARD.
			final Intent intent = new Intent(CreditCardListActivity.this,
					AddCreditCardActivity.class);
			intent.putExtra("key_card_to_edit", cardToEdit);
			intent.putExtra("extra_payment_method", getIntent()
					.getStringExtra("extra_payment_method"));
			startActivityForResult(intent, REQUEST_CODE_ADD_CARD);
		} else {
			// Action to make as default
			cardToMakeAsDefault = cardToEdit;
			cardToMakeAsDefault.setIsDefault(true);
			for (int i = 0; i < cardList.size(); i++) {
				if (cardToMakeAsDefault.getPaymentInstrumentId()
						.equalsIgnoreCase(
								cardList.get(i).getPaymentInstrumentId())) {
					cardList.get(i).setIsDefault(true);
				} else {
					cardList.get(i).setIsDefault(false);
				}
			}
			cardsListAdapter.updateList(cardList);
		}
	}
	private void showProgressDialog() {
		// Built lazily and reused; stopProgressDialog nulls it, so the next show builds a new one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog
					.setMessage(getString(R.string.progress_dialog_default_message));
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * Skipped while the activity is finishing, in which case the dialog and its reference are left
	 * as they are.
	 */
	private void stopProgressDialog() {
		// Check the activity
		if (!isFinishing() && progressDialog != null
				&& progressDialog.isShowing()) {
			// Stop the progress dialog
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Viewing a card does nothing on this screen.
	 */
	@Override
	public void viewCard(CreditCard cardToView) {

	}

	@Override
	public void startActivity(Intent intent) {
		// Every start and finish made through this activity plays the matching screen transition.
		super.startActivity(intent);
		CommonUtils.makeScreenUpTransitionAnimation(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		CommonUtils.makeScreenUpTransitionAnimation(this);
	}

	@Override
	public void finish() {
		super.finish();
		CommonUtils.makeScreenBackTransitionAnimation(this);
	}
}
