/*
 * Shows at most one non-cancelable progress dialog per instance. showProgress builds the dialog on
 * the first call and afterwards only replaces its message, so the activity passed later is not
 * used. hideProgress dismisses the dialog and drops it, so the next show builds a fresh one.
 */
package com.ce.android.base.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ce.android.base.app.R;

/**
 * The app's progress dialog: a spinner with a message, shown over a screen while it waits.
 */
public class CustomProgressDialog {

    private Dialog dialog;

    /**
     * Each call returns a new holder, so a caller must keep the instance it showed in order to
     * hide it later.
     */
    public static CustomProgressDialog getInstance() {
        return new CustomProgressDialog();
    }

    public void showProgress(Activity activity, String message) {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
        }
        ((TextView) dialog.findViewById(R.id.custom_progress_dialog_message)).setText(message);
        dialog.show();
    }

    public boolean isShowingProgress() {
        return dialog != null && dialog.isShowing();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
