package com.ce.android.base.app.util.masked_edit_text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The sign-up card's phone number field (fragment_sign_up_phone_number_masked_edit_text). For now
 * a plain AppCompatEditText: its masking behaviour comes later.
 */
public class MaskedEditText extends AppCompatEditText {

    public MaskedEditText(Context context) {
        super(context);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
