/*
 * Exercises SignInActivity's form against real backend answers. openSignIn gives each test a fresh
 * activity, and submit types the e-mail and password, presses the button and lets the request
 * finish through run(). A success keeps the session both in the application and in the
 * myPreference shared preferences, then starts StarterActivity. A wrong password leaves no session
 * and shows the server's text, and a malformed e-mail is flagged on its field without starting any
 * screen.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in (SignInActivity with SignInFragment).
 */
public class SignInTest extends BackendTest {

    /**
     * Replaced before each test, so no test sees another's dialogs or started activities.
     */
    private SignInActivity activity;

    @Before
    public void openSignIn() throws Exception {
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        run();
    }

    private void submit(String email, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.fragment_sign_in_email_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.fragment_sign_in_password_edit_text)).setText(password);
        activity.findViewById(R.id.fragment_sign_in_button).performClick();
        run();
    }

    @Test
    public void goodCredentialsKeepTheSessionForTheLauncherToOpenTheHome() throws Exception {
        submit("ann@example.com", "secret123");
        assertEquals("user-1", IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession().getUserId());
        // Mode 0 is MODE_PRIVATE; the key's presence shows the session was also persisted, not
        // only held in memory.
        assertTrue(app.getSharedPreferences("myPreference", 0).contains("authentication_session"));
        assertEquals(StarterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        submit("ann@example.com", "wrong-password");
        // A rejected sign-in must not leave a partial session in the application singleton.
        assertNull(IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession());
        CustomAlertDialog dialog = (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        // The message is read from the dialog's own TextView, so the assertion checks the text the
        // user actually sees.
        TextView message = dialog.getDialog().findViewById(R.id.custom_alert_dialog_message);
        assertEquals("Wrong e-mail or password", message.getText().toString());
    }

    @Test
    public void anInvalidEmailIsRefusedOnTheForm() throws Exception {
        submit("not-an-email", "secret123");
        assertNotNull(((EditText) activity.findViewById(R.id.fragment_sign_in_email_edit_text)).getError());
        // No started activity shows that the form stopped at the field error rather than
        // navigating away.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backReturnsToTheStarterSkippingAutomaticSignIn() {
        // No run() follows because the back click starts StarterActivity and finishes the screen
        // by itself.
        activity.findViewById(R.id.action_bar_back_image_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarterActivity.class.getName(), started.getComponent().getClassName());
        // The is_auto_sign_in_skip extra is set to true, and the screen finishes so it does not
        // stay under the starter.
        assertTrue(started.getBooleanExtra("is_auto_sign_in_skip", false));
        assertTrue(activity.isFinishing());
    }
}
