package com.ce.android.base.app.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

/**
 * Tells that the offer can't be applied to the current order; OK hands over to the listener.
 */
public class PromoCodeErrorFragment extends DialogFragment {

    public interface onPromoCodeNavigationListener {
        void onPromoCodeNavigationDone();
    }

    private String offerTitle;
    private onPromoCodeNavigationListener listener;

    public void setData(String offerTitle, onPromoCodeNavigationListener listener) {
        this.offerTitle = offerTitle;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.promo_code_pre_intro) + " " + offerTitle)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onPromoCodeNavigationDone();
                    }
                })
                .create();
    }
}
