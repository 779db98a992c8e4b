/*
 * Collects a payment card's details, turns them into a gateway token, and then either saves the
 * card through a bound AddCardService or hands the token back to the caller for a one-off payment.
 * When a card is passed in, the screen instead edits that card's nickname and default flag, or
 * deletes it through a bound DeleteCardService. On Done, an add runs isValidForm and then one of
 * two AsyncTasks, which read the fields on the UI thread, fetch a Heartland or Moneris token in
 * the background, and route the result to addCard or makePayment. Services are bound lazily: a
 * call that finds its service field null binds instead, and addCardConnection repeats the edit, or
 * the add with the token parked in paymentToken. A reCAPTCHA handle, once configured for payments
 * and delivered asynchronously, adds a captcha token to each new-card save.
 */
package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CreditCardEditText;
import com.ce.android.base.app.util.CustomAlertDialog.ButtonEvent;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogListener;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.TextWatcherDate;
import com.ce.android.base.app.util.TextWatcherDefault;
import com.ce.android.base.app.util.Validator;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties.PaymentMethod;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.android.base.app.util.payment.heartland.HpsCreditCard;
import com.ce.android.base.app.util.payment.heartland.HpsToken;
import com.ce.android.base.app.util.payment.heartland.HpsTokenService;
import com.ce.android.base.app.util.payment.moneris.MonerisCard;
import com.ce.android.base.app.util.payment.moneris.MonerisToken;
import com.ce.android.base.app.util.payment.moneris.MonerisTokenService;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.ce.sdk.services.payment.DeleteCardListener;
import com.ce.sdk.services.payment.DeleteCardService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.incentivio.sdk.data.jackson.appconfig.Recaptcha;
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.io.IOException;

/**
 * An activity that enables the user to manage credit cards.
 * Can be launched with an intent whose extra has the key {@link AddCreditCardActivity#KEY_CARD_TO_EDIT}
 * and of which value is of type {@link CreditCard}. This activity is then launched in an edition mode.
 */

public class AddCreditCardActivity extends RootActivity {

    private static final String TAG = "AddCreditCardActivity";
    public static final String KEY_CARD_TO_EDIT = "key_card_to_edit";

    private CheckBox saveCheckBox;
    private CheckBox makeDefaultCheckBox;
    private CreditCardEditText cardNumberEditText;
    private EditText mExpiryDate;
    private EditText cvvEditText;
    private EditText nickNameEditText;
    private EditText zipCodeEditText;
    /**
     * Last card-type drawable reported by cardNumberEditText's listener, starting at the default
     * icon; isValidForm and getCreditCard read it to decide whether an Amex ZIP code is required
     * and sent.
     */
    private int mCurrentDrawableResId = R.drawable.ic_card_default;
    private AddCardService addCardService;
    private DeleteCardService deleteCardService;

    /**
     * Launch extras read in onCreate. paymentKey is the Heartland service key and also the Moneris
     * hpt_id, paymentUrl is the Moneris endpoint, paymentLocationId is an optional location
     * stamped on built cards, and paymentMethod picks the gateway.
     */
    private String paymentKey;
    private String paymentUrl;
    private String paymentLocationId;
    private String paymentMethod;
    // Used to store the payment token at service connection event when waiting the service
    // to be bound, because the payment token is returned before the add credit card service is bound
    private String paymentToken;

    private CreditCard cardToEdit; // Not null in edit mode.
    /**
     * Stays null until CaptchaManager.initCaptcha's callback delivers it, which happens only when
     * the recaptcha config is active for payments. While it is null, addCard sends a null captcha
     * token; onDestroy closes it if set.
     */
    private RecaptchaHandle recaptchaHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeMaterial);

        setContentView(R.layout.activity_add_credit_card_card);

        // Its presence decides edit versus add mode for the rest of the activity, so it is read
        // before initActionBar, which picks the title from it.
        cardToEdit = getIntent().getParcelableExtra(KEY_CARD_TO_EDIT);
        initActionBar();
        hideKeypadOnFocusChange();
        // These extras are read before any listener below uses them; paymentMethod may be null
        // here, and the ZIP checks in onCreate test for that before comparing it.
        paymentKey = getIntent().getStringExtra("extra_payment_key");
        paymentMethod = getIntent().getStringExtra("extra_payment_method");
        paymentUrl = getIntent().getStringExtra("extra_payment_url");
        paymentLocationId = getIntent().getStringExtra("extra_location_id");
        nickNameEditText = (EditText) findViewById(R.id.et_add_card_nickname);
        cardNumberEditText = (CreditCardEditText) findViewById(R.id.et_add_card_number);
        mExpiryDate = (EditText) findViewById(R.id.et_add_card_exp_date);
        cvvEditText = (EditText) findViewById(R.id.et_add_card_cvv);
        zipCodeEditText = (EditText) findViewById(R.id.et_add_card_zip);
        saveCheckBox = (CheckBox) findViewById(R.id.cb_save_this_card);
        makeDefaultCheckBox = (CheckBox) findViewById(R.id.cb_make_default_card);

        CommonUtils.setContentDescriptionWithOutHint(cardNumberEditText,
                getString(R.string.accessibility_card_number), this);
        CommonUtils.setContentDescriptionWithOutHint(mExpiryDate,
                getString(R.string.accessibility_expiration), this);
        CommonUtils.setContentDescriptionWithOutHint(cvvEditText,
                getString(R.string.accessibility_cvv), this);

        // Moneris with ZIP authentication needs the ZIP for every card, so the field is shown up
        // front here rather than following the detected card type.
        if (paymentMethod != null && paymentMethod.equalsIgnoreCase(PaymentMethod.MONERIS.name())
                && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isZipCodeAuthEnabledOnPayment()) {
            zipCodeEditText.setVisibility(View.VISIBLE);
            CommonUtils.setContentDescriptionWithOutHint(zipCodeEditText,
                    getString(R.string.accessibility_zip), this);
        }

        // Saving needs a nickname, so checking the box reveals that field, while unchecking hides
        // it together with the make-default box. isValidForm tests the nickname only while the
        // field is visible.
        saveCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                nickNameEditText.setVisibility(View.VISIBLE);
                CommonUtils.setContentDescriptionWithOutHint(nickNameEditText,
                        getString(R.string.accessibility_nickname), this);
            } else {
                nickNameEditText.setVisibility(View.GONE);
                makeDefaultCheckBox.setVisibility(View.GONE);
            }
        });

        TextView warningLabel = (TextView) findViewById(R.id.warning_label);
        Button buttonDone = (Button) findViewById(R.id.btn_done);
        Button buttonDelete = (Button) findViewById(R.id.btn_delete);

        CommonUtils.setTextViewStyle(getApplicationContext(), nickNameEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getApplicationContext(), cardNumberEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getApplicationContext(), mExpiryDate, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getApplicationContext(), cvvEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getApplicationContext(), saveCheckBox, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getApplicationContext(), makeDefaultCheckBox, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getApplicationContext(), buttonDone, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getApplicationContext(), buttonDelete, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getApplicationContext(), warningLabel, TextViewUtils.TextViewTypes.LABELS_ITALIC);

        // Don't show the supported card type warning if showSupportCardTypeWarning is false
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isShowSupportCardTypeWarning()) {
            warningLabel.setVisibility(View.VISIBLE);
        } else {
            warningLabel.setVisibility(View.GONE);
        }

        // TextWatcherDate is attached to the expiry field; whatever text it leaves must pass
        // isValidForm's seven-character check before the token tasks split it on '/'.
        mExpiryDate.addTextChangedListener(new TextWatcherDate(mExpiryDate));
        cvvEditText.addTextChangedListener(new TextWatcherDefault(cvvEditText));
        zipCodeEditText.addTextChangedListener(new TextWatcherDefault(zipCodeEditText));

        // Runs each time the number field reports a detected card type as a drawable id. Storing
        // the id in mCurrentDrawableResId feeds the Amex ZIP rule in isValidForm and
        // getCreditCard.
        cardNumberEditText.setCardTypeListener(resId -> {
            mCurrentDrawableResId = resId;

            // With Moneris and ZIP auth, ZIP visibility is fixed in onCreate. Otherwise, the field
            // follows the detected card type and shows only for Amex.
            if (!(paymentMethod != null && paymentMethod.equalsIgnoreCase(PaymentMethod.MONERIS.name())
                    && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isZipCodeAuthEnabledOnPayment())) {
                if (resId == R.drawable.ic_card_amex) {
                    zipCodeEditText.setVisibility(View.VISIBLE);
                } else {
                    zipCodeEditText.setVisibility(View.GONE);
                }
            }
        });

        // Edit mode skips isValidForm because only the nickname and default flag can change, and
        // editCard checks the nickname itself. In add mode, any paymentMethod other than HEARTLAND
        // goes to the Moneris task.
        buttonDone.setOnClickListener(v -> {
            if (cardToEdit != null) {
                editCard();
            } else if (isValidForm()) {
                if (paymentMethod.equalsIgnoreCase(PaymentMethod.HEARTLAND.name())) {
                    new RetrieveHeartLandToken().execute();
                } else {
                    new RetrieveMonerisToken().execute();
                }
            }

        });

        // The save option, and with it the addCard path, is offered only while an authentication
        // session exists; edit mode hides it again below.
        if(IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null)
        {
            saveCheckBox.setVisibility(View.VISIBLE);
        }
        else {
           saveCheckBox.setVisibility(View.GONE);
        }

        if (cardToEdit != null) {

            // Binding early means deleteCardService is usually connected by the time the user
            // confirms a delete; deleteCard binds again if it is still null.
            if (deleteCardService == null) {
                bindService(new Intent(this, DeleteCardService.class), deleteCardConnection, BIND_AUTO_CREATE);
            }
            // This is edition mode: hide the save card option, show the delete button.
            buttonDelete.setVisibility(View.VISIBLE);
            saveCheckBox.setVisibility(View.GONE);
            // The default box is preset from the card and shown only in edit mode; editCard copies
            // its state back onto cardToEdit.
            makeDefaultCheckBox.setChecked(cardToEdit.getIsDefault());
            makeDefaultCheckBox.setVisibility(View.VISIBLE);

            nickNameEditText.setVisibility(View.VISIBLE);
            nickNameEditText.setText(cardToEdit.getNickname());

            // A separate, disabled field shows the stored last four digits behind a fixed mask,
            // because only those digits are held on the card; the live number field is hidden.
            EditText editCardNumber = (EditText) findViewById(R.id.et_edit_card_number);
            editCardNumber.setText("xxxx xxxx xxxx " + cardToEdit.getLastFour());
            editCardNumber.setEnabled(false);
            CommonUtils.setTextViewStyle(getApplicationContext(), editCardNumber, TextViewUtils.TextViewTypes.EDIT_TEXT);
            editCardNumber.setTextColor(getResources().getColor(R.color.edit_credit_card_text_color));
            editCardNumber.setVisibility(View.VISIBLE);

            cardNumberEditText.setVisibility(View.GONE);

            // The delete button only opens a confirmation dialog. Its OK event reaches
            // customAlertDialogListener, which calls deleteCard with the card's instrument id.
            buttonDelete.setOnClickListener(v -> CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener, CustomAlertDialogType.DELETE_CREDIT_CARD,
                    getResources().getString(R.string.credit_card_delete_message)));

            // We don't need the expiry date, CVV nor ZIP code fields, hide them:
            mExpiryDate.setVisibility(View.GONE);
            cvvEditText.setVisibility(View.GONE);
            zipCodeEditText.setVisibility(View.GONE);
        }

        // Started in both modes, though only new-card saves read the handle.
        initRecaptcha();
    }

    /**
     * Hide the virtual keypad when the layout is touched
     */
    private void hideKeypadOnFocusChange() {
        // The listener sits on the root layout, so touches that land on the background rather than
        // on a child that consumes them dismiss the keyboard.
        LinearLayout activityAddPayment = (LinearLayout) findViewById(R.id.activity_add_payment_method);
        activityAddPayment.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (imm != null && view != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // Returning false leaves the event unconsumed, so normal touch handling continues.
                return false;
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, setting an error on that
     * field and returning false. Moneris rejects Amex outright. Moneris with ZIP authentication
     * requires a valid ZIP for every card; otherwise a ZIP is required only when the detected type
     * is Amex. True is returned only from a branch where every earlier check has passed.
     */
    private boolean isValidForm() {
        if (nickNameEditText.getVisibility() == View.VISIBLE
                && CommonUtils.isStringEmpty(nickNameEditText.getText().toString().trim())) {
            nickNameEditText.setError(getString(R.string.payment_name_empty));
        } else if (CommonUtils.isStringEmpty(cardNumberEditText.getText().toString().trim())) {
            cardNumberEditText.setError(getString(R.string.payment_card_no_empty));
        } else if (cardNumberEditText.getText().toString().trim().length() < 10) {
            cardNumberEditText.setError(getString(R.string.card_no_invalid));
        } else if (paymentMethod.equalsIgnoreCase(PaymentMethod.MONERIS.name()) && cardNumberEditText.getCardType() == R.drawable.ic_card_amex) {
            cardNumberEditText.setError(getString(R.string.card_date_invalid_amex));
        } else if (CommonUtils.isStringEmpty(mExpiryDate.getText().toString())) {
            mExpiryDate.setError(getString(R.string.payment_exp_date_empty));
        } else if (mExpiryDate.getText().toString().length() != 7) {
            mExpiryDate.setError(getString(R.string.card_date_invalid));
        } else if (CommonUtils.isStringEmpty(cvvEditText.getText().toString())) {
            cvvEditText.setError(getString(R.string.payment_cvv_empty));
        } else if (paymentMethod.equalsIgnoreCase(PaymentMethod.MONERIS.name()) && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isZipCodeAuthEnabledOnPayment()) {
            if (CommonUtils.isStringEmpty(zipCodeEditText.getText().toString())) {
                zipCodeEditText.setError(getString(R.string.payment_zip_empty));
            } else if (!Validator.isValidZipCode(zipCodeEditText.getText().toString(), getResources().getInteger(R.integer.max_length_for_zip_code))) {
                zipCodeEditText.setError(getString(R.string.payment_zip_not_valid));
            } else {
                return true;
            }
        } else {
            // Amex cards also need a valid ZIP code
            if (mCurrentDrawableResId == R.drawable.ic_card_amex) {
                if (CommonUtils.isStringEmpty(zipCodeEditText.getText().toString())) {
                    zipCodeEditText.setError(getString(R.string.payment_zip_empty));
                } else if (!Validator.isValidZipCode(zipCodeEditText.getText().toString(), getResources().getInteger(R.integer.max_length_for_zip_code))) {
                    zipCodeEditText.setError(getString(R.string.payment_zip_not_valid));
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    private void initActionBar() {
        // Hide the default action bar; the layout provides its own title bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        // The add title is set first and replaced in edit mode, so cardToEdit must already be
        // read, which onCreate does before calling this.
        actionBarTitle.setText(R.string.title_add_payment_method);
        if (cardToEdit != null) {
            actionBarTitle.setText(R.string.title_edit_payment_method);
        }
        CommonUtils.setTextViewStyle(getApplicationContext(), actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBarTitle.setAllCaps(true);
        }

        ImageButton backButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        // Back goes through finish, which plays the back transition.
        backButton.setOnClickListener(view -> finish());
    }

    @Override
    protected void onDestroy() {
        // unbindService throws IllegalArgumentException for a connection that was never bound, and
        // either service may be unbound here. Each call is wrapped on its own so that one failure
        // does not skip the other.
        try {
            unbindService(addCardConnection);
        } catch (Exception e) {
            Log.d(TAG, "Exception Occurred:" + e.getMessage());
        }

        try {
            unbindService(deleteCardConnection);
        } catch (Exception e) {
            Log.d(TAG, "Exception Occurred:" + e.getMessage());
        }

        // Closed only if the init callback ever delivered a handle.
        if (recaptchaHandle != null) {
            CaptchaManager.closeCaptcha(this, recaptchaHandle);
        }

        super.onDestroy();
    }

    private void showProgressDialog(String title) {
        showCustomProgressDialog(title);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Fetches a Moneris data key in three stages. onPreExecute runs on the UI thread and copies
     * the form into a MonerisCard, doInBackground calls the token service off the main thread, and
     * onPostExecute returns to the UI thread to save or pay. On the save path, the progress dialog
     * opened here stays open until addCardListener closes it.
     */
    private class RetrieveMonerisToken extends AsyncTask<Void, Void, MonerisToken> {
        private MonerisCard monerisCard;

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.prog_title_retrieve_moneris_token));
            // Done creates a new task for each tap, so the field is null on entry and the card is
            // built here.
            if (monerisCard == null) {
                monerisCard = new MonerisCard();
            }

            monerisCard.setInput_cvd(cvvEditText.getText().toString());
            // Spaces in the number text are stripped before the number goes to the gateway.
            monerisCard.setInput_data(cardNumberEditText.getText().toString().replaceAll(" ", ""));
            // Expiry is sent as the month part followed by the last two year digits. For MM/YYYY,
            // split gives MM and YYYY, substring(2) keeps YY, and the result is MMYY.
            monerisCard.setInput_exp(mExpiryDate.getText().toString().split("/")[0] + mExpiryDate.getText().toString().split("/")[1].substring(2));
            monerisCard.setHpt_id(paymentKey);

        }

        @Override
        protected MonerisToken doInBackground(Void... params) {
            MonerisTokenService monerisTokenService = new MonerisTokenService(paymentUrl);

            try {
                // Any exception is logged and turned into a null result, which onPostExecute
                // reports as the generic add error.
                return monerisTokenService.getToken(monerisCard);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(MonerisToken result) {
            if (result != null) {
                // A null or empty data key means the gateway returned no token. With the save box
                // checked, the key is stored through addCard; otherwise makePayment returns it
                // with the MMYY expiry.
                if (result.getDataKey() != null && !result.getDataKey().isEmpty()) {
                    if (saveCheckBox.isChecked()) {
                        addCard(result.getDataKey());
                    } else {
                        makePayment(result.getDataKey(), monerisCard.getInput_exp());
                    }
                } else {
                    stopProgressDialog();
                    // The gateway's refusal is shown as is, as on the Heartland path.
                    String message = result.getMessage() != null ? result.getMessage() : getString(R.string.credit_card_add_error);
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialogType.CUSTOM_ERROR, message);
                }
            } else {
                stopProgressDialog();
                String message = getString(R.string.credit_card_add_error);
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialogType.CUSTOM_ERROR, message);
            }
        }
    }

    /**
     * Follows the same three-stage shape as the Moneris task, but calls HpsTokenService keyed by
     * paymentKey. The returned HpsToken carries either an error, whose message is shown as is, or
     * a token value.
     */
    private class RetrieveHeartLandToken extends AsyncTask<Void, Void, HpsToken> {
        private HpsCreditCard hpsCreditCard;

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.prog_title_get_heart_land_token));
            if (hpsCreditCard == null) {
                hpsCreditCard = new HpsCreditCard();
            }
            hpsCreditCard.setCvv(cvvEditText.getText().toString());
            hpsCreditCard.setNumber(cardNumberEditText.getText().toString().replaceAll(" ", ""));
            // Month and year are parsed as integers, so Heartland receives the full four-digit
            // year, unlike the MMYY string sent to Moneris.
            hpsCreditCard.setExpMonth(Integer.parseInt(mExpiryDate.getText().toString().split("/")[0]));
            hpsCreditCard.setExpYear(Integer.parseInt(mExpiryDate.getText().toString().split("/")[1]));
        }

        @Override
        protected HpsToken doInBackground(Void... params) {
            HpsTokenService tokenService = new HpsTokenService(paymentKey);
            try {
                return tokenService.getToken(hpsCreditCard);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HpsToken result) {
            if (result != null) {
                if (result.getError() != null) {
                    stopProgressDialog();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialogType.CUSTOM_ERROR, result.getError().getMessage());
                } else if (saveCheckBox.isChecked()) {
                    addCard(result.getTokenValue());
                } else {
                    // No expiry is passed for Heartland payments, so the result's expiry extra is
                    // null.
                    makePayment(result.getTokenValue(), null);
                }
            } else {
                stopProgressDialog();
                String message = getString(R.string.credit_card_add_error);
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialogType.CUSTOM_ERROR, message);
            }
        }
    }

    /**
     * Stores the bound service and attaches deleteCardListener; unlike addCardConnection, it
     * starts no request when it connects.
     */
    private ServiceConnection deleteCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the SDK's LocalBinder to reach the service instance directly.
            deleteCardService = ((LocalBinder<DeleteCardService>) service).getService();
            if (deleteCardService != null)
                deleteCardService.setDeleteCardListener(deleteCardListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deleteCardService = null;
        }
    };

    private DeleteCardListener deleteCardListener = new DeleteCardListener() {
        @Override
        public void onCardDeleteSuccess(Boolean paymentDeleted) {
            stopProgressDialog();
            // Success returns RESULT_OK with the deleted flag, so the caller can tell a deletion
            // from a save or an edit, which both return RESULT_OK with no extras.
            if (paymentDeleted) {
                Intent intentResult = new Intent();
                intentResult.putExtra("credit_card_deleted_key", true);
                setResult(RESULT_OK, intentResult);
                finish();
            } else {
                // The card was not deleted, report an error to the user:
                String message = getString(R.string.credit_card_delete_error);
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialogType.CUSTOM_ERROR, message);
            }
        }

        @Override
        public void onCardDeleteError(IncentivioException incentivioException) {
            stopProgressDialog();
            // If we have an error message from the server, report it to the UI.
            // Otherwise display a generic error message to the user.
            if (incentivioException == null || incentivioException.getErrorMessage() == null
                    || incentivioException.getErrorMessage().equals("")
                    || incentivioException.getErrorDescription() == null
                    || incentivioException.getErrorDescription().equals("")) {

                // Taken when the exception is null or when either its message or its description
                // is null or empty; the server text is shown only when both are present, and only
                // the description is displayed.
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialogType.GENERIC_ERROR, null);
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialogType.CUSTOM_ERROR, incentivioException.getErrorDescription());
            }
        }
    };

    /**
     * Besides storing the service, a connection resumes the request that was waiting on the bind:
     * editCard in edit mode, otherwise addCard with the token that addCard parked in paymentToken.
     */
    private ServiceConnection addCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            addCardService = ((LocalBinder<AddCardService>) service).getService();
            if (addCardService != null)
                addCardService.setAddCardListener(addCardListener);
            // Edit the card if it is not null, i.e. if the activity is in edition mode:
            if (cardToEdit != null) {
                editCard();
            } else {
                // Else add a new card:
                addCard(paymentToken);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            addCardService = null;
        }
    };

    private AddCardListener addCardListener = new AddCardListener() {
        @Override
        public void onAddCardSuccess(Boolean caredAdded) {
            stopProgressDialog();
            // A false flag means the request completed without the card being stored, and it is
            // reported as the generic add error. Success returns RESULT_OK with no extras for both
            // adds and edits.
            if (caredAdded) {
                setResult(RESULT_OK);
                finish();
            } else {
                String message = getString(R.string.credit_card_add_error);
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialogType.CUSTOM_ERROR, message);
            }
        }

        @Override
        public void onAddCardError(IncentivioException incentivioException) {
            stopProgressDialog();
            // If we have an error message from the server, report it to the UI.
            // Otherwise display a generic error message to the user.
            if (incentivioException == null || incentivioException.getErrorDescription(AddCreditCardActivity.this) == null) {
                String message = getString(R.string.credit_card_add_error);
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialogType.CUSTOM_ERROR, message);
            } else {
                String errorMessage = incentivioException.getErrorMessage();
                // Server-side internal errors get the generic dialog with
                // customAlertDialogListener attached, so its button events (RETRY re-sends
                // the edit or addCard) are handled. Other errors show the server's description with no
                // listener.
                if (errorMessage != null && errorMessage.contains("INTERNAL_SERVER_ERROR"))
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                            CustomAlertDialogType.GENERIC_ERROR, null );
                else
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialogType.CUSTOM_ERROR, incentivioException.getErrorDescription(AddCreditCardActivity.this));
            }
        }
    };

    /**
     * Sends the delete only when a connection is available and the service is bound. With no bound
     * service it binds instead, and because deleteCardConnection starts no request on connect,
     * this call deletes nothing in that case. The progress dialog opens only after deleteCard
     * returns without throwing, and DeleteCardListener closes it.
     */
    private void deleteCard(String paymentInstrumentId) {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (deleteCardService != null) {
                try {
                    deleteCardService.deleteCard(paymentInstrumentId);
                    // When the service received the command, launch a progress dialog:
                    String message = getString(R.string.prog_title_delete_card);
                    showProgressDialog(message);
                } catch (IncentivioException incentivioException) {
                    incentivioException.printStackTrace();
                    // Report generic error to the UI:
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                bindService(new Intent(this, DeleteCardService.class), deleteCardConnection, BIND_AUTO_CREATE);
            }
        } else {
            // Report no internet connection to the UI:
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Called from Done, from addCardConnection once the service is bound, and from RETRY. It
     * requires a non-blank nickname, copies the nickname and default flag onto cardToEdit, and
     * sends the card through AddCardService's addCard with no captcha token. If the service is not
     * yet bound it binds, and the connection calls this method again.
     */
    private void editCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (!CommonUtils.isStringEmpty(nickNameEditText.getText().toString().trim())) {
                if (addCardService != null) {
                    try {
                        cardToEdit.setNickname(nickNameEditText.getText().toString());
                        if (makeDefaultCheckBox.isChecked()) {
                            cardToEdit.setIsDefault(true);
                        } else {
                            // Clear the default giftcard:
                            OrderManager.getOrderManagerInstance().setDefaultGiftCard(null);
                            cardToEdit.setIsDefault(false);
                        }
                        String title = getString(R.string.prog_title_edit_card);
                        showProgressDialog(title);
                        // No captcha token is passed when editing a card
                        addCardService.addCard(cardToEdit, null);
                    } catch (IncentivioException incentivioException) {
                        stopProgressDialog();
                        incentivioException.printStackTrace();
                        // Report generic error to the UI:
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                                CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                } else {
                    // Start and bind to AddCardService:
                    bindService(new Intent(this, AddCardService.class), addCardConnection, BIND_AUTO_CREATE);
                }
            } else {
                // If nickname is empty, display an error message to the user:
                nickNameEditText.setError(getString(R.string.payment_name_empty));
            }
        } else {
            stopProgressDialog();
            // Report no internet connection to the UI:
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Entered with a progress dialog already open, either from a token task or from RETRY, and
     * each failure branch closes it before alerting. A null token, for example a RETRY while
     * paymentToken was never set, shows the generic error. If the service is not bound, the token
     * is parked in the field and the connection calls back here with it.
     */
    private void addCard(String paymentToken) {
        if (paymentToken != null) {
            if (CommonUtils.isConnectionAvailable(this)) {
                if (addCardService != null) {
                    // With a handle, the save waits until CaptchaManager delivers a captcha token
                    // to the callback; without one, it is sent straight away with a null captcha
                    // token.
                    if (recaptchaHandle != null) {
                        CaptchaManager.getCaptchaToken(this, recaptchaHandle, captchaToken -> {
                            try {
                                addCardService.addCard(getCreditCard(paymentToken), captchaToken);
                            } catch (IncentivioException incentivioException) {
                                stopProgressDialog();
                                incentivioException.printStackTrace();
                                // Report generic error to the UI:
                                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                                        CustomAlertDialogType.GENERIC_ERROR, null);
                            }
                        });
                    } else {
                        try {
                            addCardService.addCard(getCreditCard(paymentToken), null);
                        } catch (IncentivioException incentivioException) {
                            stopProgressDialog();
                            incentivioException.printStackTrace();
                            // Report generic error to the UI:
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                                    CustomAlertDialogType.GENERIC_ERROR, null);
                        }
                    }

                } else {
                    this.paymentToken = paymentToken;
                    // Start and bind to AddCardService:
                    bindService(new Intent(this, AddCardService.class), addCardConnection, BIND_AUTO_CREATE);
                }
            } else {
                stopProgressDialog();
                // Report no internet connection to the UI:
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialogType.NO_INTERNET, null);
            }
        } else {
            stopProgressDialog();
            // Report generic error to the UI:
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Builds the card that goes to AddCardService or back through makePayment, using the token and
     * the current form. The last four digits come from the number with its spaces stripped, and
     * the nickname is copied even when its field is hidden.
     */
    private CreditCard getCreditCard(String paymentToken) {
        CreditCard creditCard = new CreditCard();
        creditCard.setPaymentType("Card");
        creditCard.setPaymentToken(paymentToken);
        creditCard.setLastFour(getLastFour(cardNumberEditText.getText().toString().trim().replaceAll(" ", "")));
        creditCard.setNickname(nickNameEditText.getText().toString());

        // Moneris with ZIP authentication always sends the ZIP and marks the token type as a
        // temporary token; otherwise, the ZIP is sent only for a detected Amex card.
        if (paymentMethod.equalsIgnoreCase(PaymentMethod.MONERIS.name()) && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isZipCodeAuthEnabledOnPayment()) {
            creditCard.setZipCode(zipCodeEditText.getText().toString().trim());
            creditCard.setTokenType("tempToken");
        } else if (mCurrentDrawableResId == R.drawable.ic_card_amex) {
            creditCard.setZipCode(zipCodeEditText.getText().toString().trim());
        }
        // Set as default payment card:
        creditCard.setIsDefault(true);

        // The location id is set only when the launch intent supplied one.
        if(paymentLocationId != null)
            creditCard.setLocationId(paymentLocationId);
        return creditCard;
    }

    /**
     * Finishes with payment data instead of saving. The launch intent itself is reused as the
     * result, so its original extras come back alongside the built card, the token and the expiry.
     * Moneris with ZIP authentication also adds an external-token payment type and the raw ZIP
     * text.
     */
    private void makePayment(String paymentToken, String expiryDate) {
        Intent intent = getIntent();
        CreditCard creditCard = getCreditCard(paymentToken);
        intent.putExtra("get_add_card_default_object", creditCard);
        intent.putExtra("extra_order_card_token", paymentToken);
        intent.putExtra("extra_order_exp_date", expiryDate);
        if (paymentMethod.equalsIgnoreCase(PaymentMethod.MONERIS.name()) && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isZipCodeAuthEnabledOnPayment()) {
            intent.putExtra("extra_order_payment_method_type", "ExternalToken");
            intent.putExtra("extra_order_payment_zip_code", zipCodeEditText.getText().toString());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Expects at least four characters, since a shorter string makes substring throw; on the add
     * paths, the number has already passed isValidForm's length check.
     */
    private String getLastFour(String cardNumber) {
        return cardNumber.substring(cardNumber.length() - 4);
    }

    private CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(ButtonEvent buttonEvent,
                                               CustomAlertDialogType type) {
            // OK confirms the delete dialog, RETRY re-sends the edit or the parked token, and
            // CANCEL closes any progress dialog left open.
            switch (buttonEvent) {
                case OK:
                    deleteCard(cardToEdit.getPaymentInstrumentId());
                    break;
                case RETRY:
                    if (cardToEdit != null) {
                        editCard();
                    } else {
                        // The add retry reopens the progress dialog itself, because addCard
                        // expects one to be open and closes it on failure; editCard opens its own.
                        showProgressDialog(getString(R.string.prog_title_add_card));
                        addCard(paymentToken);
                    }
                    break;
                case CANCEL:
                    Log.v(TAG, "Custom Alert Dialog dismissed.");
                    stopProgressDialog();
                    break;
            }
        }
    };

    /**
     * Back goes through finish, so the back transition plays here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each activity launched from this screen gets the upward transition after the system starts
     * it.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * Because finish is overridden, every exit that calls it, including back, the bar's back
     * button and the result returns, plays the back transition.
     */
    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    /**
     * Initialize Recaptcha if its configured.
     */
    private void initRecaptcha() {
        // Initialisation runs only when the config exists, is active, has a non-empty key id and
        // is enabled for payments. The handle arrives later through the callback, so a save made
        // before then carries no captcha token.
        Recaptcha recaptchaConfig = AppConfigs.getRecaptcha();
        if (recaptchaConfig != null && recaptchaConfig.getIsActive() && recaptchaConfig.getKeyId() != null && !recaptchaConfig.getKeyId().isEmpty() && recaptchaConfig.getEnableFor() != null && recaptchaConfig.getEnableFor().isPayment()) {
            CaptchaManager.initCaptcha(this, recaptchaConfig.getKeyId(), recaptchaHandle -> this.recaptchaHandle = recaptchaHandle);
        }
    }
}
