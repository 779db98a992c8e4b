package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.CardParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * Stand-in (stubs/libs) of Stripe's card entry widget: fields for the number, the expiry (MM/YY)
 * and the CVC; its card is null until the three are complete. See com.stripe.android.Stripe.
 */
public class CardMultilineWidget extends LinearLayout {

    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        number = field(context, "Card number");
        expiry = field(context, "MM/YY");
        cvc = field(context, "CVC");
    }

    private EditText field(Context context, String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(field);
        return field;
    }

    public void setCardNumber(String cardNumber) {
        number.setText(cardNumber);
    }

    public void setExpiryDate(int month, int year) {
        expiry.setText(String.format("%02d/%02d", month, year % 100));
    }

    public void setCvcCode(String cvcCode) {
        cvc.setText(cvcCode);
    }

    public PaymentMethodCreateParams.Card getPaymentMethodCard() {
        String digits = number.getText().toString().replaceAll(" ", "");
        // Checks only digit counts and the MM/YY shape, unlike Stripe, which also runs the Luhn
        // check and rejects an invalid month or past expiry.
        if (!digits.matches("\\d{12,19}") || !expiry.getText().toString().matches("\\d{2}/\\d{2}")
                || !cvc.getText().toString().matches("\\d{3,4}")) {
            return null;
        }
        String[] monthYear = expiry.getText().toString().split("/");
        return new PaymentMethodCreateParams.Card(digits, Integer.parseInt(monthYear[0]),
                2000 + Integer.parseInt(monthYear[1]), cvc.getText().toString());
    }

    public CardParams getCardParams() {
        // Passes none of the entered values, unlike Stripe's card params, which hold them.
        return getPaymentMethodCard() == null ? null : new CardParams(null);
    }

    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        PaymentMethodCreateParams.Card card = getPaymentMethodCard();
        return card == null ? null : PaymentMethodCreateParams.create(card, new PaymentMethod.BillingDetails());
    }
}
