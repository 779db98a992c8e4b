/*
 * setData must be called before the dialog is created, because onCreateDialog reads the stored
 * fields. Each offered amount becomes a radio button labelled with its String.valueOf. On
 * Continue, a typed amount is used, or else the checked button's text. Dollar signs are stripped
 * before parsing, and the value is checked against the minimum and maximum, both inclusive. An
 * amount out of range shows the range message and keeps the dialog open. Otherwise the dialog
 * closes and the listener gets the amount string.
 */
package com.ce.android.base.app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

import java.util.List;

/**
 * The gift card amount dialog: the amounts offered (the app config's gift card values) or another
 * amount within the config's minimum and maximum; Continue hands the chosen amount to the caller,
 * as shown, e.g. "$25".
 */
public class GiftCardPurchaseFragment extends DialogFragment {

    public static String TAG = "GiftCardPurchaseFragment";

    private double minAmount;
    private double maxAmount;
    private String message;
    private List<?> options;
    private GiftCardAmountListener listener;

    public void setData(double minAmount, double maxAmount, String message, List<?> options, GiftCardAmountListener listener) {
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.message = message;
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.fragment_gift_card_purchase);
        ((TextView) dialog.findViewById(R.id.gift_card_purchase_message)).setText(message);
        RadioGroup amounts = dialog.findViewById(R.id.gift_card_purchase_amounts);
        // The buttons are added without ids. RadioGroup gives such children generated ids, which
        // getCheckedRadioButtonId below relies on.
        for (Object option : options) {
            RadioButton button = new RadioButton(requireContext());
            button.setText(String.valueOf(option));
            amounts.addView(button);
        }
        EditText otherAmount = dialog.findViewById(R.id.gift_card_purchase_other_amount);
        TextView error = dialog.findViewById(R.id.gift_card_purchase_error);
        dialog.findViewById(R.id.gift_card_purchase_continue).setOnClickListener(v -> {
            // A typed amount wins over a chosen one.
            RadioButton chosen = dialog.findViewById(amounts.getCheckedRadioButtonId());
            String amount = otherAmount.getText().toString().trim();
            if (amount.isEmpty() && chosen != null) {
                amount = chosen.getText().toString();
            }
            double value;
            try {
                // "$25" parses to 25.0. An empty or non-numeric amount becomes -1, which fails any
                // minimum of 0 or more. With min 5 and max 500, 25 passes and 1000 fails.
                value = Double.parseDouble(amount.replaceAll("\\$", ""));
            } catch (NumberFormatException e) {
                value = -1;
            }
            if (value < minAmount || value > maxAmount) {
                error.setText(getString(R.string.gift_card_purchase_amount_range, minAmount, maxAmount));
                error.setVisibility(View.VISIBLE);
                return;
            }
            dismiss();
            // The listener gets the text, not the parsed value. A chosen "$25" keeps its sign, and
            // a typed "25" arrives as "25".
            listener.onAmountSelected(amount);
        });
        return dialog;
    }

    public interface GiftCardAmountListener {
        void onAmountSelected(String amount);
    }
}
