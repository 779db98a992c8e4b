/*
 * Checks password changes through ChangePasswordActivity against the test backend. change() builds
 * the screen, fills the form, saves and dismisses the resulting alert. Each test then reads the
 * alert's message, whether the screen is finishing, and which password now signs the user in. The
 * screen field is set inside change(), so change() must run before screen is read.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.widget.EditText;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Change password. ChangePasswordActivity, started by its Intent for the signed-in user, sends
 * the current and the new password; the server checks the current one.
 */
public class ChangePasswordTest extends BackendTest {

    private ChangePasswordActivity screen;

    /** Fills the form and saves; hands back the alert shown, after its OK is clicked. */
    private CustomAlertDialog change(String current, String next) throws Exception {
        screen = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class)).setup().get();
        run();
        ((EditText) screen.findViewById(R.id.activity_change_pwd_edit_text_current_pwd)).setText(current);
        ((EditText) screen.findViewById(R.id.activity_change_pwd_edit_text_new_pwd)).setText(next);
        ((EditText) screen.findViewById(R.id.activity_change_pwd_edit_text_confirm_new_pwd)).setText(next);
        screen.findViewById(R.id.activity_change_pwd_save_button).performClick();
        run();
        // The alert is found by its tag; its OK button is clicked before the dialog is returned,
        // so callers check the screen's state after OK.
        CustomAlertDialog dialog = (CustomAlertDialog) screen.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        dialog.getDialog().findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        return dialog;
    }

    @Test
    public void theRightCurrentPasswordChangesItAndOkClosesTheScreen() throws Exception {
        assertEquals(app.getString(R.string.message_user_password_update_success), change("secret123", "newpass456").getMessage());
        assertTrue(screen.isFinishing());
        // Signing in with the new password shows the server stored it; the failing case signs in
        // with the old one instead.
        assertNotNull(signIn("ann@example.com", "newpass456"));
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersMessageAndKeepsThePassword() throws Exception {
        // This message is the server's text rather than an app string resource, unlike the success
        // case.
        assertEquals("The current password is not correct", change("wrongpass1", "newpass456").getMessage());
        assertFalse(screen.isFinishing());
        assertNotNull(signIn("ann@example.com", "secret123"));
    }
}
