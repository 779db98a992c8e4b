/*
 * A card number field that, after every edit, picks a card-type icon from the leading digits and
 * shows it as the field's right-hand drawable. An optional listener is told the drawable id only
 * when the icon differs from the last one shown, so typing further digits of the same card raises
 * no callback.
 */
package com.ce.android.base.app.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.ce.android.base.app.R;

/**
 * The card number field: shows the icon of the card type its first digits name, and tells the
 * listener (with that icon's drawable id) when the type changes.
 */
public class CreditCardEditText extends AppCompatEditText {

    public interface CardTypeListener {
        void onCardTypeChanged(int drawableResId);
    }

    private CardTypeListener cardTypeListener;
    /**
     * Holds the drawable id currently shown; afterTextChanged compares each new result against it,
     * so it doubles as the change detector.
     */
    private int cardType = R.drawable.ic_card_default;

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, cardType, 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any error set on the field is cleared on every edit, even when the card type
                // stays the same.
                setError(null);
                // Spaces are stripped before matching, e.g. "4111 1111" becomes "41111111" and
                // maps to the Visa icon.
                int type = typeOf(s.toString().replaceAll(" ", ""));
                if (type != cardType) {
                    cardType = type;
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, type, 0);
                    if (cardTypeListener != null) {
                        cardTypeListener.onCardTypeChanged(type);
                    }
                }
            }
        });
    }

    /**
     * The checks run in order and the first match wins: 34 or 37 gives Amex, 4 gives Visa, 51 to
     * 55 or 22 to 27 gives Mastercard, and anything else, including an empty field, gives the
     * default icon.
     */
    private static int typeOf(String number) {
        if (number.matches("3[47].*")) {
            return R.drawable.ic_card_amex;
        } else if (number.matches("4.*")) {
            return R.drawable.ic_card_visa;
        } else if (number.matches("(5[1-5]|2[2-7]).*")) {
            return R.drawable.ic_card_mastercard;
        }
        return R.drawable.ic_card_default;
    }

    /**
     * Returns the drawable id, not a separate card code.
     */
    public int getCardType() {
        return cardType;
    }

    public void setCardTypeListener(CardTypeListener cardTypeListener) {
        this.cardTypeListener = cardTypeListener;
    }
}
