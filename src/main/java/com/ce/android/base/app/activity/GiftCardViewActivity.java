/*
 * Shows a gift card's number, security code and balance beside a generated QR code or barcode, and
 * lets the user reload the card, buy a new one, add an existing card, switch cards or open a
 * send-a-gift web page. Card data comes from an intent extra or from GiftCardService. The service
 * is bound lazily: getGiftCard starts the bind on first use, and the connection callback calls it
 * again once the binder arrives. purchaseGiftCard follows the same pattern with
 * GiftCardPurchaseService. Reloads and new purchases go through an amount dialog and
 * OrderPaymentActivity, whose result carries either a finished GiftCardResponse or a
 * GiftCardPurchaseRequest that this activity then submits, with a reCAPTCHA token when a handle
 * exists. The flags isNewGiftCardPurchase and isExistingCardAdded are set by click handlers and
 * read by the purchase callbacks to choose alerts and follow-up screens.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.AddGiftCardFragmentBottomSheet;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.DisplayUtils;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.services.giftcard.GiftCardService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.appconfig.Recaptcha;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the click handler for its own buttons and as the listener for both SDK services, so card
 * fetches and purchase results arrive directly on this activity's callback methods.
 */
public class GiftCardViewActivity extends RootActivity implements View.OnClickListener,
        GiftCardListener, GiftCardPurchaseListener {

    /**
     * Read in onCreate: a parcelable GiftCardResponse lets the screen show a card without a
     * network fetch.
     */
    public static final String EXTRA_KEY_GIFT_CARD_RESPONSE = "gift_card_response";
    /**
     * Read in onCreate before initActionBar, where it selects between the configured gift card
     * title and the plain header string.
     */
    public static final String EXTRA_KEY_IS_DEFAULT_CARD = "is_default_gift_card";
    /**
     * Matched in onActivityResult: the payment code can return a ready response or a request still
     * to be submitted, and the confirmation screen is also started with it.
     */
    public static final int PAYMENT_REQ_CODE = 2901;
    /**
     * Results under this code are not inspected; any return from card selection triggers a fresh
     * fetch of the card.
     */
    public static final int CHANGE_REQ_CODE = 2902;
    private RelativeLayout mainLayout;
    private TextView cardNoTextView;
    private ProgressBar progressBar;
    private ImageView qrCodeImageView;
    private TextView titleTextView;
    /**
     * Views with the NoQr suffix belong to the alternate vw_no_qr layout used when the config
     * hides the code image; setUpUI and the purchase callback fill both sets so either layout
     * shows current values.
     */
    private TextView balanceTextViewNoQr;
    private TextView balanceValueTextView;
    private TextView cardNoTextViewNoQr;
    private TextView cardSecurityCodeTextView;
    private TextView cardSecurityCodeNoQrTextView;
    private TextView balanceValueTextViewNoQr;
    private TextView changeTextViewNoQr;
    /**
     * Loaded once in onCreate from the application instance and read by almost every later method
     * for feature switches and gift card settings.
     */
    private AppConfigResponse appConfig;
    private boolean isDefaultGiftCard;
    /**
     * Set by onClick: true for the purchase button, false for the reload button; read by
     * purchaseGiftCard, the amount dialog, onGiftCardPurchaseSuccess and onActivityResult.
     */
    private boolean isNewGiftCardPurchase;
    /**
     * True only while an existing card added through the bottom sheet is being submitted; both
     * purchase callbacks reset it to false afterwards.
     */
    private boolean isExistingCardAdded;
    /**
     * Computed in onCreate from the client config's scan-to-pay setting; when true no barcode is
     * generated and the brand icon takes the code image's place.
     */
    boolean isScanToPayEnabled;
    private GiftCardResponse giftCardResponse;
    private GiftCardService giftCardService;
    private GiftCardPurchaseService purchaseService;
    /**
     * Built either in the add-card bottom sheet callback or taken from the OrderPaymentActivity
     * result; it must be set before purchaseGiftCard runs, including the run triggered by the
     * service connection.
     */
    private GiftCardPurchaseRequest purchaseRequest;
    private String cardIdToView; // Gift card identifier to display.
    /**
     * Filled asynchronously by the initRecaptcha callback; stays null when reCAPTCHA is inactive
     * or not enabled for payments, in which case purchases are sent with a null token.
     */
    private RecaptchaHandle recaptchaHandle;

    private final IncentivioAplication incentivioAplication = IncentivioAplication.getIncentivioAplicationInstance();

    /**
     * Used for the get-card errors and the no-internet dialog in getGiftCard: OK opens
     * CreditCardPaymentActivity in other-gift-card mode and closes this screen, while any other
     * button leaves it open.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, alertDialogType) -> {
        if (event == CustomAlertDialog.ButtonEvent.OK) {
            Intent intent = new Intent(GiftCardViewActivity.this, CreditCardPaymentActivity.class);
            intent.putExtra("extra_other_gift_card", true);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Completes the bind started in getGiftCard: the binder yields the service, the listener is
     * registered, and getGiftCard runs again, this time taking the bound branch and sending the
     * request.
     */
    private final ServiceConnection giftCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            GiftCardViewActivity.this.giftCardService = (GiftCardService) ((LocalBinder) iBinder).getService();
            if (giftCardService != null) {
                giftCardService.setGiftCardListener(GiftCardViewActivity.this);
                getGiftCard(getString(R.string.prog_title_get_gift_card));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the reference makes the next getGiftCard call bind again instead of using a
            // dead service.
            GiftCardViewActivity.this.giftCardService = null;
        }
    };

    /**
     * Completes the bind started in purchaseGiftCard; the retried call reads purchaseRequest,
     * which the caller set before binding.
     */
    private final ServiceConnection purchaseGiftCardConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            GiftCardViewActivity.this.purchaseService = (GiftCardPurchaseService) ((LocalBinder) iBinder).getService();
            if (purchaseService != null) {
                purchaseService.setGiftCardPurchaseListener(GiftCardViewActivity.this);
                purchaseGiftCard();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            GiftCardViewActivity.this.purchaseService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in effect when the window and the
        // content views are created.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_view_card);

        isDefaultGiftCard = getIntent().getBooleanExtra(EXTRA_KEY_IS_DEFAULT_CARD, false);
        // When this extra is absent the card is fetched from the service later in onCreate.
        giftCardResponse = getIntent().getParcelableExtra(EXTRA_KEY_GIFT_CARD_RESPONSE);

        // Retrieves the Gift card identifier to display.
        cardIdToView = getIntent().getStringExtra("extra_card_to_view");

        // Other methods read this field without a null check, so the screen depends on the app
        // config being loaded before it opens.
        appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();

        // initActionBar reads isDefaultGiftCard and appConfig, so it must run after both are
        // assigned above.
        initActionBar();

        mainLayout = findViewById(R.id.main_layout);
        TextView messageTextView = findViewById(R.id.tv_message);
        titleTextView = findViewById(R.id.tv_message_no_qr);
        // The brand decides whether the header above the code uses the title style in capitals or
        // the label style.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isGiftCardScreenHeaderInTitleFont()) {
            CommonUtils.setTextViewStyle(getApplicationContext(), messageTextView, TextViewUtils.TextViewTypes.TITLE);
            messageTextView.setAllCaps(true);
        } else {
            CommonUtils.setTextViewStyle(getApplicationContext(), messageTextView, TextViewUtils.TextViewTypes.LABELS);
        }
        CommonUtils.setTextViewStyle(getApplicationContext(), titleTextView, TextViewUtils.TextViewTypes.LABELS);
        progressBar = findViewById(R.id.progress_bar);
        qrCodeImageView = findViewById(R.id.iv_qr);
        TextView balanceTextView = findViewById(R.id.tv_balance_text);
        balanceTextViewNoQr = findViewById(R.id.tv_balance_text_no_qr);
        TextView changeTextView = findViewById(R.id.tv_change_text);
        CommonUtils.setTextViewStyle(getApplicationContext(), balanceTextView, TextViewUtils.TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(getApplicationContext(), balanceTextViewNoQr, TextViewUtils.TextViewTypes.LABELS);
        // Requires a non-null scan-to-pay section before reading its enabled value; with no app
        // config the flag is false.
        isScanToPayEnabled = appConfig != null && appConfig.getClientConfig().getScanToPay() != null
                && appConfig.getClientConfig().getScanToPay().getEnabled();
        // The change links are offered only when no specific card id was passed in; with an id the
        // screen is fixed to that card. changeTextViewNoQr is assigned only here and in the
        // hide-QR branch of setUpUI.
        if (cardIdToView == null) {
            changeTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            changeTextViewNoQr = findViewById(R.id.tv_change_text_no_qr);
            CommonUtils.setTextViewStyle(getApplicationContext(), changeTextView, TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(getApplicationContext(), changeTextViewNoQr, TextViewUtils.TextViewTypes.LABELS);
            changeTextView.setOnClickListener(this);
            changeTextViewNoQr.setOnClickListener(this);
            changeTextView.setVisibility(View.VISIBLE);
            changeTextViewNoQr.setVisibility(View.VISIBLE);
        }
        balanceValueTextView = findViewById(R.id.tv_balance_value);
        balanceValueTextViewNoQr = findViewById(R.id.tv_balance_value_no_qr);
        CommonUtils.setTextViewStyle(getApplicationContext(), balanceValueTextView, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);
        CommonUtils.setTextViewStyle(getApplicationContext(), balanceValueTextViewNoQr, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);

        cardNoTextView = findViewById(R.id.tv_card_no);
        cardNoTextViewNoQr = findViewById(R.id.tv_card_no_qr);
        CommonUtils.setTextViewStyle(getApplicationContext(), cardNoTextView, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);
        cardNoTextView.setTypeface(null, Typeface.BOLD);
        CommonUtils.setTextViewStyle(getApplicationContext(), cardNoTextViewNoQr, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);

        cardSecurityCodeTextView = findViewById(R.id.tv_card_security_code);
        cardSecurityCodeNoQrTextView = findViewById(R.id.tv_card_no_qr_security_code);
        CommonUtils.setTextViewStyle(getApplicationContext(), cardSecurityCodeTextView, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);
        cardSecurityCodeTextView.setTypeface(null, Typeface.BOLD);
        CommonUtils.setTextViewStyle(getApplicationContext(), cardSecurityCodeNoQrTextView, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);

        Button reloadButton = findViewById(R.id.btn_add_value);
        CommonUtils.setTextViewStyle(getApplicationContext(), reloadButton, TextViewUtils.TextViewTypes.BUTTON);

        Button addCardButton = findViewById(R.id.gift_card_btn_add_card);
        // The add-card button appears only when the gift card config allows adding cards to the
        // wallet; only then does it get a click listener.
        if (appConfig.getGiftCard().isAddGiftCardToWallet()) {
            addCardButton.setVisibility(View.VISIBLE);
            CommonUtils.setTextViewStyle(getApplicationContext(), addCardButton, TextViewUtils.TextViewTypes.BUTTON);
            addCardButton.setOnClickListener(this);
        } else {
            addCardButton.setVisibility(View.GONE);
        }

        Button sendGiftCardButton = findViewById(R.id.btn_send_gift_card);
        CommonUtils.setTextViewStyle(getApplicationContext(), sendGiftCardButton, TextViewUtils.TextViewTypes.BUTTON);
        sendGiftCardButton.setOnClickListener(this);

        Button purchaseButton = findViewById(R.id.btn_purchase);
        CommonUtils.setTextViewStyle(getApplicationContext(), purchaseButton, TextViewUtils.TextViewTypes.BUTTON);
        purchaseButton.setOnClickListener(this);

        if (appConfig.getGiftCard().isPurchaseNewGiftCard()) {
            purchaseButton.setVisibility(View.VISIBLE);
        } else {
            purchaseButton.setVisibility(View.GONE);
        }

        reloadButton.setOnClickListener(this);

        // A card passed in the intent is drawn at once; otherwise the fetch may first bind the
        // service, and the UI is filled later in onGiftCardSuccess. The visibility rules below do
        // not depend on the card, so they run immediately either way.
        if (giftCardResponse != null) {
            setUpUI(giftCardResponse);
        } else
            getGiftCard(getString(R.string.prog_title_get_gift_card));

        // Reload is first shown when the config allows it; the branches below can still hide it.
        if (appConfig.getGiftCard().isReloadGiftCard()) {
            reloadButton.setVisibility(View.VISIBLE);
        }
        // With email sending active, reload follows isReloadGiftCard and the add button is
        // relabelled for existing cards; without it, the send button is hidden and reload is
        // hidden when reloading is off. Example: send active and reload off leaves send visible
        // and reload gone.
        if (appConfig != null && appConfig.getGiftCard().isSendByEmailIsActive()) {
            if (appConfig != null && appConfig.getGiftCard() != null && appConfig.getGiftCard().isReloadGiftCard()) {
                reloadButton.setVisibility(View.VISIBLE);
            } else {
                reloadButton.setVisibility(View.GONE);
            }
            addCardButton.setText(getString(R.string.btn_text_add_existing_card));
        } else {
            sendGiftCardButton.setVisibility(View.GONE);
            if (appConfig != null && appConfig.getGiftCard() != null && !appConfig.getGiftCard().isReloadGiftCard()) {
                reloadButton.setVisibility(View.GONE);
            }
        }
        // Runs last so scan-to-pay overrides every earlier visibility choice, hiding the header,
        // text details, balance block, no-QR layout and reload button.
        if(appConfig!=null && appConfig.getClientConfig().getScanToPay()!=null && appConfig.getClientConfig().getScanToPay().getEnabled()){
            messageTextView.setVisibility(View.GONE);
            cardNoTextView.setVisibility(View.GONE);
            cardSecurityCodeTextView.setVisibility(View.GONE);
            changeTextView.setVisibility(View.GONE);
            findViewById(R.id.balance_view).setVisibility(View.GONE);
            findViewById(R.id.vw_no_qr).setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
        }
        // The handle is delivered through a callback, so a purchase started very soon after
        // creation may still see it as null.
        initRecaptcha();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so maximum brightness is reapplied after returning from payment or
        // card selection screens.
        super.onResume();

        // Changes the screen's brightness to Maximum.
        com.ce.sdk.util.CommonUtils.setScreenBrightness(this, 1.0F);
    }

    /**
     * Calls the SDK to get the Gift card information.
     */
    private void getGiftCard(final String message) {
        // Three outcomes: without a connection the no-internet dialog appears; with a bound
        // service a progress dialog shows and getMyGiftCard is sent with cardIdToView, which is
        // null when no id was passed; with no service only the bind starts. On that last path the
        // connection callback passes the get-gift-card title rather than the caller's message.
        if (CommonUtils.isConnectionAvailable(this)) {
            if (giftCardService != null) { // Service is already bound.
                try {
                    showProgressDialog(message);

                    // The listener is registered again on each call, so results reach this
                    // activity even if the service's listener was replaced elsewhere.
                    giftCardService.setGiftCardListener(this);
                    giftCardService.getMyGiftCard(cardIdToView);

                } catch (IncentivioException e) {
                    // A synchronous failure closes the progress dialog and is only logged; no
                    // alert is shown and no callback follows.
                    hideProgressDialog();
                    Log.e(GiftCardViewActivity.class.getName(), e.getErrorMessage());
                }
            } else { // Service isn't bound yet.
                bindService(new Intent(this, GiftCardService.class), giftCardConnection,
                        Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false);
        }
    }

    @Override
    public void onGiftCardSuccess(GiftCardResponse giftCardResponse) {
        // The response is stored before the checks, so when a card is missing finish() sees no
        // identifier and skips the back-transition animation.
        hideProgressDialog();
        this.giftCardResponse = giftCardResponse;
        // A null response and a response without a card identifier are both treated as no card:
        // the user is sent to GiftCardPurchaseActivity as a non-default card and this screen
        // closes.
        if (giftCardResponse == null) {
            Intent intent1 = new Intent(this, GiftCardPurchaseActivity.class);
            intent1.putExtra("is_default_gift_card", false);
            startActivity(intent1);
            finish();

        } else if (giftCardResponse.getCardIdentifier() == null) {
            Intent intent1 = new Intent(this, GiftCardPurchaseActivity.class);
            intent1.putExtra("is_default_gift_card", false);
            startActivity(intent1);
            finish();

        } else {
            setUpUI(giftCardResponse);
        }
    }

    @Override
    public void onGiftCardError(IncentivioException exception) {
        hideProgressDialog();

        // The inactive-card code is matched ignoring case and always shows a custom alert with the
        // description. Other errors show the description when it is non-empty and a generic alert
        // otherwise. All three use customAlertDialogListener, so OK leads to card selection.
        if (exception.getErrorMessage().equalsIgnoreCase("ERROR_DUE_TO_INACTIVE_CARD")) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(getApplicationContext()));
        } else {
            String errorMessage = exception.getErrorDescription(getApplicationContext());
            if (errorMessage != null && !errorMessage.isEmpty()) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessage);
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false);
            }

        }

    }

    /**
     * Sets up the UI screen.
     *
     * @param giftCardRes : The response info.
     */
    private void setUpUI(GiftCardResponse giftCardRes) {
        // Fills the text of both layouts, then picks the visible layout and image: the hide-QR
        // config shows vw_no_qr with an optional header, otherwise a barcode is generated in the
        // background, and scan-to-pay finally swaps the code for the brand icon.
        mainLayout.setVisibility(View.VISIBLE);

        // The pattern always gives two decimals and at least one integer digit: a balance of
        // "12.5" becomes 12.50, "0" becomes 0.00, and ".5" becomes 0.50; a dollar sign is prefixed
        // literally.
        NumberFormat formatter = new DecimalFormat("#0.00");
        try {
            // The code-layout number is upper-cased, while the no-QR copy below keeps the
            // identifier's original case.
            cardNoTextView.setText(CommonUtils.getFormattedCardNo(giftCardRes.getCardIdentifier().toUpperCase(), " "));
            // The security code lines are filled and shown only when a code is present; otherwise
            // their visibility from the layout stays unchanged.
            if (!CommonUtils.isStringEmpty(giftCardRes.getSecurityCode())) {
                cardSecurityCodeTextView.setText(getString(R.string.gift_card_view_security_code_pin) + " " + giftCardRes.getSecurityCode());
                cardSecurityCodeTextView.setVisibility(View.VISIBLE);
                cardSecurityCodeNoQrTextView.setText(getString(R.string.gift_card_view_security_code_pin) + " " + giftCardRes.getSecurityCode());
                cardSecurityCodeNoQrTextView.setVisibility(View.VISIBLE);
            }
            cardNoTextViewNoQr.setText(CommonUtils.getFormattedCardNo(giftCardRes.getCardIdentifier(), " "));
            // If the balance text does not parse as a double, the exception skips both balance
            // lines and leaves their earlier text; the card number lines above are already set.
            balanceValueTextView.setText("$" + formatter.format(Double.parseDouble(giftCardRes.getCardAccountBalance())));
            balanceValueTextViewNoQr.setText("$" + formatter.format(Double.parseDouble(giftCardRes.getCardAccountBalance())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        RelativeLayout vw_main = findViewById(R.id.vw_main);

        // In the hide-QR branch vw_main is kept when scan-to-pay is on, because the brand icon
        // image lives inside it.
        if (appConfig != null && appConfig.getGiftCard().isHideQrCode()) {
            RelativeLayout vw_no_qr = findViewById(R.id.vw_no_qr);
            changeTextViewNoQr = findViewById(R.id.tv_change_text_no_qr);
            if(!isScanToPayEnabled)
                vw_main.setVisibility(View.GONE);
            vw_no_qr.setVisibility(View.VISIBLE);
            if (appConfig.getGiftCard().getGiftCardHeader() != null && !appConfig.getGiftCard().getGiftCardHeader().isEmpty()) {
                titleTextView.setVisibility(View.VISIBLE);
                // The header is chosen from the configured list by an index computed from the
                // supported languages and the list size; an empty or missing list hides the title
                // but keeps its space.
                titleTextView.setText(appConfig.getGiftCard().getGiftCardHeader().get(CommonUtils.getIndexForLocalization(appConfig.getLanguagesSupported(), appConfig.getGiftCard().getGiftCardHeader().size())));
            } else {
                titleTextView.setVisibility(View.INVISIBLE);
            }
            // These styles replace the ones applied in onCreate, so the no-QR layout uses the gift
            // card title and content appearances.
            titleTextView.setTextAppearance(R.style.giftCardMainTitle);
            cardNoTextViewNoQr.setTextAppearance(R.style.giftCardTitle);
            cardSecurityCodeNoQrTextView.setTextAppearance(R.style.giftCardTitle);
            balanceValueTextViewNoQr.setTextAppearance(R.style.giftCardTitle);
            balanceTextViewNoQr.setTextAppearance(R.style.giftCardContent);
            changeTextViewNoQr.setTextAppearance(R.style.giftCardContent);
        } else {
            // Barcode generation is skipped under scan-to-pay because the image view is about to
            // receive the brand icon instead.
            if(!isScanToPayEnabled)
                new GenerateCode(giftCardRes.getCardIdentifier(), qrCodeImageView, progressBar).execute();
        }

        // Under scan-to-pay the spinner is hidden immediately, since no code generation will hide
        // it later, and the bold number and security code under the image are removed.
        if(isScanToPayEnabled){
            vw_main.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            qrCodeImageView.setVisibility(View.VISIBLE);
            cardNoTextView.setVisibility(View.GONE);
            cardSecurityCodeTextView.setVisibility(View.GONE);

            // The 200 dp size is converted to pixels and truncated to int, then used for both the
            // view's layout size and Glide's target size, so the loaded image matches the view.
            int imageSize = (int) DisplayUtils.INSTANCE.pxFromDp(GiftCardViewActivity.this,200f);
            ViewGroup.LayoutParams qrCodeLayoutParams = qrCodeImageView.getLayoutParams();
            qrCodeLayoutParams.height = imageSize;
            qrCodeLayoutParams.width = imageSize;
            qrCodeImageView.setLayoutParams(qrCodeLayoutParams);


            // Glide loads the brand icon, scales it to the square size, center-crops it and rounds
            // its corners with a 15 pixel radius.
            Glide.with(this)
                    .load(IncentivioAplication.getIncentivioAplicationInstance().getBrand().appBrandIcon())
                    .override(imageSize, imageSize)
                    .centerCrop()
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                    .into(qrCodeImageView);
        }
    }

    /**
     * purchaseRequest must already be set. This uses the same bind-then-retry pattern as
     * getGiftCard, and the connection callback calls this method again once the service is bound.
     */
    private void purchaseGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (purchaseService != null) { // Service is already bound.
                showProgressDialog(getString(R.string.prog_title_purchases_gift_card));

                // For a reload (neither a new purchase nor an added card) the request's card
                // identifier is set to the shown card's payment instrument id, so the value goes
                // onto this card; other flows keep the identifier the request already has.
                if (!isNewGiftCardPurchase && !isExistingCardAdded) {
                    purchaseRequest.setCardIdentifier(giftCardResponse.getPaymentInstrumentId());
                }
                purchaseService.setGiftCardPurchaseListener(this);

                // With a handle, submission waits for a token and runs inside the CaptchaManager
                // callback; without one the request is sent at once with a null token. In both
                // paths an exception closes the progress dialog and is only logged.
                if (recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(this, recaptchaHandle, token -> {
                        try {
                            purchaseService.purchaseGiftCard(purchaseRequest, token);
                        } catch (IncentivioException e) {
                            hideProgressDialog();
                            Log.e(GiftCardViewActivity.class.getName(), e.getErrorMessage());
                        }
                    });
                } else {
                    try {
                        purchaseService.purchaseGiftCard(purchaseRequest, null);
                    } catch (IncentivioException e) {
                        hideProgressDialog();
                        Log.e(GiftCardViewActivity.class.getName(), e.getErrorMessage());
                    }
                }
            } else { // Service isn't bound yet.
                bindService(new Intent(this, GiftCardPurchaseService.class),
                        purchaseGiftCardConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            // No listener is passed here, so unlike getGiftCard this activity takes no action on
            // the dialog's buttons.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false);
        }
    }

    @Override
    public void onGiftCardPurchaseSuccess(GiftCardResponse cardResponse) {
        hideProgressDialog();
        // A missing card in the response shows a generic error, except while adding an existing
        // card, where nothing is shown.
        if (cardResponse == null || cardResponse.getCardIdentifier() == null) {
            if (!isExistingCardAdded) {

                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false);
            }
        } else {
            // Reloads and added cards get the confirmation alert; new purchases get
            // GiftCardConfirmationActivity further down instead.
            if (!isNewGiftCardPurchase) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.gift_card_pay_confirmation_text));

            }
            // The same fields as setUpUI are refilled from the purchase response, but the card
            // number is not upper-cased here and the hide-QR layout switch is not applied.
            mainLayout.setVisibility(View.VISIBLE);

            NumberFormat formatter = new DecimalFormat("#0.00");
            try {
                cardNoTextView.setText(CommonUtils.getFormattedCardNo(cardResponse.getCardIdentifier(), " "));
                if (!CommonUtils.isStringEmpty(cardResponse.getSecurityCode())) {
                    cardSecurityCodeTextView.setText(getString(R.string.gift_card_view_security_code_pin) + " " + cardResponse.getSecurityCode());
                    cardSecurityCodeTextView.setVisibility(View.VISIBLE);
                    cardSecurityCodeNoQrTextView.setText(getString(R.string.gift_card_view_security_code_pin) + " " + cardResponse.getSecurityCode());
                    cardSecurityCodeNoQrTextView.setVisibility(View.VISIBLE);
                }
                cardNoTextViewNoQr.setText(CommonUtils.getFormattedCardNo(cardResponse.getCardIdentifier(), " "));
                balanceValueTextView.setText("$" + formatter.format(Double.parseDouble(cardResponse.getCardAccountBalance())));
                balanceValueTextViewNoQr.setText("$" + formatter.format(Double.parseDouble(cardResponse.getCardAccountBalance())));
                // The confirmation screen is started with PAYMENT_REQ_CODE, so its result returns
                // to the payment branch of onActivityResult.
                if (isNewGiftCardPurchase) {
                    Intent intent = new Intent(GiftCardViewActivity.this, GiftCardConfirmationActivity.class);
                    intent.putExtra("gift_card_number", cardResponse.getCardIdentifier());
                    intent.putExtra("is_from_wallet", false);
                    startActivityForResult(intent, PAYMENT_REQ_CODE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The code image is regenerated for the returned card unless scan-to-pay shows the
            // brand icon.
            if(!isScanToPayEnabled)
                new GenerateCode(cardResponse.getCardIdentifier(), qrCodeImageView, progressBar).execute();
        }
        // Reset on every success outcome, so the next purchase flow starts without the added-card
        // state.
        isExistingCardAdded = false;
    }

    @Override
    public void onGiftCardPurchaseError(IncentivioException exception) {
        hideProgressDialog();
        // The error description is shown as given, even when it is empty.
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                exception.getErrorDescription(getApplicationContext()), false);
        isExistingCardAdded = false;
    }


    /**
     * Hides the default action bar and sets up the custom action bar title and back button.
     */
    private void initActionBar() {

        // The system action bar is hidden because the layout supplies its own title view and back
        // button.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        TextView tvActionBarTitle = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), tvActionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);
        // This placeholder is always replaced by one of the two branches below.
        tvActionBarTitle.setText(getString(R.string.accessibility_confirmation));
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            tvActionBarTitle.setAllCaps(true);
        }

        // A default card uses the configured, localized title from getScreenTitle; any other card
        // uses the plain header string.
        if (isDefaultGiftCard) {
            String giftCardTitle = getScreenTitle();
            tvActionBarTitle.setText(CommonUtils.getFormattedText(giftCardTitle));
            setTitle(giftCardTitle);

            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                tvActionBarTitle.setText(tvActionBarTitle.getText().toString().toLowerCase());
            }

        } else {
            tvActionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.gift_card_header)));
            setTitle(R.string.gift_card_header);

            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                tvActionBarTitle.setText(tvActionBarTitle.getText().toString().toLowerCase());
            }
        }
        // Applied last, so camel case overrides both the upper-case setting and the lower-case
        // title option above.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            tvActionBarTitle.setAllCaps(false);
            tvActionBarTitle.setText(CommonUtils.convertToCamelCase(tvActionBarTitle.getText().toString()));
        }

        // The back button is handled in onClick, where it closes the screen.
        findViewById(R.id.action_bar_back_image_button).setOnClickListener(this);
    }

    /**
     * Gets the gift card title defined in the app config.
     *
     * @return The gift card title.
     */
    private String getScreenTitle() {
        // Returns the configured title at the localization index, and falls back to the header
        // string when the config, the gift card section or the title list is missing or empty.
        if (appConfig != null && appConfig.getGiftCard() != null
                && appConfig.getGiftCard().getGiftCardTitle() != null
                && appConfig.getGiftCard().getGiftCardTitle().size() > 0) {
            return appConfig.getGiftCard().getGiftCardTitle().get(CommonUtils.getIndexForLocalization(appConfig.getLanguagesSupported(), appConfig.getGiftCard().getGiftCardTitle().size()));
        }

        return getString(R.string.gift_card_header);
    }

    @Override
    protected void onDestroy() {
        // unbindService throws when the connection was never bound; each call is wrapped
        // separately so destroying the screen works whether neither, one or both services were
        // bound.
        try {
            unbindService(giftCardConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unbindService(purchaseGiftCardConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reCAPTCHA handle is released only if initialisation delivered one.
        if (recaptchaHandle != null)
            CaptchaManager.closeCaptcha(GiftCardViewActivity.this, recaptchaHandle);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The close button id is also matched, though onCreate registers no listener for it.
        if (view.getId() == R.id.action_bar_back_image_button || view.getId() == R.id.btn_close) {
            finish();
        } else if (view.getId() == R.id.btn_add_value) {
            // Marks the flow as a reload before opening the amount dialog, so the payment intent
            // carries the current card's id.
            isNewGiftCardPurchase = false; //Reload gift card.
            showPurchaseAmountDialog();
        } else if (view.getId() == R.id.btn_send_gift_card) {
            // Opens the brand's send-gift-card page in a web view with a fixed action bar title.
            Intent giftCardIntent = new Intent(this, CommonWebViewActivity.class);
            giftCardIntent.putExtra("common_web_view_action_bar_title", getString(R.string.btn_send_a_gift_card));
            giftCardIntent.putExtra("common_web_view_url", incentivioAplication.getBrand().getSendGiftCardUrl());
            startActivity(giftCardIntent);
        } else if (view.getId() == R.id.tv_change_text || view.getId() == R.id.tv_change_text_no_qr) {
            // Opened for a result so that returning from card selection triggers a re-fetch under
            // CHANGE_REQ_CODE.
            Intent intent = new Intent(this, CreditCardPaymentActivity.class);
            intent.putExtra("extra_other_gift_card", true);
            startActivityForResult(intent, CHANGE_REQ_CODE);
        } else if (view.getId() == R.id.gift_card_btn_add_card) {
            // With scan-to-pay, adding a card is handled by ScanToPayActivity; otherwise a bottom
            // sheet collects the card and this screen submits it.
            if(isScanToPayEnabled){
                Intent intent = new Intent(this, ScanToPayActivity.class);
                intent.putExtra("navigate_to_add_existing_cards", true);
                startActivity(intent);
            }else{
                final AddGiftCardFragmentBottomSheet addGiftCardFragmentBottomSheet = new AddGiftCardFragmentBottomSheet();
                // The callback builds a fresh request from the client id, the cached user's id,
                // the default location, the payment token, an optional security code, fixed
                // payment and source types, the default flag and the token's last four characters,
                // then submits it through purchaseGiftCard.
                addGiftCardFragmentBottomSheet.setData(isDefaultGiftCard, (paymentToken, securityCode, isDefault) -> {
                    // Set before submission so purchaseGiftCard keeps the request's own card data
                    // and the callbacks know an existing card is being added.
                    isExistingCardAdded = true;
                    purchaseRequest = new GiftCardPurchaseRequest();
                    purchaseRequest.setClientId(IncentivioAplication.getIncentivioAplicationInstance().getClientID());
                    UserDetailsResponse user = (UserDetailsResponse) IncentivioAplication.getIncentivioAplicationInstance().getSimpleCacheManager().
                            get("user_details_cache");
                    purchaseRequest.setUserId(user.getUserId());
                    purchaseRequest.setLocationId(appConfig.getGiftCard().getDefaultLocation());
                    purchaseRequest.setPaymentToken(paymentToken);
                    if (securityCode != null)
                        purchaseRequest.setCardSecurityCode(securityCode);
                    purchaseRequest.setPaymentType("CARD_NOT_PRESENT");
                    purchaseRequest.setSourceType("MOBILE");
                    purchaseRequest.setDefault(isDefault);
                    // Takes the final four characters of the token; for example a token ending in
                    // "9876" gives "9876".
                    purchaseRequest.setLastFour(getLastFour(paymentToken));
                    purchaseGiftCard();
                });
                addGiftCardFragmentBottomSheet.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
            }

        } else if (view.getId() == R.id.btn_purchase) {
            // Marks the flow as a new purchase, so no card id is sent and a successful result
            // opens the confirmation screen.
            isNewGiftCardPurchase = true;
            showPurchaseAmountDialog();
        }
    }

    /**
     * Set by the amount dialog callback with the dollar sign removed, and read right away by
     * getDoubleAmount.
     */
    private String amountString;

    /**
     * Returns the parsed amount, or 0.0 when the string is null or not a number; for example
     * "25.00" gives 25.0 and "abc" gives 0.0.
     */
    private double getDoubleAmount() {
        try {
            return Double.parseDouble(amountString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0.0;
    }


    /**
     * Generates the QR code or barcode asynchronously.
     */

    private class GenerateCode extends AsyncTask<String, Void, Bitmap> {

        /**
         * The text to encode and the views to update are captured when the task is created, so a
         * later card change does not alter a running task.
         */
        String data;
        ImageView img;
        ProgressBar pb;

        private GenerateCode(String data, ImageView img, ProgressBar pb) {
            super();
            this.data = data;
            this.img = img;
            this.pb = pb;
        }

        @Override
        protected Bitmap doInBackground(String... objects) {
            // A null result from this method tells onPostExecute to show an error toast instead of
            // an image.
            Bitmap bitmap = null;

            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix;
            BarcodeFormat codeFormat;
            int barcodeWidth, barcodeHeight;
            // The config's code type picks the format: "QRCODE" in any case gives an 800 by 800 QR
            // code, and anything else, including no setting, gives an 900 by 250 CODE_128 barcode.
            if (appConfig != null && appConfig.getLoyaltyCardCodeType() != null && appConfig.getLoyaltyCardCodeType().equalsIgnoreCase("QRCODE")) {
                codeFormat = BarcodeFormat.QR_CODE;
                barcodeWidth = 800;
                barcodeHeight = 800;
            } else {
                codeFormat = BarcodeFormat.CODE_128;
                barcodeWidth = 900;
                barcodeHeight = 250;
            }
            // Null or empty text is never encoded, so the bitmap stays null and an error toast
            // follows.
            if (data != null && !data.equalsIgnoreCase("")) {
                try {
                    bitMatrix = multiFormatWriter.encode(data, codeFormat, barcodeWidth, barcodeHeight);
                    int width = bitMatrix.getWidth();
                    int height = bitMatrix.getHeight();
                    // The bitmap matches the matrix size and is filled one pixel at a time, black
                    // for set modules and white otherwise; an 800 by 800 QR code means 640,000
                    // setPixel calls on the background thread.
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    for (int i = 0; i < width; i++) {
                        for (int j = 0; j < height; j++) {
                            bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                        }
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread after encoding, so it can touch the image view and show
            // toasts.
            if (bitmap != null) {
                img.setImageBitmap(bitmap);
                img.setPadding(10, 10, 10, 10);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                // The toast wording follows the same code-type check as doInBackground, so it
                // names the kind of code that failed.
                if (appConfig != null && appConfig.getLoyaltyCardCodeType() != null && appConfig.getLoyaltyCardCodeType().equalsIgnoreCase("QRCODE")) {
                    Toast.makeText(IncentivioAplication.getContext(), getString(R.string.toast_generating_qr_code_error_message), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(IncentivioAplication.getContext(), getString(R.string.toast_generating_bar_code_error_message), Toast.LENGTH_SHORT).show();
                }
            }
            // The spinner is hidden whether or not a bitmap was produced.
            pb.setVisibility(View.GONE);
        }
    }


    /**
     * The dialog receives the configured minimum, maximum and preset amounts; its callback
     * prepares OrderManager's store, total and merchant for a gift card payment and then opens
     * OrderPaymentActivity for a result.
     */
    private void showPurchaseAmountDialog() {
        GiftCardPurchaseFragment purchaseFragment = new GiftCardPurchaseFragment();
        List<String> amounts = AppConfigs.getGiftCardValues();
        purchaseFragment.setData(Objects.requireNonNull(IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs()).getGiftCard().getMinAmount(),
                IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs().getGiftCard().getMaxAmount(),
                getString(R.string.gift_card_dialog_message), amounts, amount -> {
                    // The dollar sign is escaped because it is an end-of-input anchor in a regular
                    // expression; "$25.00" becomes "25.00", which getDoubleAmount turns into 25.0.
                    amountString = amount.replaceAll("\\$", "");
                    Intent intent1 = new Intent(GiftCardViewActivity.this, OrderPaymentActivity.class);
                    intent1.putExtra("extra_order_authentication_status", true);
                    intent1.putExtra("is_from_gift_card", true);
                    if (!isNewGiftCardPurchase)
                        intent1.putExtra("gift_card_identifier", giftCardResponse.getPaymentInstrumentId());
                    // When a store is already selected, that same object gets its id overwritten
                    // with the gift card default location rather than being copied.
                    Store store = OrderManager.getOrderManagerInstance().getSelectedStore() != null ? OrderManager.getOrderManagerInstance().getSelectedStore() : new Store();
                    store.setStoreId(appConfig.getGiftCard().getDefaultLocation());
                    OrderManager.getOrderManagerInstance().setSelectedStore(store);
                    OrderTotal orderTotal = new OrderTotal();
                    orderTotal.setDisplayTotal(getDoubleAmount());
                    OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal);
                    OrderManager.getOrderManagerInstance().setMerchantId(appConfig.getGiftCard().getDefaultMerchant());
                    startActivityForResult(intent1, PAYMENT_REQ_CODE);
                });
        purchaseFragment.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Payment results either carry a finished GiftCardResponse, which is displayed through
        // onGiftCardPurchaseSuccess, or a GiftCardPurchaseRequest, which is stored and submitted
        // here. Results of any other type are ignored.
        if (requestCode == PAYMENT_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                Object responseObj = data.getExtras().get("purchase_card_req_obj");
                if (responseObj instanceof GiftCardResponse)
                    onGiftCardPurchaseSuccess((GiftCardResponse) responseObj);
                else if (responseObj instanceof GiftCardPurchaseRequest) {
                    purchaseRequest = (GiftCardPurchaseRequest) data.getExtras().get("purchase_card_req_obj");
                    purchaseGiftCard();
                }
            } else {
                // A cancelled or empty result shows the cancellation toast only for reloads;
                // cancelling a new purchase closes the flow silently.
                if (!isNewGiftCardPurchase)
                    Toast.makeText(GiftCardViewActivity.this, getResources().getText(R.string.order_payment_process_canceled), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CHANGE_REQ_CODE) {
            // Any return from card selection re-fetches the card with the update title, whatever
            // the result code.
            getGiftCard(getString(R.string.prog_title_update_gift_card));
        }
    }

    /**
     * Thin wrappers around the RootActivity progress dialog, so callers in this file use one pair
     * of names.
     */
    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void hideProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Routed through finish so back navigation gets the same transition handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // The back animation runs only when a card with an identifier was shown, so redirects from
        // empty fetch results close without it.
        super.finish();
        if (giftCardResponse != null && giftCardResponse.getCardIdentifier() != null)
            CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity started from this screen, including the result-based ones below, gets the
        // slide-up transition.
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * reCAPTCHA starts only when the config marks it active, has a non-empty key id and enables it
     * for payments; otherwise recaptchaHandle stays null and purchases go without a token.
     */
    private void initRecaptcha() {
        Recaptcha recaptchaObj = AppConfigs.getRecaptcha();
        if (recaptchaObj != null && recaptchaObj.getIsActive() && recaptchaObj.getKeyId() != null && !recaptchaObj.getKeyId().isEmpty()
                && recaptchaObj.getEnableFor() != null && recaptchaObj.getEnableFor().isPayment()) {
            CaptchaManager.initCaptcha(GiftCardViewActivity.this, recaptchaObj.getKeyId(),
                    recaptchaHandle -> GiftCardViewActivity.this.recaptchaHandle = recaptchaHandle);
        }
    }

    /**
     * Used only for tokens from the add-card bottom sheet, and returns the last four characters as
     * they appear in the token.
     */
    private String getLastFour(String paymentToken){
        return paymentToken.substring(paymentToken.length() - 4);
    }
}
