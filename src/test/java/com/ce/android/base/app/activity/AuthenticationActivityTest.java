/*
 * Tests AuthenticationActivity, whose AUTHENTICATION_KEY extra picks the first fragment, in the
 * sign_in_container. A successful sign-in sets an OK result, sends a local "open_sign_in_success"
 * broadcast and finishes. Links move between the sign-up, sign-in and password-reset fragments,
 * each named by its fragment tag. A reset for an unknown e-mail shows the server's message; a
 * known one is counted by the backend.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The authentication screen (AuthenticationActivity with AUTHENTICATION_KEY): sign in, sign
 * up and password reset, one fragment at a time.
 */
public class AuthenticationActivityTest extends BackendTest {

    /**
     * Passes "SIGN_IN" or "SIGN_UP" as the key, then runs the startup work before returning.
     */
    private AuthenticationActivity open(String key) throws Exception {
        Intent intent = new Intent(app, AuthenticationActivity.class).putExtra("AUTHENTICATION_KEY", key);
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        run();
        return activity;
    }

    /**
     * Reads the tag of whichever fragment currently fills the container.
     */
    private String shownFragment(AuthenticationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.sign_in_container).getTag();
    }

    @Test
    public void aSignInReturnsOkAndTellsTheApp() throws Exception {
        // A one-element array lets the anonymous receiver set a flag the test can read afterwards.
        final boolean[] told = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter("open_sign_in_success"));
        AuthenticationActivity activity = open("SIGN_IN");
        ((EditText) activity.findViewById(R.id.fragment_sign_in_email_edit_text)).setText("ann@example.com");
        ((EditText) activity.findViewById(R.id.fragment_sign_in_password_edit_text)).setText("secret123");
        activity.findViewById(R.id.fragment_sign_in_button).performClick();
        run();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result Intent carries "Authentication" set to true for the caller.
        assertTrue(shadow.getResultIntent().getBooleanExtra("Authentication", false));
        assertTrue(told[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theScreenMovesBetweenSignUpSignInAndReset() throws Exception {
        AuthenticationActivity activity = open("SIGN_UP");
        assertEquals("SignUpFragment", shownFragment(activity));
        // Each link swaps the fragment; run() lets the transaction finish before the tag is read.
        activity.findViewById(R.id.sign_up_link_to_sign_in).performClick();
        run();
        assertEquals("SignInFragment", shownFragment(activity));
        activity.findViewById(R.id.fragment_sign_in_forgot_password_link).performClick();
        run();
        assertEquals("RequestPasswordResetFragment", shownFragment(activity));
        // The reset screen's back link returns to sign-in.
        activity.findViewById(R.id.fragment_request_password_reset_back_link).performClick();
        run();
        assertEquals("SignInFragment", shownFragment(activity));
    }

    @Test
    public void aResetForAnUnknownEmailShowsTheServersMessageAndAKnownOneReachesTheServer() throws Exception {
        AuthenticationActivity activity = open("SIGN_IN");
        activity.findViewById(R.id.fragment_sign_in_forgot_password_link).performClick();
        run();
        EditText email = activity.findViewById(R.id.fragment_request_password_reset_email_edit_text);
        email.setText("nobody@example.com");
        activity.findViewById(R.id.fragment_request_password_reset_button).performClick();
        run();
        CustomAlertDialog dialog = (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        // The server's message for an unknown e-mail is shown as it comes.
        assertEquals("No account with that e-mail", dialog.getMessage());
        // Dismissed before the second try.
        dialog.dismiss();
        email.setText("ann@example.com");
        activity.findViewById(R.id.fragment_request_password_reset_button).performClick();
        run();
        JsonNode user = backend.data().withArray("users").get(0);
        // The backend counted one reset request for the known account.
        assertEquals(1, user.path("passwordResetRequests").asInt());
        // The reset fragment's status view is present after the request.
        assertNotNull(activity.findViewById(R.id.fragment_request_password_reset_status));
    }
}
