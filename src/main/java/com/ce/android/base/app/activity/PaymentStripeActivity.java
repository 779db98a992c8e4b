/*
 * Collects card details with Stripe's multiline card widget and returns them to the calling
 * activity in one of three ways. A guest, with no authentication session, gets the widget's
 * payment method parameters back at once. A signed-in user coming from checkout is asked whether
 * to save the card. Declining returns the parameters, while accepting confirms a Stripe
 * SetupIntent with the client secret passed in and returns a CreditCard built from the resulting
 * payment method id. From settings, the same confirmation is followed by binding AddCardService
 * and submitting the card, with a reCAPTCHA token when one is available.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.google.android.material.button.MaterialButton;
import com.incentivio.sdk.data.jackson.appconfig.Recaptcha;
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.exception.CardException;
import com.stripe.android.model.Address;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardMultilineWidget;

import java.util.Objects;

public class PaymentStripeActivity extends RootActivity {

    private MaterialButton submitPaymentButton;
    private CardMultilineWidget cardInputWidget;
    private Stripe stripe;
    /**
     * Set only when a SetupIntent succeeds; createCardDetails uses it as the stored card's payment
     * token.
     */
    private String paymentMethodId;
    /**
     * Client secret of the SetupIntent that confirmation completes, read from the launching
     * intent.
     */
    private String stripClientSecret;
    /**
     * Selects the settings path, which stores the card through AddCardService instead of returning
     * it to the caller.
     */
    private boolean isFromSettings;
    private AddCardService addCardService;
    /**
     * Stays null until CaptchaManager's callback delivers a handle, and for good when reCAPTCHA is
     * not enabled for payments; addCard then submits without a token.
     */
    private RecaptchaHandle recaptchaHandle;

    public static final String CARD_DETAILS = "card_details_extra";
    public static final String STRIPE_ERROR_MESSAGE_EXTRA = "stripe_error_message";
    public static final String SAVE_CARD_EXTRA = "save_the_card_key";
    public static final String CANCEL_BY_BACK_PRESS = "cancel_by_back_press_key";
    public static final String EXTRA_FROM_SETTINGS = "extra_from_settings";

    public static final String CARD_PAYMENT_METHOD_CREATE_PARAM_EXTRA = "payment_method_create_param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeMaterial);
        setContentView(R.layout.activity_payment_stripe);
        isFromSettings = getIntent().getBooleanExtra(EXTRA_FROM_SETTINGS, false);
        initialization();
        // Only registers the click listener; nothing is sent until the button is tapped.
        onClickSubmitPayment();
        initRecaptcha();
    }

    @Override
    protected void onDestroy() {
        try {
            // Binding happens only on the settings path, so unbindService can throw for an
            // unregistered connection; the exception is caught and logged.
            unbindService(addCardConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recaptchaHandle != null) {
            // Releases the reCAPTCHA handle only if one was created.
            CaptchaManager.closeCaptcha(this, recaptchaHandle);
        }
        super.onDestroy();
    }

    private void initRecaptcha() {
        Recaptcha recaptchaConfig = AppConfigs.getRecaptcha();
        // All conditions must hold: config present, active, a non-empty key id, enableFor present
        // and payment enabled; otherwise no handle is ever created.
        if (recaptchaConfig != null && recaptchaConfig.getIsActive() && recaptchaConfig.getKeyId() != null && !recaptchaConfig.getKeyId().isEmpty()
                && recaptchaConfig.getEnableFor() != null && recaptchaConfig.getEnableFor().isPayment()) {
            // The handle arrives asynchronously, so a submission made before it arrives goes
            // without a token.
            CaptchaManager.initCaptcha(this, recaptchaConfig.getKeyId(), recaptchaHandle -> this.recaptchaHandle = recaptchaHandle);
        }
    }

    private void initialization() {
        submitPaymentButton = findViewById(R.id.submit_payment_button);
        cardInputWidget = findViewById(R.id.card_input_widget);
        // App bar title
        TextView actionBarTitle = findViewById(R.id.action_bar_title);

        // hide action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        CommonUtils.setTextViewStyle(getApplicationContext(), actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBarTitle.setAllCaps(true);
        }
        // back button
        ImageButton backButton = findViewById(R.id.action_bar_back_image_button);
        backButton.setOnClickListener(
                view -> {
                    onBackPressed();
                });

        actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.card_add_payment)));
        if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
            actionBarTitle.setText(actionBarTitle.getText().toString().toLowerCase());
        }

        // Apply font styles
        CommonUtils.setTextViewStyle(getApplicationContext(), submitPaymentButton, TextViewUtils.TextViewTypes.BUTTON);

        // A missing extra leaves the secret null, and it is passed as is to
        // ConfirmSetupIntentParams.
        stripClientSecret = getIntent().getStringExtra("strip_add_card_client_secret");

        // The key follows the saved app environment; see publishableKey.
        stripe = new Stripe(PaymentStripeActivity.this, publishableKey(this));

    }

    /** The brand's Stripe publishable key for the saved app environment. */
    static String publishableKey(Context context) {
        // The environment defaults to "Production" when nothing is saved, and the comparison
        // ignores case, so "production" also selects the production key while any other value,
        // such as "Staging", selects the development key.
        SharedPreferences sharedpreferences = context.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        String environment = sharedpreferences.getString("app_environment", "Production");
        String publishableKey;
        if (environment.equalsIgnoreCase("Production")) {
            publishableKey = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getStripePublishableProductionKey();
        } else {
            publishableKey = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getStripePublishableDevelopmentKey();
        }
        return publishableKey;
    }

    private void onClickSubmitPayment() {

        submitPaymentButton.setOnClickListener(v -> {
            // A non-null authentication session marks a signed-in user; without one the guest
            // branch below runs.
            if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {
                if (isFromSettings) {
                    // From settings the save question is skipped; a null card means the widget
                    // input is invalid, and the tap does nothing.
                    final PaymentMethodCreateParams.Card card = cardInputWidget.getPaymentMethodCard();
                    if (card != null) {
                        openAddCardView(card);
                    }
                } else {
                    showCardSaveDialog();
                }
            } else {
                final PaymentMethodCreateParams params = cardInputWidget.getPaymentMethodCreateParams();
                // Null params mean the widget input is not valid, and the click then does nothing.
                if (params == null) {
                    return;
                }
                /**
                 * for guest user
                 */
                android.content.Intent returnIntent = new android.content.Intent();
                // The guest gets parameters rather than a stored card; no Stripe call is made
                // here.
                returnIntent.putExtra(CARD_PAYMENT_METHOD_CREATE_PARAM_EXTRA, params);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    private void showCardSaveDialog() {

        // setCancelable(false) makes the user pick one of the two buttons.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentStripeActivity.this)
                .setTitle(getString(R.string.save_card_dialog_titile))
                .setMessage(getString(R.string.card_save_confirmation_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.card_save_confirmation_yes_button_caption), (dialog, which) -> {
                    final PaymentMethodCreateParams.Card card = cardInputWidget.getPaymentMethodCard();
                    if (card != null) {
                        // The progress dialog opened here is closed by the Stripe callbacks in
                        // onActivityResult.
                        showCustomProgressDialog(null);
                        openAddCardView(card);
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(getString(R.string.card_save_confirmation_no_button_caption), (dialog, which) -> {

                    // Declining returns SAVE_CARD_EXTRA false with the widget's parameters, so the
                    // caller can pay with them without storing the card.
                    final PaymentMethodCreateParams params = cardInputWidget.getPaymentMethodCreateParams();
                    android.content.Intent returnIntent = new android.content.Intent();
                    returnIntent.putExtra(SAVE_CARD_EXTRA, false);
                    returnIntent.putExtra(CARD_PAYMENT_METHOD_CREATE_PARAM_EXTRA, params);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                    dialog.dismiss();
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // getButton only returns the buttons after show(), so the colors are applied afterwards.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
    }

    private void openAddCardView(final PaymentMethodCreateParams.Card card) {

        // requireNonNull throws if the widget has no complete card parameters; they are read here
        // only for the billing address.
        final CardParams params = Objects.requireNonNull(cardInputWidget.getCardParams());
        final Address address = params.getAddress();

        // With an address, billing details carry it and the name from setupStripCardName; without
        // one, empty details are sent.
        final PaymentMethod.BillingDetails paymentDetails = address != null
                ? new PaymentMethod.BillingDetails(address, null, CommonUtils.setupStripCardName(), null)
                : new PaymentMethod.BillingDetails();

        final PaymentMethodCreateParams cardPaymentMethodCreateParams =
                PaymentMethodCreateParams.create(card, paymentDetails);

        ConfirmSetupIntentParams confirmParams =
                ConfirmSetupIntentParams.create(cardPaymentMethodCreateParams, stripClientSecret);
        // Starts Stripe's confirmation flow; its outcome arrives later through onActivityResult,
        // not as a return value.
        stripe.confirmSetupIntent(this, confirmParams);

    }

    /**
     * Must run after a successful SetupIntent, because the payment token is paymentMethodId.
     */
    private CreditCard createCardDetails() {
        CreditCard card = new CreditCard();
        card.setPaymentType("Card");
        card.setPaymentToken(paymentMethodId);
        card.setNickname(CommonUtils.setupStripCardName());
        // Every card built here is marked default, with its location from the "extra_location_id"
        // extra, which may be null.
        card.setIsDefault(true);
        card.setLocationId(getIntent().getStringExtra("extra_location_id"));
        return card;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (stripe != null) {
            // Stripe matches the request code against its setup flow before invoking this
            // callback, so other activity results do not reach it.
            stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
                @Override
                public void onSuccess(@NonNull SetupIntentResult result) {
                    closeCustomProgressDialog();
                    final SetupIntent setupIntent = result.getIntent();
                    final StripeIntent.Status status = setupIntent.getStatus();

                    // Any status other than Succeeded, for example one still requiring a payment
                    // method, only closes the progress dialog and leaves the activity open.
                    if (status == StripeIntent.Status.Succeeded) {
                        paymentMethodId = setupIntent.getPaymentMethodId();
                        if (isFromSettings) {
                            addCard();
                        } else {
                            Intent returnIntent = new Intent();
                            // From checkout the card is not stored here; the caller receives
                            // SAVE_CARD_EXTRA true and the CreditCard to store.
                            returnIntent.putExtra(SAVE_CARD_EXTRA, true);
                            returnIntent.putExtra(CARD_DETAILS, createCardDetails());
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    }
                }

                @Override
                public void onError(@NonNull Exception e) {
                    closeCustomProgressDialog();
                    android.content.Intent returnIntent = new android.content.Intent();
                    // CANCEL_BY_BACK_PRESS false tells the caller the cancellation came from
                    // Stripe, not the user; only a CardException supplies a message to show.
                    returnIntent.putExtra(CANCEL_BY_BACK_PRESS, false);
                    if (e instanceof CardException) {
                        CardException ex = (CardException) e;
                        returnIntent.putExtra(STRIPE_ERROR_MESSAGE_EXTRA, ex.getMessage());
                    }
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Also reached from the app bar back button; the true flag lets the caller tell a user
        // cancel from a Stripe error.
        android.content.Intent returnIntent = new android.content.Intent();
        returnIntent.putExtra(CANCEL_BY_BACK_PRESS, true);
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    private final AddCardListener addCardListener = new AddCardListener() {
        @Override
        public void onAddCardSuccess(Boolean response) {
            closeCustomProgressDialog();
            // True finishes with RESULT_OK and no data; false keeps the activity open behind an
            // error dialog.
            if (response) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error));
            }
        }

        @Override
        public void onAddCardError(IncentivioException e) {
            closeCustomProgressDialog();
            // A message containing INTERNAL_SERVER_ERROR gets the generic dialog, other errors
            // show their description, and a null exception or description falls back to the
            // card-add error string.
            if (e != null && e.getErrorDescription(PaymentStripeActivity.this) != null) {
                if (e.getErrorMessage() != null && e.getErrorMessage().contains("INTERNAL_SERVER_ERROR")) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(PaymentStripeActivity.this));
                }
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error));
            }
        }
    };

    private void addCard() {
        // Without a connection the progress dialog is closed and the no-internet dialog shown;
        // nothing is sent.
        if (CommonUtils.isConnectionAvailable(this)) {
            // If the service is not bound yet, the else branch binds it and onServiceConnected
            // calls addCard again, so the card is submitted on that second call.
            if (addCardService != null) {
                showCustomProgressDialog(getString(R.string.prog_title_add_card));

                if (recaptchaHandle != null) {
                    // The token is fetched asynchronously and the card is submitted inside the
                    // callback.
                    CaptchaManager.getCaptchaToken(this, recaptchaHandle, captchaToken -> {
                        try {
                            addCardService.addCard(createCardDetails(), captchaToken);
                        } catch (IncentivioException e) {
                            closeCustomProgressDialog();
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                        }
                    });
                } else {
                    try {
                        addCardService.addCard(createCardDetails(), null);
                    } catch (IncentivioException e) {
                        closeCustomProgressDialog();
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                }
            } else {
                final Intent intent = new Intent(this, AddCardService.class);
                bindService(intent, addCardConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            closeCustomProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private final ServiceConnection addCardConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The listener is registered before addCard runs so the service's answer reaches
            // addCardListener.
            addCardService = (AddCardService) ((LocalBinder) service).getService();
            if (addCardService != null) {
                addCardService.setAddCardListener(addCardListener);
            }
            addCard();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes the next addCard call bind again.
            addCardService = null;
        }
    };
}
