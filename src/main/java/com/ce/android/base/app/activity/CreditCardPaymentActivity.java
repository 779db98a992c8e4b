/*
 * Runs in three steps chained by callbacks. onCreate shows the amount dialog, and the user's
 * choice fills OrderManager with a store, total and merchant, then opens OrderPaymentActivity in
 * its gift-card mode. onActivityResult takes the purchase request that screen returns and binds
 * GiftCardPurchaseService. The connection then sends the request, and the listener methods close
 * the progress dialog and either return the bought card or show the error. purchaseRequest carries
 * the request across the asynchronous bind, and whether it is set is how onDestroy knows a binding
 * was made.
 */
package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.appconfig.GiftCard;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Pays for another gift card ("extra_other_gift_card") with a saved card: the amount from the
 * gift card amounts, the saved card on OrderPaymentActivity, then the purchase through
 * GiftCardPurchaseService; answers RESULT_OK with the card ("purchase_card_req_obj") once bought.
 */
public class CreditCardPaymentActivity extends RootActivity implements GiftCardPurchaseListener {

    /**
     * Marks the payment screen's result so onActivityResult can tell it apart.
     */
    private static final int PAYMENT_REQ_CODE = 2903;
    /**
     * Null until OrderPaymentActivity returns a request; it is set before bindService, so
     * onServiceConnected finds it ready.
     */
    private GiftCardPurchaseRequest purchaseRequest;

    private final ServiceConnection purchaseConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GiftCardPurchaseService purchaseService = (GiftCardPurchaseService) ((LocalBinder<?>) service).getService();
            purchaseService.setGiftCardPurchaseListener(CreditCardPaymentActivity.this);
            try {
                purchaseService.purchaseGiftCard(purchaseRequest, null);
            } catch (IncentivioException e) {
                // A failure thrown before the request goes out takes the same path as one the
                // service reports through the listener, so the progress dialog is closed either
                // way.
                onGiftCardPurchaseError(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setTitle(R.string.gift_card_header);
        GiftCard giftCard = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs().getGiftCard();
        GiftCardPurchaseFragment amountDialog = new GiftCardPurchaseFragment();
        // The dialog is bounded by the app config's minimum and maximum gift card amounts and
        // offers AppConfigs' preset values; the lambda runs with the amount the user picks.
        amountDialog.setData(giftCard.getMinAmount(), giftCard.getMaxAmount(), getString(R.string.gift_card_dialog_message),
                AppConfigs.getGiftCardValues(), amount -> {
                    // OrderPaymentActivity reads its store, total and merchant from OrderManager,
                    // so they are set here, to the gift card's default location and merchant,
                    // before it opens.
                    Store store = new Store();
                    store.setStoreId(giftCard.getDefaultLocation());
                    OrderManager.getOrderManagerInstance().setSelectedStore(store);
                    OrderTotal orderTotal = new OrderTotal();
                    // The picked amount arrives as text with a dollar sign, which is stripped
                    // before parsing: "$25.00" becomes 25.0.
                    orderTotal.setDisplayTotal(Double.parseDouble(amount.replaceAll("\\$", "")));
                    OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal);
                    OrderManager.getOrderManagerInstance().setMerchantId(giftCard.getDefaultMerchant());
                    startActivityForResult(new Intent(this, OrderPaymentActivity.class)
                            .putExtra("extra_order_authentication_status", true)
                            .putExtra("is_from_gift_card", true), PAYMENT_REQ_CODE);
                });
        amountDialog.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome (the payment screen cancelled, no data, or another request code)
        // closes this screen without setting a result.
        if (requestCode == PAYMENT_REQ_CODE && resultCode == RESULT_OK && data != null) {
            purchaseRequest = (GiftCardPurchaseRequest) data.getSerializableExtra("purchase_card_req_obj");
            showCustomProgressDialog(getString(R.string.prog_title_purchases_gift_card));
            // The progress dialog stays up until one of the purchase listener methods closes it.
            bindService(new Intent(this, GiftCardPurchaseService.class), purchaseConnection, BIND_AUTO_CREATE);
        } else {
            finish();
        }
    }

    @Override
    public void onGiftCardPurchaseSuccess(GiftCardResponse giftCardResponse) {
        closeCustomProgressDialog();
        // The caller receives the server's GiftCardResponse under the same key that carried the
        // request into this screen.
        setResult(RESULT_OK, new Intent().putExtra("purchase_card_req_obj", giftCardResponse));
        finish();
    }

    @Override
    public void onGiftCardPurchaseError(IncentivioException exception) {
        closeCustomProgressDialog();
        // The screen does not finish after an error, so the user stays here with the dialog.
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this), false);
    }

    @Override
    protected void onDestroy() {
        // The service is bound only after a request arrives, so without one there is no binding to
        // release.
        if (purchaseRequest != null) {
            unbindService(purchaseConnection);
        }
        super.onDestroy();
    }
}
