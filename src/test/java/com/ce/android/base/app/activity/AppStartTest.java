/*
 * Tests the launcher as the app's manifest declares it: launch() takes the package's launch
 * Intent, builds the activity it names and runs the startup work. Without a session, the app
 * config is loaded and the sign-in / sign-up choice is shown; with a saved session, the user's
 * details are fetched and cached and the home opens. A refused app config stops the start with the
 * server's message, a session the server rejects is cleared, and the automatic sign-in preference
 * opens sign-in unless the Intent asks to skip it.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.View;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * App start. The launcher (StarterActivity, created with IncentivioAplication) offers sign
 * in / sign up with no saved session once the app config is loaded, and with one loads the user and opens the home.
 */
public class AppStartTest extends BackendTest {

    private StarterActivity launch() throws Exception {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private StarterActivity launch(Intent launcher) throws Exception {
        // asSubclass throws ClassCastException if the launcher Intent names a class that is not a
        // StarterActivity, so the cast below always holds.
        StarterActivity starter = (StarterActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(StarterActivity.class), launcher).setup().get();
        run();
        return starter;
    }

    private void saveSession(String token) {
        // Jackson builds the session from a map holding just the access token and user id
        // "user-1".
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(new ObjectMapper()
                .convertValue(Map.of("accessToken", token, "userId", "user-1"), AuthenticationResponse.class));
    }

    @Test
    public void withoutASessionTheLauncherOffersSignInAndSignUp() throws Exception {
        StarterActivity starter = launch();
        assertEquals(View.VISIBLE, starter.findViewById(R.id.starter_choice_layout).getVisibility());
        // The recaptcha settings are present only because the app config was loaded during launch.
        assertNotNull(IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs().getRecaptcha());
        starter.findViewById(R.id.starter_sign_up_button).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(starter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withASavedSessionTheUserIsLoadedAndTheHomeOpens() throws Exception {
        // A token from a real sign-in, so the server accepts the saved session.
        saveSession(signIn("ann@example.com", "secret123"));
        StarterActivity starter = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(starter).getNextStartedActivity().getComponent().getClassName());
        // The loaded user details are kept in the app's cache under "user_details_cache".
        UserDetailsResponse user = (UserDetailsResponse) IncentivioAplication.getIncentivioAplicationInstance()
                .getSimpleCacheManager().get("user_details_cache");
        assertEquals("Ann", user.getFirstName());
    }

    @Test
    public void anAppConfigTheServerRefusesStopsTheStartWithItsMessage() throws Exception {
        ((ObjectNode) backend.data().get("client")).put("clientId", "other-client");
        StarterActivity starter = launch();
        assertNull(IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs());
        assertEquals(View.GONE, starter.findViewById(R.id.starter_choice_layout).getVisibility());
        CustomAlertDialog dialog = (CustomAlertDialog) starter.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        // Here the dialog shows only the server's message, without its error code.
        assertEquals("Unknown client demo-client", dialog.getMessage());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsDropped() throws Exception {
        // A token the server does not know.
        saveSession("revoked-token");
        StarterActivity starter = launch();
        // The rejected session is removed and the sign-in / sign-up choice is shown instead.
        assertNull(IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession());
        assertEquals(View.VISIBLE, starter.findViewById(R.id.starter_choice_layout).getVisibility());
    }

    @Test
    public void automaticSignInOpensSignInUnlessSkipped() throws Exception {
        // With automatic sign-in on, the launcher goes straight to SignInActivity.
        app.getSharedPreferences("myPreference", 0).edit().putBoolean("automatic_sign_in", true).commit();
        StarterActivity starter = launch();
        assertEquals(SignInActivity.class.getName(), shadowOf(starter).getNextStartedActivity().getComponent().getClassName());

        // The "is_auto_sign_in_skip" extra overrides the preference: nothing is started and the
        // choice is shown.
        starter = launch(new Intent(app, StarterActivity.class).putExtra("is_auto_sign_in_skip", true));
        assertNull(shadowOf(starter).getNextStartedActivity());
        assertEquals(View.VISIBLE, starter.findViewById(R.id.starter_choice_layout).getVisibility());
    }
}
