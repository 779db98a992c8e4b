package com.google.android.gms.wallet.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Pay's button (com.google.android.gms:play-services-wallet, not served; Google
 * Pay is billing and needs Google's servers): a plain "Google Pay" button once initialized; its
 * clicks go to the listener set on this view.
 */
public class PayButton extends FrameLayout {

    private ButtonOptions options;

    public PayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(ButtonOptions options) {
        this.options = options;
        Button button = new Button(getContext());
        button.setText("Google Pay");
        button.setOnClickListener(v -> performClick());
        removeAllViews();
        addView(button);
    }

    public ButtonOptions getButtonOptions() {
        return options;
    }
}
