/*
 * Hosts a payment provider's card-entry page in a WebView. Its outcome either becomes a wallet
 * card saved through AddCardService or is returned to the caller as a result Intent. onCreate
 * reads the payment method extra and picks one of two flows: in one, a WebViewClient watches
 * request URLs for a completion marker and reads card data from them; in the other, a JavaScript
 * bridge receives a JSON message. Card data passes between steps through the activity's fields
 * (transactionSetupId, lastFour, cardDetails). addCard binds the service on first use and is
 * called again from onServiceConnected. When reCAPTCHA is configured for payment, it supplies a
 * token to each add-card request.
 */
package com.ce.android.base.app.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.incentivio.sdk.data.jackson.appconfig.Recaptcha;
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the payment provider's web page for entering a card. The resulting card
 * is either added to the user's wallet or handed back to the calling activity.
 */
public class PaymentWebViewActivity extends RootActivity {

    /**
     * Intent extra keys shared with callers; the payment method value is compared
     * case-insensitively against PaymentMethod enum names.
     */
    public static final String EXTRA_PAYMENT_METHOD = "extra_payment_method";
    public static final String EXTRA_FROM_SETTINGS = "extra_from_settings";
    /**
     * Result extra keys read by the caller after this activity finishes.
     */
    public final static String SAVE_CARD_EXTRA = "save_the_card_key";
    public final static String CARD_DETAILS = "card_details_extra";
    public final static String CANCEL_BY_BACK_PRESS = "cancel_by_back_press_key";

    private WebView mWebView;
    /**
     * Payment token for the URL-intercept flow, taken from the completion URL; also sent back as
     * the one-time-payment token.
     */
    private String transactionSetupId;
    /**
     * Set only by the JavaScript bridge; addCard uses it only when the screen was opened from
     * settings.
     */
    private CreditCard cardDetails;
    private String lastFour;
    private boolean isFromSettings;
    /**
     * Stays null until initRecaptcha's callback delivers a handle; while null, addCard sends a
     * null captcha token.
     */
    private RecaptchaHandle recaptchaHandle;
    /**
     * Null selects the TransactionSetupID parameter; any non-null value selects TransactionID, and
     * "vantiv-omni" also triggers the save prompt.
     */
    private String vantivConnectorType;

    // Returns the card to the caller, asking a logged-in user whether it should be saved.
    private void showCardSaveDialog(final CreditCard creditCard) {
        // if the profile is guest, the credit card cannot be saved
        // show the dialog box if user is logged in

        PaymentWebViewActivity paymentWebViewActivity = this;
        // A non-null authentication session means a logged-in user. Both buttons return RESULT_OK
        // with the card and differ only in SAVE_CARD_EXTRA, so the saving itself is left to the
        // caller.
        if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {
            // Not cancelable, so the user must choose a button and the activity always finishes
            // with a result.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(this.getString(R.string.card_save_confirmation_message))
                    .setCancelable(false)
                    .setPositiveButton(this.getString(R.string.card_save_confirmation_yes_button_caption), (dialog1, which) -> {
                        Intent intent = new Intent();
                        intent.putExtra(SAVE_CARD_EXTRA, true);
                        intent.putExtra(CARD_DETAILS, creditCard);
                        paymentWebViewActivity.setResult(RESULT_OK,
                                intent);
                        dialog1.dismiss();
                        paymentWebViewActivity.finish();
                    }).setNegativeButton(this.getString(R.string.card_save_confirmation_no_button_caption), (dialog12, which) -> {
                        Intent intent = new Intent();
                        intent.putExtra(SAVE_CARD_EXTRA, false);
                        intent.putExtra(CARD_DETAILS, creditCard);
                        paymentWebViewActivity.setResult(RESULT_OK,
                                intent);
                        dialog12.dismiss();
                        paymentWebViewActivity.finish();
                    }).create();

            // The buttons are looked up after show(), once the dialog's views exist, so their
            // colours can be set.
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(this.getResources()
                    .getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(this.getResources()
                    .getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
        } else {
            // Guests get no prompt: the card is returned with SAVE_CARD_EXTRA false.
            Intent intent = new Intent();
            intent.putExtra(SAVE_CARD_EXTRA, false);
            intent.putExtra(CARD_DETAILS, creditCard);
            paymentWebViewActivity.setResult(RESULT_OK,
                    intent);
            paymentWebViewActivity.finish();

        }
    }

    /**
     * Read from the completion URL's PaymentAccountID parameter.
     */
    private String paymentAccountID;
    /**
     * Taken from the launching Intent and passed back unchanged in the one-time-payment result.
     */
    private String postalCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with this theme.
        setTheme(R.style.AppThemeMaterial);
        setContentView(R.layout.activity_payment_web_card);
        initActionBar();

        String paymentSystem = getIntent().getStringExtra(EXTRA_PAYMENT_METHOD);
        vantivConnectorType = getIntent().getStringExtra("extra_payment_vantiv_type");
        postalCode = getIntent().getStringExtra("postal_code");
        isFromSettings = getIntent().getBooleanExtra(EXTRA_FROM_SETTINGS, false);

        mWebView = findViewById(R.id.payment_web_view);
        // Both flows need scripts: the provider page runs them, and the bridge is reached from
        // page script.
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);

        if (paymentSystem.equalsIgnoreCase(IBrandProperties.PaymentMethod.CLOVER.name())) {
            // Exposed to page script as appInterface, so the page calls
            // appInterface.postMessage(json) when the card is tokenized.
            mWebView.addJavascriptInterface(new JavaScriptInterface(), "appInterface");
        }

        if (paymentSystem.equalsIgnoreCase(IBrandProperties.PaymentMethod.VANTIV.name())) {
            // shouldInterceptRequest runs on a WebView background thread, which is why every UI
            // change below is posted with runOnUiThread.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // Any request whose URL contains the completion marker triggers parsing; every
                    // other request passes through untouched.
                    if (request != null && request.getUrl() != null &&
                            request.getUrl().toString().contains("HostedPaymentStatus=Complete")) {
                        try {
                            // On API 28 and above the page is hidden once the provider reports
                            // completion.
                            if (Build.VERSION.SDK_INT >= 28) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }

                            Map<String, String> stringMap = CommonUtils.getResponseMap(new URL(request.getUrl().toString()));

                            // Example: with no connector type extra, the token comes from
                            // TransactionSetupID; with "vantiv-omni" or any other value, it comes
                            // from TransactionID.
                            if (vantivConnectorType == null) {
                                transactionSetupId = stringMap.get("TransactionSetupID");
                            } else {
                                transactionSetupId = stringMap.get("TransactionID");
                            }

                            lastFour = stringMap.get("LastFour");
                            paymentAccountID = stringMap.get("PaymentAccountID");

                            // Logged in with "vantiv-omni": ask whether to save (yes adds to
                            // wallet, no returns a one-time token). Logged in with any other
                            // connector: add directly. Guest: always one-time payment.
                            if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {
                                if (vantivConnectorType != null && vantivConnectorType.equals("vantiv-omni")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog dialog = new AlertDialog.Builder(PaymentWebViewActivity.this)
                                                    .setMessage(getString(R.string.card_save_confirmation_message))
                                                    .setCancelable(false)
                                                    .setPositiveButton(getString(R.string.card_save_confirmation_yes_button_caption), (dialog1, which) -> {
                                                        dialog1.dismiss();
                                                        addCard();
                                                    }).setNegativeButton(getString(R.string.card_save_confirmation_no_button_caption), (dialog12, which) -> {
                                                        dialog12.dismiss();
                                                        proceedOneTimePayment();
                                                    }).create();

                                            dialog.show();
                                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources()
                                                    .getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
                                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources()
                                                    .getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
                                        }
                                    });
                                } else {
                                    runOnUiThread(() -> addCard());

                                }
                            } else {
                                proceedOneTimePayment();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }

                    // Always returns the default response, so the WebView still loads the
                    // intercepted request itself.
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // The older String overload only delegates to the default.
                    return super.shouldInterceptRequest(view, url);
                }
            });


        }
        // The first flow loads the URL passed as extra_payment_key and the second loads
        // extra_payment_url; any other payment method value loads nothing.
        if (paymentSystem.equalsIgnoreCase(IBrandProperties.PaymentMethod.VANTIV.name())) {
            String paymentKey = getIntent().getStringExtra("extra_payment_key");
            mWebView.loadUrl(paymentKey);
        } else if (paymentSystem.equalsIgnoreCase(IBrandProperties.PaymentMethod.CLOVER.name())) {
            String paymentUrl = getIntent().getStringExtra("extra_payment_url");
            mWebView.loadUrl(paymentUrl);
        }
        // Captcha setup is asynchronous, so the handle may arrive after the page has loaded or
        // even after submission.
        initRecaptcha();
    }

    /**
     * Returns the token without saving it; the caller reads extra_order_card_token with
     * extra_is_onetime_payment set to true.
     */
    private void proceedOneTimePayment() {
        Intent intent = new Intent();
        intent.putExtra("extra_order_card_token", transactionSetupId);
        intent.putExtra("extra_is_onetime_payment", true);
        intent.putExtra("postal_code", postalCode);

        setResult(RESULT_OK, intent);
        finish();
    }

    public class JavaScriptInterface {
        /**
         * The annotation is what exposes this method to page script. The call arrives on a WebView
         * bridge thread, so the follow-up UI work is posted to the UI thread.
         */
        @JavascriptInterface
        public void postMessage(String message) {
            try {
                // The message must be a JSON object with string fields token, month, year and
                // lastFour; a missing field throws JSONException and shows the add-card error.
                JSONObject jsonObject = new JSONObject(message);

                String token = jsonObject.getString("token");
                String month = jsonObject.getString("month");
                String year = jsonObject.getString("year");
                String lastFour = jsonObject.getString("lastFour");

                // Month and year are parsed as integers, so "07" becomes 7.
                cardDetails = createCardDetails(token, month, year, lastFour);

                runOnUiThread(() -> {
                    // From settings, the card goes straight to the wallet; otherwise it is handed
                    // back to the caller, with a save prompt for logged-in users.
                    if (isFromSettings) {
                        addCard();
                    } else {
                        showCardSaveDialog(cardDetails);
                    }
                });

            } catch (JSONException jsonException) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.credit_card_add_error));
            }
        }
    }

    //Action bar initialisation
    private void initActionBar() {
        // The platform action bar is hidden; the layout's own title bar and back button replace
        // it.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        TextView actionBarTitleTextView = findViewById(R.id.action_bar_title);
        actionBarTitleTextView.setText(R.string.title_add_payment_method);
        // The order matters: brand camel case turns caps off first, and the upper-case flag is
        // applied last, so it wins when both are enabled.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            actionBarTitleTextView.setAllCaps(false);
        }
        CommonUtils.setTextViewStyle(getApplicationContext()
                , actionBarTitleTextView, TextViewUtils.TextViewTypes.ACTION_BAR);
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBarTitleTextView.setAllCaps(true);
        }
        ImageButton backButton = findViewById(R.id.action_bar_back_image_button);
        // Routed through onBackPressed so the on-screen back button produces the same cancel
        // result.
        backButton.setOnClickListener(view -> this.onBackPressed());
    }

    /**
     * Used for the no-internet and add-failed dialogs; OK backs out through onBackPressed,
     * finishing with RESULT_CANCELED.
     */
    private CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonEvent, CustomAlertDialog.CustomAlertDialogType type) {

            if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                PaymentWebViewActivity.this.onBackPressed();
            }
        }
    };
    private AddCardService addCardService;
    /**
     * The binder is cast to LocalBinder, so the service must run in this process. The listener is
     * attached before addCard is retried, so that request's callbacks reach this activity.
     */
    private ServiceConnection addCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            addCardService = (AddCardService) ((LocalBinder) service).getService();

            if (addCardService != null) {
                addCardService.setAddCardListener(addCardListener);
            }

            addCard();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes the next addCard bind again instead of calling a dead
            // service.
            addCardService = null;
        }
    };

    /**
     * Three gates in order: connectivity, a bound service, then an optional captcha token. When
     * the service is not yet bound, this call only binds, and onServiceConnected calls addCard
     * again to do the work.
     */
    private void addCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (addCardService != null) {
                // Closed by addCardListener's callbacks or by the catch blocks below.
                showProgressDialog(getString(R.string.prog_title_add_card));
                if (recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(this, recaptchaHandle, token -> {

                        try {
                            // A settings-flow card from the bridge takes priority; otherwise a
                            // card is built from the fields the URL-intercept flow filled.
                            if (isFromSettings && cardDetails != null) {
                                addCardService.addCard(cardDetails, token);
                            } else {
                                addCardService.addCard(getCreditCard(), token);
                            }

                        } catch (IncentivioException e) {
                            stopProgressDialog();
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                        }

                    });
                } else {
                    try {
                        if (isFromSettings && cardDetails != null) {
                            addCardService.addCard(cardDetails, null);
                        } else {
                            addCardService.addCard(getCreditCard(), null);
                        }
                    } catch (IncentivioException e) {
                        stopProgressDialog();
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                }
            } else {
                // BIND_AUTO_CREATE starts the service if needed; the result arrives in
                // addCardConnection.
                bindService(new Intent(this, AddCardService.class), addCardConnection,
                        Context.BIND_AUTO_CREATE);
            }
        } else {
            // Without connectivity, the no-internet dialog's OK leads back out of the activity.
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Success finishes with RESULT_OK and no extras, since the card is already in the wallet. A
     * false flag shows an error whose OK also exits.
     */
    private AddCardListener addCardListener = new AddCardListener() {
        @Override
        public void onAddCardSuccess(Boolean isSuccess) {
            stopProgressDialog();
            if (isSuccess) {
                setResult(RESULT_OK);
                finish();
            } else {

                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error));
            }
        }

        @Override
        public void onAddCardError(IncentivioException ice) {
            stopProgressDialog();
            // A null exception or missing description shows the default add-card error. A message
            // containing INTERNAL_SERVER_ERROR shows the generic error. Otherwise the server's
            // description is shown. These dialogs have no listener, so the activity stays open.
            if (ice == null || ice.getErrorDescription(PaymentWebViewActivity.this) == null) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error));
            } else {
                if (ice.getErrorMessage() != null && ice.getErrorMessage().contains("INTERNAL_SERVER_ERROR")) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, ice.getErrorDescription(PaymentWebViewActivity.this));
                }
            }
        }
    };

    /**
     * Built from the completion URL values and the location extra; no expiration is set on this
     * path, and the card is marked as default.
     */
    private CreditCard getCreditCard() {
        CreditCard creditCard = new CreditCard();
        creditCard.setPaymentType("Card");
        creditCard.setPaymentToken(transactionSetupId);
        creditCard.setLastFour(lastFour);
        creditCard.setNickname("xxxx");
        creditCard.setIsDefault(true);
        creditCard.setLocationId(getIntent().getStringExtra("extra_location_id"));
        return creditCard;
    }

    /**
     * Used by the bridge flow; unlike getCreditCard, it also carries the expiration month and
     * year.
     */
    private CreditCard createCardDetails(String token, String month, String year, String lastFour) {
        CreditCard creditCard = new CreditCard();
        creditCard.setPaymentType("Card");
        creditCard.setPaymentToken(token);
        creditCard.setExpirationMonth(Integer.parseInt(month));
        creditCard.setExpirationYear(Integer.parseInt(year));
        creditCard.setNickname("xxxx");
        creditCard.setLastFour(lastFour);
        creditCard.setIsDefault(true);
        creditCard.setLocationId(getIntent().getStringExtra("extra_location_id"));
        return creditCard;
    }

    private void showProgressDialog(String message) {
        this.showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {
        this.closeCustomProgressDialog();
    }

    @Override
    protected void onDestroy() {

        try {
            // unbindService throws when addCard never bound the service; the catch covers that
            // case.
            unbindService(addCardConnection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (recaptchaHandle != null) {
            // Releases the captcha handle so it is not held past the activity's life.
            CaptchaManager.closeCaptcha(this, recaptchaHandle);
        }

        super.onDestroy();
    }


    /**
     * Captcha runs only when the config is active, has a non-empty key id and is enabled for
     * payment; otherwise the handle stays null and tokens are null.
     */
    private void initRecaptcha() {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        if (recaptcha != null && recaptcha.getIsActive() && recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty()) {
            if (recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isPayment()) {
                CaptchaManager.initCaptcha(this, recaptcha.getKeyId(), handle -> recaptchaHandle = handle);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced: the result always carries CANCEL_BY_BACK_PRESS
        // with RESULT_CANCELED, so callers can tell a user cancel from other endings.
        CommonUtils.makeScreenBackTransitionAnimation(this);
        Intent intent = new Intent();
        intent.putExtra(CANCEL_BY_BACK_PRESS, true);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
