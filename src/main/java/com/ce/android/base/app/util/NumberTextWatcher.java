package com.ce.android.base.app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Keeps an amount field formatted with a DecimalFormat pattern such as "$,##0.00" while the user
 * types. The field's digits are read as cents, so typing 1, 2, 5 shows $0.01, $0.12, $1.25, and a
 * text set as "12.50" shows as $12.50. The listener gets the formatted text after each change.
 */
public class NumberTextWatcher implements TextWatcher {

    private final EditText editText;
    private final DecimalFormat format;
    private final NumberTextWatcherListener listener;

    public NumberTextWatcher(EditText editText, String pattern, NumberTextWatcherListener listener) {
        this.editText = editText;
        this.format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        String text = format.format(digits.isEmpty() ? BigDecimal.ZERO : new BigDecimal(digits).movePointLeft(2));
        // Removed while the formatted text goes in, so that it does not format its own change.
        editText.removeTextChangedListener(this);
        editText.setText(text);
        editText.setSelection(text.length());
        editText.addTextChangedListener(this);
        if (listener != null) {
            listener.onTextChanged(text);
        }
    }

    public interface NumberTextWatcherListener {
        void onTextChanged(String text);
    }
}
