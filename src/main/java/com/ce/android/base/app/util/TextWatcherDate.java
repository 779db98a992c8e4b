package com.ce.android.base.app.util;

import android.text.Editable;

/**
 * Keeps an expiry date field as "MM/YYYY": the slash goes in after the month's two digits.
 */
public class TextWatcherDate extends TextWatcherDefault {

    public TextWatcherDate(android.widget.EditText editText) {
        super(editText);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        String digits = s.toString().replaceAll("[^0-9]", "");
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2, Math.min(6, digits.length())) : digits;
        if (!formatted.equals(s.toString())) {
            s.replace(0, s.length(), formatted);
        }
    }
}
