/*
 * Tests the order authentication screen in the two modes chosen by the redirect-type extra. Guest
 * sign-up fills OrderManager's customer and returns RESULT_OK with authentication status false.
 * Sign-in returns status true and leaves a device record on the server. The app config is loaded
 * from the backend's data before each test, and results are read from the activity's shadow
 * because no caller activity exists to receive them.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order authentication (OrderAuthenticationActivity from the cart's Intents, guest checkout
 * on in the app config): a guest's details are taken and the cart gets RESULT_OK, not signed in; an
 * invalid e-mail is refused; signing in returns the signed-in result and registers the device's
 * push token on the server.
 */
public class OrderAuthenticationTest extends BackendTest {

    /**
     * treeToValue maps the backend's appconfig JSON onto the SDK's AppConfigResponse, so the
     * screen sees the configuration under which guest checkout is offered.
     */
    @Before
    public void appConfig() throws Exception {
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
    }

    /**
     * Starts unauthenticated, as the cart does. The redirectType value is EXTRA__VALUE_SIGN_UP for
     * the guest and sign-up view, or EXTRA__VALUE_SIGN_IN for the sign-in form.
     */
    private OrderAuthenticationActivity open(int redirectType) throws Exception {
        OrderAuthenticationActivity screen = Robolectric.buildActivity(OrderAuthenticationActivity.class,
                new Intent(app, OrderAuthenticationActivity.class).putExtra("extra_order_authentication_status", false)
                        .putExtra("extra_order_redirect_type", redirectType)).setup().get();
        run();
        return screen;
    }

    /**
     * Opens the guest form, fills a name, the given e-mail and a phone number, then submits. The
     * e-mail is the only field the tests vary, so its validation alone decides whether the screen
     * finishes.
     */
    private void guest(OrderAuthenticationActivity screen, String email) throws Exception {
        // The guest button swaps in the details form; run() lets that settle before the form's
        // fields are looked up.
        screen.findViewById(R.id.guest_or_sign_up_guest_button).performClick();
        run();
        ((EditText) screen.findViewById(R.id.guest_details_name)).setText("Bob");
        ((EditText) screen.findViewById(R.id.guest_details_email)).setText(email);
        ((EditText) screen.findViewById(R.id.guest_details_phone)).setText("5550100");
        screen.findViewById(R.id.guest_details_continue).performClick();
        run();
    }

    @Test
    public void aGuestsDetailsAreTakenAndTheCartGetsOk() throws Exception {
        OrderAuthenticationActivity screen = open(OrderAuthenticationActivity.EXTRA__VALUE_SIGN_UP);
        guest(screen, "bob@example.com");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The default of true makes the check fail if the extra is missing, so the guest result
        // has to carry false explicitly.
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("extra_order_authentication_status", true));
        assertEquals("bob@example.com", OrderManager.getOrderManagerInstance().getCustomer().getEmail());
    }

    @Test
    public void anInvalidEmailIsRefused() throws Exception {
        OrderAuthenticationActivity screen = open(OrderAuthenticationActivity.EXTRA__VALUE_SIGN_UP);
        guest(screen, "bob-at-example");
        // A malformed address shows the inline error text. The screen stays open, so no result
        // reaches the cart.
        assertEquals("Enter a valid e-mail address.", ((TextView) screen.findViewById(R.id.guest_details_error)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void signingInReturnsTheSignedInResultAndRegistersTheDevice() throws Exception {
        // The sign-in mode shows the e-mail and password form directly, with no guest step in
        // between.
        OrderAuthenticationActivity screen = open(OrderAuthenticationActivity.EXTRA__VALUE_SIGN_IN);
        ((EditText) screen.findViewById(R.id.fragment_sign_in_email_edit_text)).setText("ann@example.com");
        ((EditText) screen.findViewById(R.id.fragment_sign_in_password_edit_text)).setText("secret123");
        screen.findViewById(R.id.fragment_sign_in_button).performClick();
        run();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The default of false makes this fail unless the result explicitly marks the user as
        // signed in.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("extra_order_authentication_status", false));
        // The newest entry in the backend's devices array must belong to user-1, showing that the
        // sign-in registered the device for that user.
        assertEquals("user-1", backend.data().withArray("devices").get(backend.data().withArray("devices").size() - 1).path("userId").asText());
    }
}
