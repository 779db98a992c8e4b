/*
 * Activity that offers gift-card actions (buy a new card, add an existing one, send one by email),
 * showing each button only when the app config allows it. Buying runs through an amount dialog
 * that fills the shared OrderManager and opens OrderPaymentActivity for a result; that result
 * carries either a request to send here or an already finished response. Adding a card builds a
 * GiftCardPurchaseRequest from the bottom sheet's input. Both paths meet in purchaseGiftCard,
 * which binds GiftCardPurchaseService on demand, may fetch a reCAPTCHA token, and hears back
 * through the listener callbacks. isExistingCardAdded tells the two paths apart until a callback
 * clears it.
 */
package com.ce.android.base.app.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.AddGiftCardFragmentBottomSheet;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.appconfig.Recaptcha;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.List;
import java.util.Objects;

public class GiftCardPurchaseActivity extends AppCompatActivity implements View.OnClickListener,
        GiftCardPurchaseListener {

    /**
     * Confirmation screens are launched with CONFORMATION_REQ_CODE only in the wallet flow; when
     * they return, this activity finishes whatever the result code.
     */
    public static final int CONFORMATION_REQ_CODE = 2901;
    public static final int PAYMENT_REQ_CODE = 2900;
    public static final String EXTRA_NAVIGATE_TO_ADD_EXISTING_CARD = "navigate_to_add_existing_cards";
    public static final String EXTRA_KEY_GIFT_CARD_NUMBER = "gift_card_number";
    public static final String EXTRA_KEY_IS_FROM_WALLET = "is_from_wallet";
    public static final String EXTRA_KEY_IS_DEFAULT_CARD = "is_default_gift_card";

    /**
     * Application singleton, read in onClick for the brand's send-gift-card URL.
     */
    private final IncentivioAplication incentivioAplication
            = IncentivioAplication.getIncentivioAplicationInstance();
    /**
     * Read from the launching intent; it decides the title, whether confirmation is awaited for a
     * result, and whether finish reports RESULT_OK.
     */
    private boolean isFromWallet = false;
    private AppConfigResponse appConfig;
    private ProgressDialog progressDialog;
    /**
     * Filled either from the payment screen's result or by the add-card bottom sheet, and read by
     * callPurchaseGiftCardService; it must survive the service binding, which completes
     * asynchronously.
     */
    private GiftCardPurchaseRequest purchaseRequest;
    /**
     * Null until onServiceConnected stores it, and reset to null on disconnect so the next
     * purchase binds again.
     */
    private GiftCardPurchaseService purchaseService;
    private boolean isDefaultGiftCard;
    boolean isScanToPayEnabled;
    /**
     * Chosen amount with dollar signs removed, parsed by getDoubleAmount.
     */
    private String amountString;
    /**
     * Set asynchronously by the callback passed to CaptchaManager.initCaptcha; while it is null,
     * purchases go out with a null token.
     */
    private RecaptchaHandle recaptchaHandle;
    /**
     * True from add-card submission until a purchase callback; it picks which reCAPTCHA flag
     * applies and how a response without a card identifier is treated.
     */
    private boolean isExistingCardAdded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views inflated next.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_card);

        appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        // Both extras are read before initActionBar, which branches on isFromWallet.
        isFromWallet = getIntent().getBooleanExtra(EXTRA_KEY_IS_FROM_WALLET, false);
        isDefaultGiftCard = getIntent().getBooleanExtra(EXTRA_KEY_IS_DEFAULT_CARD, false);

        initActionBar();

        // Scan-to-pay counts as on only when the config, client config and scan-to-pay entry all
        // exist and its enabled flag is true; any missing level means off.
        isScanToPayEnabled = appConfig != null && appConfig.getClientConfig() != null
                && appConfig.getClientConfig().getScanToPay() != null
                && appConfig.getClientConfig().getScanToPay().getEnabled();

        TextView tvLabel = findViewById(R.id.tv_label_config);
        CommonUtils.setTextViewStyle(getApplicationContext(), tvLabel,
                TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);

        if (appConfig != null && appConfig.getGiftCard().getCardDetails() != null
                && appConfig.getGiftCard().getGiftCardTitle() != null) {
            // Uses the entry of the card-details list whose index CommonUtils picks from the
            // supported languages and the list size.
            tvLabel.setText(CommonUtils.getFormattedText(
                    appConfig.getGiftCard().getCardDetails().get(
                    CommonUtils.getIndexForLocalization(appConfig.getLanguagesSupported(),
                    appConfig.getGiftCard().getCardDetails().size()))));
        }

        Button purchaseButton = findViewById(R.id.btn_purchase);
        CommonUtils.setTextViewStyle(getApplicationContext(), purchaseButton,
                TextViewUtils.TextViewTypes.BUTTON);
        purchaseButton.setOnClickListener(this);

        Button addCardButton = findViewById(R.id.btn_add_card);
        CommonUtils.setTextViewStyle(getApplicationContext(), addCardButton,
                TextViewUtils.TextViewTypes.BUTTON);
        addCardButton.setOnClickListener(this);

        Button sendCardButton = findViewById(R.id.btn_send_gift_card);
        CommonUtils.setTextViewStyle(getApplicationContext(), sendCardButton,
                TextViewUtils.TextViewTypes.BUTTON);
        sendCardButton.setOnClickListener(this);

        ScrollView scrollView = findViewById(R.id.scroll_view);
        ImageView logoImageView = findViewById(R.id.logoImageView);

        // With scan-to-pay on, the scroll view is hidden and the brand icon is shown instead,
        // center-cropped with corners rounded by 15.
        if (isScanToPayEnabled) {
            scrollView.setVisibility(View.GONE);
            logoImageView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(IncentivioAplication.getIncentivioAplicationInstance().getBrand().appBrandIcon())
                    .centerCrop()
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                    .into(logoImageView);
        } else
            logoImageView.setVisibility(View.GONE);

        // Each button is made visible only when its config flag is set; otherwise it keeps the
        // visibility the layout gives it.
        if (appConfig.getGiftCard().isPurchaseNewGiftCard())
            purchaseButton.setVisibility(View.VISIBLE);
        if (appConfig.getGiftCard().isAddGiftCardToWallet())
            addCardButton.setVisibility(View.VISIBLE);
        if(appConfig.getGiftCard().isSendByEmailIsActive()) {
            sendCardButton.setVisibility(View.VISIBLE);
        }

        // Runs last; the handle arrives later through a callback, so a purchase made before then
        // goes without a token.
        initRecaptcha();
    }

    @Override
    protected void onDestroy() {
        // Only a handle that was actually obtained is closed.
        if (recaptchaHandle != null) {
            CaptchaManager.closeCaptcha(this, recaptchaHandle);
        }
        super.onDestroy();
    }

    private void initActionBar() {
        // The support action bar is hidden because the layout's own title view and back button
        // stand in for it.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        final TextView actionBarTitle = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(),
                actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);

        // Wallet launches always use the fixed header string; others use the configured, localized
        // title from getScreenTitle.
        if (isFromWallet) {
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.gift_card_header)));
            setTitle(R.string.gift_card_header);

            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                actionBarTitle.setText(actionBarTitle.getText().toString().toLowerCase());
            }
        } else {
            final String giftCardTitle = getScreenTitle();

            actionBarTitle.setText(CommonUtils.getFormattedText(giftCardTitle));
            setTitle(giftCardTitle);

            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                actionBarTitle.setText(actionBarTitle.getText().toString().toLowerCase());
            }
        }

        // Order matters: upper case is applied first, then camel case turns all-caps off and
        // rewrites the text, so camel case wins when both are enabled.
        if (CommonUtils.isGiftCardTitleUpperCaseEnabled())
            actionBarTitle.setAllCaps(true);

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            actionBarTitle.setAllCaps(false);
            actionBarTitle.setText(CommonUtils.convertToCamelCase(actionBarTitle.getText().toString()));
        }

        final ImageButton imageButtonBack = findViewById(R.id.action_bar_back_image_button);
        // The back button shares onClick, which finishes the activity.
        imageButtonBack.setOnClickListener(this);
    }

    /**
     * Falls back to the string resource when the config, its gift-card section or its title list
     * is missing or empty; otherwise returns the localized entry.
     */
    private String getScreenTitle() {
        String giftCardTitle = getString(R.string.gift_card_header);
        if (appConfig != null && appConfig.getGiftCard() != null
                && appConfig.getGiftCard().getGiftCardTitle() != null
                && appConfig.getGiftCard().getGiftCardTitle().size() > 0) {
            giftCardTitle = appConfig.getGiftCard().getGiftCardTitle().get(
                    CommonUtils.getIndexForLocalization(appConfig.getLanguagesSupported(),
                            appConfig.getGiftCard().getGiftCardTitle().size()));
        }
        return giftCardTitle;
    }

    private void showPurchaseAmountDialog() {
        GiftCardPurchaseFragment cardPurchaseFragment = new GiftCardPurchaseFragment();
        List<String> priceList = AppConfigs.getGiftCardValues();
        // Passes the configured min and max amounts, a message and the preset price list; the
        // lambda runs once the user picks an amount.
        cardPurchaseFragment.setData(Objects.requireNonNull(IncentivioAplication.getIncentivioAplicationInstance().
                getAppConfigs()).getGiftCard().getMinAmount(),
                IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs().getGiftCard().getMaxAmount(),
                getString(R.string.gift_card_dialog_message), priceList, amount -> {
                    // Strips every dollar sign, so "$25" becomes "25", which getDoubleAmount turns
                    // into 25.0.
                    amountString = amount.replaceAll("\\$", "");
                    Intent intent = new Intent(GiftCardPurchaseActivity.this, OrderPaymentActivity.class);
                    // These extras tell OrderPaymentActivity it is handling a gift-card purchase
                    // for an authenticated order.
                    intent.putExtra("extra_order_authentication_status", true);
                    intent.putExtra("is_from_gift_card", true);
                    Store store;
                    // An already selected store is reused, but its store id is overwritten with
                    // the gift card's default location, so the shared store object is changed too.
                    if (OrderManager.getOrderManagerInstance().getSelectedStore() != null) {
                        store = OrderManager.getOrderManagerInstance().getSelectedStore();
                    } else {
                        store = new Store();
                    }
                    store.setStoreId(appConfig.getGiftCard().getDefaultLocation());
                    OrderManager.getOrderManagerInstance().setSelectedStore(store);

                    // The payment screen reads the total and merchant from OrderManager rather
                    // than from intent extras.
                    OrderTotal orderTotal = new OrderTotal();
                    orderTotal.setDisplayTotal(getDoubleAmount());
                    OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal);
                    OrderManager.getOrderManagerInstance().setMerchantId(appConfig.getGiftCard().getDefaultMerchant());
                    startActivityForResult(intent, PAYMENT_REQ_CODE);
                });
        cardPurchaseFragment.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
    }

    /**
     * Returns 0 when parsing fails: a null amountString (NullPointerException) or text such as "25
     * USD" (NumberFormatException) is caught here.
     */
    private double getDoubleAmount() {
        try {
            return Double.parseDouble(amountString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful payment result holds "purchase_card_req_obj": a request means the purchase
        // still has to be sent from here, and a response means the payment screen already finished
        // it. Any result other than RESULT_OK shows the cancel toast.
        if (requestCode == PAYMENT_REQ_CODE) {
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                Object object = data.getExtras().get("purchase_card_req_obj");
                if (object instanceof GiftCardPurchaseRequest) {
                    this.purchaseRequest = (GiftCardPurchaseRequest) object;
                    purchaseGiftCard();
                } else if (object instanceof GiftCardResponse) {
                    GiftCardResponse giftCardResponse = (GiftCardResponse) object;
                    onGiftCardPurchaseSuccess(giftCardResponse);
                }
            } else {
                Toast.makeText(this, getResources().getText(R.string.order_payment_process_canceled)
                        , Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CONFORMATION_REQ_CODE) {
            // Finishing here returns RESULT_OK to the wallet caller, because finish sets it when
            // isFromWallet is true.
            finish();
        }
    }

    /**
     * Binding is how the first purchase completes: on connect the listener is registered, then
     * purchaseGiftCard runs again and, with the service now set, sends the request.
     */
    private final ServiceConnection purchaseGiftCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            purchaseService = (GiftCardPurchaseService) binder.getService();

            if (purchaseService != null) {
                purchaseService.setGiftCardPurchaseListener(GiftCardPurchaseActivity.this);
                purchaseGiftCard();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            purchaseService = null;
        }
    };

    /**
     * The connection check comes first; with no service it only binds and returns, and the real
     * call follows from onServiceConnected. The progress dialog is shown before any token fetch so
     * it covers the captcha step as well.
     */
    private void purchaseGiftCard() {
        if (CommonUtils.isConnectionAvailable(GiftCardPurchaseActivity.this)) {
            if (purchaseService != null) {
                showProgressDialog();
                if (recaptchaHandle != null) {
                    Recaptcha recaptcha = AppConfigs.getRecaptcha();

                    // The add-card flow checks the add-gift-card flag and the payment flow checks
                    // the payment flag; when the flag is set, the token is fetched asynchronously
                    // and handed to callPurchaseGiftCardService, otherwise the call goes out with
                    // a null token.
                    if (isExistingCardAdded) {
                        if (recaptcha != null && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isAddGiftCard()) {
                            CaptchaManager.getCaptchaToken(this, recaptchaHandle, this::callPurchaseGiftCardService);
                        } else {
                            callPurchaseGiftCardService(null);
                        }
                    } else {
                        if (recaptcha != null && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isPayment()) {
                            CaptchaManager.getCaptchaToken(this, recaptchaHandle, this::callPurchaseGiftCardService);
                        }
                        else {
                            callPurchaseGiftCardService(null);
                        }
                    }
                } else {
                    callPurchaseGiftCardService(null);
                }
            } else {
                Intent intent = new Intent(GiftCardPurchaseActivity.this, GiftCardPurchaseService.class);
                // BIND_AUTO_CREATE creates the service if it is not already running.
                bindService(intent, purchaseGiftCardConnection, BIND_AUTO_CREATE);
            }
        } else
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false);
    }

    /**
     * Sends the current purchaseRequest with the token or null. Results normally arrive through
     * the listener methods; only an IncentivioException thrown here is handled inline, by hiding
     * progress and logging.
     */
    private void callPurchaseGiftCardService(String captchaToken) {
        try {
            purchaseService.purchaseGiftCard(purchaseRequest, captchaToken);

        } catch (IncentivioException e) {
            hideProgressDialog();
            Log.e(GiftCardPurchaseActivity.class.getName(), e.getErrorMessage());
        }
    }

    @Override
    public void onGiftCardPurchaseSuccess(GiftCardResponse giftCardResponse) {
        hideProgressDialog();
        if (giftCardResponse != null) {
            if (giftCardResponse.getCardIdentifier() != null) {
                Intent intent = new Intent(GiftCardPurchaseActivity.this, GiftCardConfirmationActivity.class);
                intent.putExtra(EXTRA_KEY_GIFT_CARD_NUMBER, giftCardResponse.getCardIdentifier());
                if (isFromWallet) {
                    intent.putExtra(EXTRA_KEY_IS_FROM_WALLET, true);
                    startActivityForResult(intent, CONFORMATION_REQ_CODE);
                } else {
                    startActivity(intent);
                    GiftCardPurchaseActivity.this.finish();
                }
            } else if (!isExistingCardAdded) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false);
            } else {
                GiftCardPurchaseActivity.this.finish();
            }
        } else
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false);
        // Cleared after every response so a later purchase checks the payment reCAPTCHA flag
        // again.
        isExistingCardAdded = false;
    }

    @Override
    public void onGiftCardPurchaseError(IncentivioException incentivioException) {
        // Cleared here as well, so a failed add-card attempt does not affect the next purchase.
        isExistingCardAdded = false;
        hideProgressDialog();
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                incentivioException.getErrorDescription(getApplicationContext()), false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_back_image_button ||
                v.getId() == R.id.btn_close) {
            finish();
        } else if (v.getId() == R.id.btn_purchase) {
            showPurchaseAmountDialog();
        } else if (v.getId() == R.id.btn_send_gift_card) {
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            intent.putExtra("common_web_view_action_bar_title",
                    getString(R.string.btn_send_a_gift_card));
            intent.putExtra("common_web_view_url",
                    incentivioAplication.getBrand().getSendGiftCardUrl());
            startActivity(intent);
        } else if (v.getId() == R.id.btn_add_card || v.getId() == R.id.gift_card_btn_add_card) {
            // Outside the wallet, scan-to-pay builds hand card adding to ScanToPayActivity with a
            // flag to open its add-existing-card step; everything else uses the bottom sheet.
            if (isScanToPayEnabled && !isFromWallet) {
                Intent intent = new Intent(GiftCardPurchaseActivity.this, ScanToPayActivity.class);
                intent.putExtra(EXTRA_NAVIGATE_TO_ADD_EXISTING_CARD, true);
                startActivity(intent);
            } else {
                AddGiftCardFragmentBottomSheet giftCardFragmentBottomSheet = new AddGiftCardFragmentBottomSheet();
                // The callback builds a fresh request from the client id, the cached user's id,
                // the default location, the entered token, the optional security code, fixed
                // payment and source types, the default flag and the token's last four characters,
                // then starts the purchase.
                giftCardFragmentBottomSheet.setData(isDefaultGiftCard, (paymentToken, cardSecurityCode, isDefaultCard) -> {
                    isExistingCardAdded = true;
                    purchaseRequest = new GiftCardPurchaseRequest();
                    purchaseRequest.setClientId(IncentivioAplication.getIncentivioAplicationInstance().getClientID());
                    UserDetailsResponse response = (UserDetailsResponse) IncentivioAplication.getIncentivioAplicationInstance().getSimpleCacheManager().get("user_details_cache");
                    purchaseRequest.setUserId(response.getUserId());
                    purchaseRequest.setLocationId(appConfig.getGiftCard().getDefaultLocation());
                    purchaseRequest.setPaymentToken(paymentToken);
                    if (cardSecurityCode != null) {
                        purchaseRequest.setCardSecurityCode(cardSecurityCode);
                    }
                    purchaseRequest.setPaymentType("CARD_NOT_PRESENT");
                    purchaseRequest.setSourceType("MOBILE");
                    purchaseRequest.setDefault(isDefaultCard);
                    purchaseRequest.setLastFour(getLastFour(paymentToken));
                    purchaseGiftCard();
                });
                giftCardFragmentBottomSheet.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
            }
        }
    }

    /**
     * Returns the last four characters, e.g. "4111111111111111" gives "1111"; a string shorter
     * than four makes substring throw StringIndexOutOfBoundsException.
     */
    private String getLastFour(String cardNumber) {
        return cardNumber.substring(cardNumber.length() - 4);
    }

    /**
     * Built lazily and made non-cancelable so the user cannot dismiss it while a request runs; the
     * isShowing check keeps repeat calls from showing it twice.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(GiftCardPurchaseActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(getString(R.string.progress_dialog_default_message));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgressDialog() {
        // Nothing is done while the activity is finishing; the field is set to null after
        // dismissing, so the next show builds a new dialog.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes through finish so the wallet result and the exit animation still apply.
        finish();
    }

    @Override
    public void finish() {
        // The wallet caller always gets RESULT_OK, whatever happened here; the back animation
        // plays after super.finish.
        if (isFromWallet) {
            setResult(RESULT_OK);
        }
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this screen, including those for a result below, plays the slide-up
        // transition.
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * A handle is requested only when reCAPTCHA is active, has a non-empty key id, and is enabled
     * for adding gift cards or for payment.
     */
    private void initRecaptcha() {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();

        if (recaptcha != null && recaptcha.getIsActive()) {
            if (recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty()) {
                if (recaptcha.getEnableFor() != null && (recaptcha.getEnableFor().isAddGiftCard() || recaptcha.getEnableFor().isPayment())) {
                    CaptchaManager.initCaptcha(this, recaptcha.getKeyId(),
                            handle -> this.recaptchaHandle = handle);
                }
            }
        }
    }
}
