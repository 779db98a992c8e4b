/*
 * Gives subclasses one progress dialog to show while they wait, and closes it on destroy so it
 * does not outlive the screen.
 */
package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.util.CustomProgressDialog;

/**
 * The AppCompat base of most screens: the progress dialog they show while they wait.
 */
public abstract class RootActivity extends AppCompatActivity {

    private final CustomProgressDialog customProgressDialog = CustomProgressDialog.getInstance();

    public void showCustomProgressDialog(String message) {
        // A finishing activity shows nothing, since the dialog would attach to a screen on its way
        // out.
        if (!isFinishing()) {
            customProgressDialog.showProgress(this, message);
        }
    }

    public void closeCustomProgressDialog() {
        customProgressDialog.hideProgress();
    }

    @Override
    protected void onDestroy() {
        closeCustomProgressDialog();
        super.onDestroy();
    }
}
