/*
 * Bottom sheet that offers payment choices and reports the one tapped through
 * PaymentPopupDialogListener. Callers set the dialog type, the listener and the flags before the
 * sheet is shown, because onCreateView reads them to decide which buttons are visible and get the
 * click listener. The type decides whether Google Pay appears. App config, the sign-in session,
 * brand settings and the flags decide the gift-card and pay-in-store buttons. A button click
 * clears the back-press flag, dismisses the sheet and forwards a ButtonEvent, while any other
 * dismissal sends the activity a back press.
 */
package com.ce.android.base.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.payment.googlepay.PaymentsUtil;
import com.google.android.gms.wallet.button.ButtonOptions;
import com.google.android.gms.wallet.button.PayButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;

import java.util.Objects;

public class PaymentSelectionBottomSheetFragment extends BottomSheetDialogFragment {

    public static String TAG = "PaymentSelectionBottomSheetFragment";

    private View rootView;
    private PaymentPopupDialogListener paymentPopupDialogListener;
    private PaymentDialogType paymentDialogType;
    private boolean isGooglePayEnabled;
    private boolean isPaymentOptional;
    private boolean isFromGiftCard;
    /**
     * Stays true until a button is clicked. onDismiss uses it to tell a button-driven dismissal
     * apart from every other way the sheet closes.
     */
    private boolean dismissFromBackPress = true;

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.bottomDialogAnimation;
        // The expand step is posted to the current thread's message queue with zero delay, so it
        // runs after the show callback returns. It finds the sheet container inside the shown
        // dialog and forces it fully open instead of leaving it at its peek height.
        getDialog().setOnShowListener(di-> new Handler().postDelayed(() -> {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((FrameLayout)
                    ((BottomSheetDialog)di).findViewById(R.id.design_bottom_sheet));
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }, 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused when onCreateView runs again. Its child views are
        // looked up, styled and wired again on every call.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_payment_selection_bottom_sheet, container, false);

        TextView lblTitle = rootView.findViewById(R.id.lbl_heading_choose_payment_method_title);
        MaterialButton btnCreditDebitCard = rootView.findViewById(R.id.btn_credit_or_debit_card);
        PayButton googlePayButton = rootView.findViewById(R.id.google_pay_button);
        MaterialButton btnMyGiftCard = rootView.findViewById(R.id.btn_my_card);
        MaterialButton btnGuestGiftCard = rootView.findViewById(R.id.btn_guest_gift_card);
        MaterialButton btnOtherCard = rootView.findViewById(R.id.btn_other_card);
        MaterialButton btnPayInStore = rootView.findViewById(R.id.btn_pay_later);

        CommonUtils.setTextViewStyle(getActivity(), lblTitle, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getActivity(), btnCreditDebitCard, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getActivity(), btnMyGiftCard, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getActivity(), btnGuestGiftCard, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getActivity(), btnOtherCard, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getActivity(), btnPayInStore, TextViewUtils.TextViewTypes.BUTTON);

        // The Google Pay button is initialized with the allowed-payment-methods JSON from
        // PaymentsUtil on every call, even for the dialog type that hides it.
        googlePayButton.initialize(
                ButtonOptions.newBuilder()
                        .setAllowedPaymentMethods(PaymentsUtil.INSTANCE.getAllowedPaymentMethods().toString())
                        .setButtonType(6)
                        .setButtonTheme(1)
                        .build());

        // paymentDialogType must be set through setPaymentDialogType before the view is created,
        // because a switch on a null enum throws NullPointerException.
        switch (paymentDialogType){
            case CHOOSE_PAYMENT_METHOD:
                googlePayButton.setVisibility(View.VISIBLE);
                googlePayButton.setOnClickListener(listener);
                btnCreditDebitCard.setOnClickListener(listener);
                // The guest gift-card button appears only for a user with no authentication
                // session when the config has gift-card settings with guest add enabled.
                // requireNonNull throws if the app configs are null.
                if (Objects.requireNonNull(IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs()).getGiftCard() != null &&
                        IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs().getGiftCard().isGuestAddGiftCardEnabled() &&
                        IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() == null) {
                    btnGuestGiftCard.setVisibility(View.VISIBLE);
                    btnGuestGiftCard.setOnClickListener(listener);
                }
                // Pay in store is offered only after setIsPaymentOptional(true).
                if (isPaymentOptional){
                    btnPayInStore.setVisibility(View.VISIBLE);
                    btnPayInStore.setOnClickListener(listener);
                }
                // The my-card and other-card buttons need all of these: not opened from a gift
                // card, gift cards active, purchase with gift card allowed, and a signed-in user.
                if (!isFromGiftCard){
                    AppConfigResponse appConfigs = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                    if (appConfigs != null && appConfigs.getGiftCard() != null && appConfigs.getGiftCard().isIsActive() &&
                            appConfigs.getGiftCard().isPurchaseWithGiftCard() &&
                            IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {

                        //set the title for the button.
                        if (appConfigs.getGiftCard().getGiftCardTitle() != null) {
                            // The localized title is picked by the index that
                            // getIndexForLocalization derives from the supported languages and the
                            // title list size. Without a title list the layout's own text stays.
                            btnMyGiftCard.setText(CommonUtils.getFormattedText(appConfigs.getGiftCard().getGiftCardTitle().get(CommonUtils.getIndexForLocalization(appConfigs.getLanguagesSupported(), appConfigs.getGiftCard().getGiftCardTitle().size()))));
                        }
                        btnMyGiftCard.setVisibility(View.VISIBLE);
                        btnMyGiftCard.setOnClickListener(listener);

                        // Brand settings can keep the other-card button hidden even when every
                        // gift-card condition holds.
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().hideOtherGiftCardButtonFromPaymentSelection()) {
                            btnOtherCard.setVisibility(View.GONE);
                        } else {
                            btnOtherCard.setVisibility(View.VISIBLE);
                            btnOtherCard.setOnClickListener(listener);
                        }
                    }
                }
                break;

            // Same rules as the case above, except that Google Pay is hidden and gets no listener,
            // so it cannot produce a GOOGLE_PAY event.
            case CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY:
                googlePayButton.setVisibility(View.GONE);
                btnCreditDebitCard.setOnClickListener(listener);
                if (Objects.requireNonNull(IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs()).getGiftCard() != null &&
                        IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs().getGiftCard().isGuestAddGiftCardEnabled() &&
                        IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() == null) {
                    btnGuestGiftCard.setVisibility(View.VISIBLE);
                    btnGuestGiftCard.setOnClickListener(listener);
                }
                if (isPaymentOptional){
                    btnPayInStore.setVisibility(View.VISIBLE);
                    btnPayInStore.setOnClickListener(listener);
                }
                if (!isFromGiftCard){
                    AppConfigResponse appConfigs = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                    if (appConfigs != null && appConfigs.getGiftCard() != null && appConfigs.getGiftCard().isIsActive() &&
                            appConfigs.getGiftCard().isPurchaseWithGiftCard() &&
                            IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {

                        //set the title for the button.
                        if (appConfigs.getGiftCard().getGiftCardTitle() != null) {
                            btnMyGiftCard.setText(CommonUtils.getFormattedText(appConfigs.getGiftCard().getGiftCardTitle().get(CommonUtils.getIndexForLocalization(appConfigs.getLanguagesSupported(), appConfigs.getGiftCard().getGiftCardTitle().size()))));
                        }
                        btnMyGiftCard.setVisibility(View.VISIBLE);
                        btnMyGiftCard.setOnClickListener(listener);

                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().hideOtherGiftCardButtonFromPaymentSelection()) {
                            btnOtherCard.setVisibility(View.GONE);
                        } else {
                            btnOtherCard.setVisibility(View.VISIBLE);
                            btnOtherCard.setOnClickListener(listener);
                        }
                    }
                }
                break;
        }

        return rootView;
    }

    /**
     * Every button shares this handler. The flag is cleared before dismiss() so that onDismiss
     * does not also send a back press, and the chosen event is then forwarded with the current
     * dialog type.
     */
    private final View.OnClickListener listener = v -> {
        dismissFromBackPress = false;
        dismiss();
        if (v.getId() == R.id.google_pay_button){
            // Google Pay is forwarded only in CHOOSE_PAYMENT_METHOD, the only type that shows it.
            if (paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD) {
                if (paymentPopupDialogListener != null) {
                    paymentPopupDialogListener.onPaymentDialogClicked(ButtonEvent.GOOGLE_PAY,
                            paymentDialogType);
                }
            }
        } else if (v.getId() == R.id.btn_credit_or_debit_card){
            if (paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD || paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY) {
                if (paymentPopupDialogListener != null) {
                    paymentPopupDialogListener.onPaymentDialogClicked(ButtonEvent.PAYMENT_METHOD,
                            paymentDialogType);
                }
            }
        } else if (v.getId() == R.id.btn_pay_later){
            if (paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD || paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY) {
                if (paymentPopupDialogListener != null) {
                    paymentPopupDialogListener.onPaymentDialogClicked(ButtonEvent.PAY_IN_STORE,
                            paymentDialogType);
                }
            }
        } else if (v.getId() == R.id.btn_my_card){
            if (paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD || paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY) {
                if (paymentPopupDialogListener != null) {
                    paymentPopupDialogListener.onPaymentDialogClicked(ButtonEvent.MY_CARD,
                            paymentDialogType);
                }
            }
        } else if (v.getId() == R.id.btn_other_card){
            if (paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD || paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY) {
                if (paymentPopupDialogListener != null) {
                    paymentPopupDialogListener.onPaymentDialogClicked(ButtonEvent.OTHER_CARD,
                            paymentDialogType);
                }
            }
        } else if (v.getId() == R.id.btn_guest_gift_card){
            // Unlike the other buttons, the guest gift-card event is forwarded without checking
            // the dialog type.
            if (paymentPopupDialogListener != null) {
                paymentPopupDialogListener.onPaymentDialogClicked(ButtonEvent.GUEST_GIFT_CARD,
                        paymentDialogType);
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal that did not come from a button, such as back, an outside tap or a swipe
        // down, is passed on to the activity as a back press.
        if (dismissFromBackPress)
            getActivity().onBackPressed();
    }

    public void setPaymentPopupDialogListener(PaymentPopupDialogListener paymentPopupDialogListener) {
        this.paymentPopupDialogListener = paymentPopupDialogListener;
    }

    public void setPaymentDialogType(PaymentDialogType paymentDialogType) {
        this.paymentDialogType = paymentDialogType;
    }

    public void setIsGooglePayEnabled(boolean isGooglePayEnabled) {
        this.isGooglePayEnabled = isGooglePayEnabled;
    }

    public void setIsPaymentOptional(boolean paymentOptional) {
        isPaymentOptional = paymentOptional;
    }

    public void setIsFromGiftCard(boolean isFromGiftCard) {
        this.isFromGiftCard = isFromGiftCard;
    }

    /**
     * Selects the button layout: whether the Google Pay button is shown and wired.
     */
    public enum PaymentDialogType{
        CHOOSE_PAYMENT_METHOD,
        CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY
    }

    /**
     * One value for each clickable button, sent to the listener to name the choice.
     */
    public enum ButtonEvent{
        GOOGLE_PAY,
        PAYMENT_METHOD,
        PAY_IN_STORE,
        MY_CARD,
        OTHER_CARD,
        GUEST_GIFT_CARD
    }

    /**
     * Gets the tapped choice after the sheet has already been dismissed, with the dialog type it
     * was shown under.
     */
    public interface PaymentPopupDialogListener {
        void onPaymentDialogClicked(ButtonEvent event, PaymentDialogType paymentDialogType);
    }
}
