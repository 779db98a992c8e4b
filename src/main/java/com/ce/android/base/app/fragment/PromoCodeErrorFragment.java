/*
 * The message joins a fixed intro string and the offer title given to setData before showing. The
 * title is saved in onSaveInstanceState and read back when the dialog is rebuilt. The listener is
 * not saved, so after a rebuild OK only closes the dialog.
 */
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

    private static final String KEY_OFFER_TITLE = "offer_title";

    public void setData(String offerTitle, onPromoCodeNavigationListener listener) {
        this.offerTitle = offerTitle;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A title set through setData wins; the saved state fills it only after a rebuild.
        if (offerTitle == null && savedInstanceState != null) {
            offerTitle = savedInstanceState.getString(KEY_OFFER_TITLE);
        }
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.promo_code_pre_intro) + " " + offerTitle)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The positive button closes the dialog and then calls the listener, if there
                    // is one.
                    if (listener != null) {
                        listener.onPromoCodeNavigationDone();
                    }
                })
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_OFFER_TITLE, offerTitle);
    }
}
