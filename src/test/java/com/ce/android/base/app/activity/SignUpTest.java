/*
 * Covers SignUpActivity through a SignUpCardBinding bound to the view of the fragment tagged
 * SignUpFragment. openSignUp fills every field with valid values and ticks the terms box, so each
 * test changes only the field it is about before pressing the sign-up button. serverUser then
 * searches the backend's users array for the e-mail to tell whether the account was created.
 */
package com.ce.android.base.app.activity;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.databinding.SignUpCardBinding;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign up (SignUpActivity with SignUpFragment on the sign_up_card layout).
 */
public class SignUpTest extends BackendTest {

    private SignUpActivity activity;
    private SignUpCardBinding form;

    @Before
    public void openSignUp() throws Exception {
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        run();
        // bind() wraps the fragment's existing view instead of inflating a new layout, so the text
        // set here reaches the form the fragment submits.
        form = SignUpCardBinding.bind(activity.getSupportFragmentManager().findFragmentByTag("SignUpFragment").requireView());
        form.firstName.setText("Bo");
        form.lastName.setText("Chan");
        form.email.setText("bo@example.com");
        // Password and confirmation match, so a test fails only on the field it changes.
        form.password.setText("bamboo2026");
        form.confirmPassword.setText("bamboo2026");
        form.termsAndCondition.setChecked(true);
    }

    /**
     * Scans the users linearly and returns the first with that e-mail, or null when none matches
     * or the array is empty.
     */
    private JsonNode serverUser(String email) {
        for (JsonNode user : backend.data().withArray("users")) {
            if (user.path("email").asText().equals(email)) {
                return user;
            }
        }
        return null;
    }

    @Test
    public void aNewUserIsMadeOnTheServerAndSignedIn() throws Exception {
        form.sighUpButton.performClick();
        run();
        JsonNode user = serverUser("bo@example.com");
        assertEquals("Bo", user.path("firstName").asText());
        // The signed-in user id equals the id the server gave the new user, so the session belongs
        // to the account just created.
        assertEquals(user.path("userId").asText(),
                IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession().getUserId());
        assertEquals(StarterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTakenEmailShowsTheServersMessage() throws Exception {
        // This e-mail already belongs to a seeded user, so the server refuses the sign-up.
        form.email.setText("ann@example.com");
        form.sighUpButton.performClick();
        run();
        CustomAlertDialog dialog = (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        assertEquals("An account with that e-mail exists", dialog.getMessage());
        assertNull(IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession());
    }

    @Test
    public void anEmptyRequiredFieldIsRefusedOnTheForm() throws Exception {
        form.lastName.setText("");
        form.sighUpButton.performClick();
        run();
        assertNotNull(form.lastName.getError());
        // null shows the refused form never sent the user to the server.
        assertNull(serverUser("bo@example.com"));
    }
}
