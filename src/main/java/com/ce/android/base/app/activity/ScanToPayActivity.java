/*
 * In add mode the form's submit callback fills purchaseRequest and calls addCard, which binds
 * GiftCardPurchaseService on first use; once connected, the connection callback registers this
 * activity as listener and calls addCard again to send the held request. The success callback
 * replaces the form with the returned card, and the error callback shows an alert and leaves the
 * form in place. Without the add flag the intent's card number is drawn at once and no service is
 * bound.
 */
package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.FragmentScanToPayAddCardBinding;
import com.ce.android.base.app.fragment.AddGiftCardFragmentBottomSheet;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.LocalBinder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Scan to pay: shows a gift card's number and its barcode for the till ("gift_card_number"), or,
 * with "navigate_to_add_existing_cards", adds an existing card by its number and PIN through
 * GiftCardPurchaseService and then shows that card.
 */
public class ScanToPayActivity extends RootActivity implements GiftCardPurchaseListener {

    /**
     * Non-null only while the service is connected; addCard uses it to choose between binding and
     * sending.
     */
    private GiftCardPurchaseService purchaseService;
    /**
     * Built by the form callback and read by addCard, which may run later from the connection
     * callback.
     */
    private GiftCardPurchaseRequest purchaseRequest;

    private final ServiceConnection purchaseConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            purchaseService = (GiftCardPurchaseService) ((LocalBinder<?>) service).getService();
            // The listener is registered before the request goes out so both results reach this
            // activity.
            purchaseService.setGiftCardPurchaseListener(ScanToPayActivity.this);
            // purchaseService is now set, so this call sends the held request instead of binding
            // again.
            addCard();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so a later addCard binds anew rather than calling a lost service.
            purchaseService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so every view inflated afterwards uses this theme.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setTitle(R.string.scan_to_pay_header);
        if (getIntent().getBooleanExtra("navigate_to_add_existing_cards", false)) {
            FragmentScanToPayAddCardBinding binding = FragmentScanToPayAddCardBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            AddGiftCardFragmentBottomSheet.bindForm(binding.getRoot(), false, (paymentToken, securityCode, isDefault) -> {
                purchaseRequest = new GiftCardPurchaseRequest();
                purchaseRequest.setClientId(IncentivioAplication.getIncentivioAplicationInstance().getClientID());
                UserDetailsResponse user = (UserDetailsResponse) IncentivioAplication.getIncentivioAplicationInstance()
                        .getSimpleCacheManager().get("user_details_cache");
                purchaseRequest.setUserId(user.getUserId());
                purchaseRequest.setLocationId(IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs().getGiftCard().getDefaultLocation());
                purchaseRequest.setPaymentToken(paymentToken);
                purchaseRequest.setCardSecurityCode(securityCode);
                purchaseRequest.setPaymentType("CARD_NOT_PRESENT");
                purchaseRequest.setSourceType("MOBILE");
                purchaseRequest.setDefault(isDefault);
                // Last four characters of the token, e.g. a token ending in 7890 gives "7890".
                purchaseRequest.setLastFour(paymentToken.substring(paymentToken.length() - 4));
                addCard();
            });
        } else {
            showCard(getIntent().getStringExtra("gift_card_number"));
        }
    }

    private void addCard() {
        if (purchaseService == null) {
            // BIND_AUTO_CREATE starts the service if needed; the request is sent from
            // onServiceConnected, so no progress dialog is shown yet.
            bindService(new Intent(this, GiftCardPurchaseService.class), purchaseConnection, BIND_AUTO_CREATE);
            return;
        }
        showCustomProgressDialog(getString(R.string.prog_title_purchases_gift_card));
        try {
            purchaseService.purchaseGiftCard(purchaseRequest, null);
        } catch (IncentivioException e) {
            // A failure thrown before any callback only closes the dialog and is logged; the user
            // sees no alert.
            closeCustomProgressDialog();
            Log.e(ScanToPayActivity.class.getName(), e.getErrorMessage());
        }
    }

    /** The card's number in blocks of four and its Code 128 barcode. */
    private void showCard(String cardNumber) {
        setContentView(R.layout.activity_scan_to_pay);
        ((TextView) findViewById(R.id.tv_scan_to_pay_card_no)).setText(CommonUtils.getFormattedCardNo(cardNumber, " "));
        try {
            // Encodes the card number as Code 128 at a requested 900 by 250; the bitmap takes the
            // matrix's own size.
            BitMatrix matrix = new MultiFormatWriter().encode(cardNumber, BarcodeFormat.CODE_128, 900, 250);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    // Set modules are painted black, the rest white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.iv_scan_to_pay_code)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // String.valueOf turns a null message into text before logging.
            Log.e(ScanToPayActivity.class.getName(), String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onGiftCardPurchaseSuccess(GiftCardResponse giftCardResponse) {
        closeCustomProgressDialog();
        showCard(giftCardResponse.getCardIdentifier());
    }

    @Override
    public void onGiftCardPurchaseError(IncentivioException exception) {
        closeCustomProgressDialog();
        // No listener is passed, so dismissing the alert leaves the add form ready for another
        // try.
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this), false);
    }

    @Override
    protected void onDestroy() {
        if (purchaseService != null) {
            // Unbinds only after a connection has been made, since purchaseService is set only in
            // onServiceConnected.
            unbindService(purchaseConnection);
        }
        super.onDestroy();
    }
}
