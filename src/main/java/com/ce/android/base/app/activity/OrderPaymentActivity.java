/*
 * Three services are bound on demand, and each connection resumes the step that needed it.
 * CardListService is bound at start to list saved cards, GiftCardService when the user's gift card
 * is asked for, and MakePaymentService when a payment is ready. Every payment path (a saved-card
 * button, the selection sheet or a returning screen) ends in pay. In gift-card mode pay returns a
 * purchase request; otherwise it builds pendingPayment and sends it once its service is bound. A
 * successful send opens PaymentProcessingActivity, whose result decides whether this screen
 * finishes or shows an error. The store's payment settings load asynchronously into
 * paymentSettings for the new-card screens.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.ActivityOrderPaymentBinding;
import com.ce.android.base.app.fragment.GuestGiftCardBottomSheet;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.payment.PaymentCardScreens;
import com.ce.android.base.app.util.payment.googlepay.PaymentsUtil;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.services.giftcard.GiftCardService;
import com.ce.sdk.services.payment.CardListListener;
import com.ce.sdk.services.payment.CardListService;
import com.ce.sdk.services.payment.MakePaymentListener;
import com.ce.sdk.services.payment.MakePaymentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.payment.CardListResponse;
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.data.jackson.payment.MakePaymentRequest;
import com.incentivio.sdk.data.jackson.payment.MakePaymentResponse;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * Pays the current order (OrderManager's order id and total with the tip): with a saved card, or
 * from the payment selection sheet a new card from the new-card screen of the store's payment
 * processor (PaymentCardScreens; saved where the user chose so, Stripe's unsaved card through its
 * payment method), Google Pay, at the store (where the store's payment is optional), the user's
 * gift card (a user without one is told), another gift card bought in CreditCardPaymentActivity,
 * or for a guest a gift card found in GuestGiftCardBottomSheet. The payment, with a guest's details,
 * is sent to the server and PaymentProcessingActivity polls it until it settles; the caller then
 * gets RESULT_OK.
 * With "is_from_gift_card" nothing is paid here: the caller gets RESULT_OK with the gift card
 * purchase request ("purchase_card_req_obj") for the chosen card and OrderManager's total, a reload
 * of "gift_card_identifier" when that is given.
 */
public class OrderPaymentActivity extends AppCompatActivity implements CardListListener, MakePaymentListener,
        PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener, GiftCardListener {

    /**
     * These request codes keep the new-card screen, payment processing and the other-gift-card
     * purchase apart in onActivityResult.
     */
    private static final int ADD_CARD_REQ_CODE = 7101;
    private static final int PROCESSING_REQ_CODE = 7102;
    private static final int OTHER_CARD_REQ_CODE = 7103;

    private ActivityOrderPaymentBinding binding;
    /**
     * Read once in onCreate; it changes both the amount and what pay does with the chosen payment.
     */
    private boolean isFromGiftCard;
    private MakePaymentService makePaymentService;
    /**
     * These flags record that bindService was called, so onDestroy unbinds only what was bound;
     * they are set just before binding and are not reset in this class.
     */
    private boolean makePaymentBound;
    private boolean giftCardBound;
    /**
     * Built by pay and read by sendPayment, it carries the payment across the asynchronous bind of
     * MakePaymentService.
     */
    private MakePaymentRequest pendingPayment;
    /** The new-card screens' extras: the store's payment settings from the server. */
    private Intent paymentSettings;
    private GiftCardService giftCardService;
    /** The order's total, which CreditCardPaymentActivity replaces with the bought card's amount. */
    private OrderTotal orderTotal;
    private CardListService cardListService;
    /** The user's saved cards' pay buttons, listed again when the cards are fetched again. */
    private LinearLayout savedCards;

    private final ServiceConnection cardListConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cards are fetched here, not in onCreate, because the service can be called only
            // once it is connected.
            cardListService = ((LocalBinder<CardListService>) service).getService();
            cardListService.setCardListListener(OrderPaymentActivity.this);
            getCardList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /** The payment waits in pendingPayment until the service is bound. */
    private final ServiceConnection makePaymentConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            makePaymentService = ((LocalBinder<MakePaymentService>) service).getService();
            makePaymentService.setMakePaymentListener(OrderPaymentActivity.this);
            sendPayment();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the next pay bind again instead of calling a
            // disconnected service.
            makePaymentService = null;
        }
    };

    private final ServiceConnection giftCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            giftCardService = ((LocalBinder<GiftCardService>) service).getService();
            giftCardService.setGiftCardListener(OrderPaymentActivity.this);
            // This binding is made only for a gift card lookup, so the lookup resumes here once
            // the service is bound.
            getMyGiftCard();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            giftCardService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        binding = ActivityOrderPaymentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        isFromGiftCard = getIntent().getBooleanExtra("is_from_gift_card", false);

        // The total is computed once, when the screen opens, and is not refreshed afterwards.
        TextView total = new TextView(this);
        total.setTextSize(20);
        total.setPadding(32, 32, 32, 32);
        total.setText(getString(R.string.order_payment_total, amount()));
        binding.getRoot().addView(total);
        // Saved cards get their own container so a refetch can clear and refill it without
        // touching the total or the button below.
        savedCards = new LinearLayout(this);
        savedCards.setOrientation(LinearLayout.VERTICAL);
        binding.getRoot().addView(savedCards);

        Button otherWays = new Button(this);
        otherWays.setText(R.string.order_payment_other_ways);
        otherWays.setOnClickListener(v -> showPaymentSelection());
        binding.getRoot().addView(otherWays);

        // The card list is requested as soon as this binding connects.
        bindService(new Intent(this, CardListService.class), cardListConnection, Context.BIND_AUTO_CREATE);
        Store store = OrderManager.getOrderManagerInstance().getSelectedStore();
        // The settings arrive later through the callback; until they do, paymentSettings is null,
        // and the new-card screen is opened with whatever it holds at the moment of the tap.
        PaymentCardScreens.loadSettings(this, store == null ? null : store.getStoreId(), extras -> paymentSettings = extras);
    }

    @Override
    protected void onDestroy() {
        // cardListConnection is bound in every onCreate, so it is always unbound here.
        unbindService(cardListConnection);
        if (makePaymentBound) {
            unbindService(makePaymentConnection);
        }
        if (giftCardBound) {
            unbindService(giftCardConnection);
        }
        super.onDestroy();
    }

    private void showPaymentSelection() {
        PaymentSelectionBottomSheetFragment sheet = new PaymentSelectionBottomSheetFragment();
        sheet.setPaymentPopupDialogListener(this);
        sheet.setPaymentDialogType(PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD);
        sheet.setIsFromGiftCard(isFromGiftCard);
        // The store is read from the launching intent, not from OrderManager; without it, paying
        // at the store is not offered as optional.
        Store store = getIntent().getParcelableExtra("location.store");
        sheet.setIsPaymentOptional(store != null && store.isPaymentOptional());
        sheet.show(getSupportFragmentManager(), PaymentSelectionBottomSheetFragment.TAG);
    }

    private void getCardList() {
        try {
            cardListService.getCardList();
        } catch (IncentivioException e) {
            showError(e.getErrorDescription(this));
        }
    }

    @Override
    public void onGetOCardListSuccess(CardListResponse response) {
        // A null answer or a null card list leaves the existing buttons in place.
        if (response == null || response.getPaymentInstruments() == null) {
            return;
        }
        // The old buttons are removed first so that a refetch after adding a card does not list
        // cards twice.
        savedCards.removeAllViews();
        for (CreditCard card : response.getPaymentInstruments()) {
            Button pay = new Button(this);
            pay.setText(getString(R.string.order_payment_saved_card, card.getNickname(), card.getLastFour()));
            // Each button pays with that card's saved instrument id and its last four digits,
            // without a token.
            pay.setOnClickListener(v -> pay(card.getPaymentInstrumentId(), null, card.getLastFour()));
            savedCards.addView(pay);
        }
    }

    @Override
    public void onGetCardListError(IncentivioException exception) {
        showError(exception.getErrorDescription(this));
    }

    @Override
    public void onPaymentDialogClicked(PaymentSelectionBottomSheetFragment.ButtonEvent event,
                                       PaymentSelectionBottomSheetFragment.PaymentDialogType paymentDialogType) {
        if (event == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD) {
            // The store's settings choose which new-card screen opens; its result comes back under
            // ADD_CARD_REQ_CODE.
            PaymentCardScreens.addCard(this, paymentSettings, ADD_CARD_REQ_CODE);
        } else if (event == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
            String token = PaymentsUtil.INSTANCE.createPaymentsClient(this).loadPaymentData(PaymentsUtil.INSTANCE
                    .getPaymentDataRequest(amount()).toString());
            // Without a token nothing is paid and the user is told.
            if (token == null) {
                showError(getString(R.string.order_payment_google_pay_unpaid));
            } else {
                pay(null, token, null);
            }
        } else if (event == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE) {
            // With neither an instrument nor a token, pay marks the payment as PAY_IN_STORE.
            pay(null, null, null);
        } else if (event == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
            getMyGiftCard();
        } else if (event == PaymentSelectionBottomSheetFragment.ButtonEvent.OTHER_CARD) {
            // The current total is kept because CreditCardPaymentActivity overwrites
            // OrderManager's total with the gift card amount; onActivityResult puts it back.
            orderTotal = OrderManager.getOrderManagerInstance().getOrderTotal();
            startActivityForResult(new Intent(this, CreditCardPaymentActivity.class).putExtra("extra_other_gift_card", true), OTHER_CARD_REQ_CODE);
        } else if (event == PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD) {
            GuestGiftCardBottomSheet sheet = new GuestGiftCardBottomSheet();
            // The entered number is sent as the token and its last four characters as lastFour:
            // "12345678" gives "5678".
            sheet.setListener(cardNo -> pay(null, cardNo, cardNo.substring(cardNo.length() - 4)));
            sheet.show(getSupportFragmentManager(), GuestGiftCardBottomSheet.Companion.getTAG());
        }
    }

    /** The user's gift card, which then pays the order (onGiftCardSuccess). */
    private void getMyGiftCard() {
        // The first call only binds the service; the connection then calls this method again, now
        // with a service, to make the request.
        if (giftCardService == null) {
            giftCardBound = true;
            bindService(new Intent(this, GiftCardService.class), giftCardConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        try {
            giftCardService.getMyGiftCard(null);
        } catch (IncentivioException e) {
            showError(e.getErrorDescription(this));
        }
    }

    @Override
    public void onGiftCardSuccess(GiftCardResponse giftCardResponse) {
        // An answer without a card identifier: the user has no gift card, and nothing is paid.
        if (giftCardResponse == null || giftCardResponse.getCardIdentifier() == null) {
            showError(getString(R.string.order_payment_no_gift_card));
        } else {
            // The gift card pays as a saved instrument, with no token and no last four digits.
            pay(giftCardResponse.getPaymentInstrumentId(), null, null);
        }
    }

    @Override
    public void onGiftCardError(IncentivioException exception) {
        showError(exception.getErrorDescription(this));
    }

    /** What is paid: a gift card's amount, or the order's total with the tip. */
    private double amount() {
        // In gift-card mode OrderManager's total is the amount CreditCardPaymentActivity set for
        // the card before it opened this screen.
        return isFromGiftCard ? OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal()
                : OrderManager.getOrderManagerInstance().getDisplayTotalAmount();
    }

    /**
     * Pays with a saved card or gift card (paymentInstrumentId), a card token and its last four
     * digits, or, with neither, at the store.
     */
    private void pay(String paymentInstrumentId, String paymentToken, String lastFour) {
        double amount = amount();
        // In gift-card mode no payment is made here; the purchase request goes back to the caller,
        // which makes the purchase itself.
        if (isFromGiftCard) {
            GiftCardPurchaseRequest request = new GiftCardPurchaseRequest();
            request.setClientId(IncentivioAplication.getIncentivioAplicationInstance().getClientID());
            // Without a session the request carries no user id, and without a selected store it
            // carries no location.
            if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {
                request.setUserId(IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession().getUserId());
            }
            if (OrderManager.getOrderManagerInstance().getSelectedStore() != null) {
                request.setLocationId(OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
            }
            // Null when the caller passed no gift_card_identifier.
            request.setCardIdentifier(getIntent().getStringExtra("gift_card_identifier"));
            request.setPaymentInstrumentId(paymentInstrumentId);
            request.setPaymentToken(paymentToken);
            request.setLastFour(lastFour);
            request.setAmount(amount);
            request.setPaymentType("CARD_NOT_PRESENT");
            request.setSourceType("MOBILE");
            setResult(Activity.RESULT_OK, new Intent().putExtra("purchase_card_req_obj", request));
            finish();
            return;
        }
        // A new request replaces any earlier pending one, so only the latest choice is sent.
        pendingPayment = new MakePaymentRequest();
        pendingPayment.setAmount(amount);
        pendingPayment.setPaymentInstrumentId(paymentInstrumentId);
        pendingPayment.setPaymentToken(paymentToken);
        pendingPayment.setLastFour(lastFour);
        // The stored tip is divided by 1000 before sending: 1500 is sent as 1.5.
        pendingPayment.setTipAmount(OrderManager.getOrderManagerInstance().getTipAmount() / 1000.0);
        pendingPayment.setCustomer(OrderManager.getOrderManagerInstance().getCustomer());
        // The payment type is set only for paying at the store; with an instrument or a token it
        // is left unset.
        if (paymentInstrumentId == null && paymentToken == null) {
            pendingPayment.setPaymentType("PAY_IN_STORE");
        }
        // The first payment binds the service and the connection sends it; later payments reuse
        // the bound service directly.
        if (makePaymentService == null) {
            makePaymentBound = true;
            bindService(new Intent(this, MakePaymentService.class), makePaymentConnection, Context.BIND_AUTO_CREATE);
        } else {
            sendPayment();
        }
    }

    /** Stripe's card not saved: Stripe makes its payment method, which pays (the key as PaymentStripeActivity picks it). */
    private void payWithStripe(PaymentMethodCreateParams params) {
        // The publishable key is taken from PaymentStripeActivity so that both screens use the
        // same key.
        new Stripe(this, PaymentStripeActivity.publishableKey(this)).createPaymentMethod(params, new ApiResultCallback<PaymentMethod>() {
            @Override
            public void onSuccess(PaymentMethod paymentMethod) {
                // The new payment method's id is sent as the token, with no saved instrument and
                // no last four digits.
                pay(null, paymentMethod.id, null);
            }

            @Override
            public void onError(Exception e) {
                showError(e.getMessage());
            }
        });
    }

    private void sendPayment() {
        try {
            // The order id is read from OrderManager at the moment of sending.
            makePaymentService.makePayment(OrderManager.getOrderManagerInstance().getOrderID(), pendingPayment);
        } catch (IncentivioException e) {
            showError(e.getErrorDescription(this));
        }
    }

    @Override
    public void onMakePaymentSuccess(MakePaymentResponse response) {
        Intent intent = new Intent(this, PaymentProcessingActivity.class);
        // The processing screen polls the order id from the server's answer, not the one in
        // OrderManager.
        intent.putExtra(PaymentProcessingActivity.ORDER_ID_EXTRA, response.getOrderId());
        startActivityForResult(intent, PROCESSING_REQ_CODE);
    }

    @Override
    public void onMakePaymentError(IncentivioException exception) {
        showError(exception.getErrorDescription(this));
    }

    private void showError(String message) {
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When PaymentCardScreens reports that it handled the result, no other branch runs.
        if (PaymentCardScreens.onCardType(this, requestCode, resultCode, data, paymentSettings, ADD_CARD_REQ_CODE)) {
            return;
        }
        // A Stripe error is shown whatever the result code, before the other checks.
        if (requestCode == ADD_CARD_REQ_CODE && data != null && data.hasExtra(PaymentStripeActivity.STRIPE_ERROR_MESSAGE_EXTRA)) {
            showError(data.getStringExtra(PaymentStripeActivity.STRIPE_ERROR_MESSAGE_EXTRA));
        }
        if (requestCode == OTHER_CARD_REQ_CODE) {
            // This runs whatever the result, so a cancelled or failed gift card purchase also gets
            // the order's total back.
            OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal);
        }
        // With no result data the new-card screen saved the card itself (Vantiv's hosted page): the cards are fetched again.
        if (requestCode == ADD_CARD_REQ_CODE && resultCode == RESULT_OK && data == null) {
            getCardList();
        }
        // Every branch below needs a successful result that carries data.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Stripe's unsaved card arrives as creation parameters and has to become a payment method
        // before it can pay.
        if (requestCode == ADD_CARD_REQ_CODE && data.hasExtra(PaymentStripeActivity.CARD_PAYMENT_METHOD_CREATE_PARAM_EXTRA)) {
            payWithStripe(data.getParcelableExtra(PaymentStripeActivity.CARD_PAYMENT_METHOD_CREATE_PARAM_EXTRA));
        } else if (requestCode == ADD_CARD_REQ_CODE && data.getBooleanExtra("extra_is_onetime_payment", false)) {
            pay(null, data.getStringExtra("extra_order_card_token"), null);
        } else if (requestCode == ADD_CARD_REQ_CODE) {
            // The hosted page's and Stripe's card (CARD_DETAILS), saved where the user chose so, or AddCreditCardActivity's.
            CreditCard card = data.getParcelableExtra(data.hasExtra(PaymentWebViewActivity.CARD_DETAILS)
                    ? PaymentWebViewActivity.CARD_DETAILS : "get_add_card_default_object");
            // The card is saved only when the screen reports that the user asked for it; the
            // payment goes ahead either way.
            if (data.getBooleanExtra(PaymentWebViewActivity.SAVE_CARD_EXTRA, false)) {
                PaymentCardScreens.saveDefault(this, card);
            }
            pay(null, card.getPaymentToken(), card.getLastFour());
        } else if (requestCode == OTHER_CARD_REQ_CODE) {
            // The bought gift card pays through its payment instrument id, against the total
            // restored above.
            pay(((GiftCardResponse) data.getParcelableExtra("purchase_card_req_obj")).getPaymentInstrumentId(), null, null);
        } else if (requestCode == PROCESSING_REQ_CODE) {
            // The processing screen's data holds either the payment response, which is passed
            // unchanged to this screen's caller, or the error it ended with, which keeps the user
            // here.
            if (data.hasExtra("extra_payment_response")) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                showError(((IncentivioException) data.getSerializableExtra("extra_payment_response_error")).getErrorDescription(this));
            }
        }
    }
}
