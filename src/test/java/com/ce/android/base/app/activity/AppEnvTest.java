/*
 * Tests AppEnvActivity, where an environment is chosen from a spinner or from a bottom sheet of
 * the environments the backend lists, then saved. saveAndRelaunch taps Save, takes the Intent
 * behind the alarm the screen scheduled, and calls the application's onCreate again as a restart
 * so the SDK picks up the saved base URL. The "myPreference" store holds the chosen
 * "app_environment" and, for "Other", the "dynamic_environment_base_url". Tests also cover the
 * test push and which signed-in account sees the config button in Settings.
 */
package com.ce.android.base.app.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fcm.GCMRegistrationIntentService;
import com.ce.android.base.app.fragment.DynamicEnvironmentsBottomSheet;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.incentivio.sdk.configs.SDKContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App environment and test push. AppEnvActivity, started by its Intent, saves the chosen
 * environment, unregisters the registered device, signs out and schedules the relaunch; the
 * relaunched app talks to the chosen backend. Its test push reaches the backend with the device's token.
 * A developer account signed in reaches it from Settings' config button.
 */
public class AppEnvTest extends BackendTest {

    private AppEnvActivity screen;

    private SharedPreferences preferences() {
        return app.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(AppEnvActivity.class, new Intent(app, AppEnvActivity.class)).setup().get();
        run();
    }

    /**
     * Spinner positions are fixed; as the asserts show, position 4 is "qa2-EU" and position 1 uses
     * the development base URL.
     */
    private void choose(int position) throws Exception {
        ((Spinner) screen.findViewById(R.id.app_spinner)).setSelection(position);
        run();
    }

    /** Registers the device for push as the app does once signed in; hands back its token. */
    private String registerDevice() throws Exception {
        // Enqueues the registration job the app runs once signed in; the backend then lists the
        // device.
        JobIntentService.enqueueWork(app, GCMRegistrationIntentService.class, 1000, new Intent(app, GCMRegistrationIntentService.class));
        run();
        // The registered device's token is taken from the first entry of the backend's "devices"
        // array.
        return backend.data().withArray("devices").get(0).path("deviceId").asText();
    }

    /** Saves; hands back the relaunch the screen scheduled, after the application starts again. */
    private Intent saveAndRelaunch() throws Exception {
        screen.findViewById(R.id.save_button).performClick();
        run();
        assertTrue(screen.isFinishing());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent is unwrapped to the Intent it will start, which is
        // the relaunch.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // Running onCreate again plays the app's restart, which reads the saved environment into
        // SDKContext.
        app.onCreate();
        return relaunch;
    }

    @Test
    public void anOtherEnvironmentIsSavedAndTheRelaunchedAppTalksToIt() throws Exception {
        // A second backend that the chosen environment will point at.
        BackendServer other = BackendServer.start(0);
        try {
            // Adds an environment named "local" to the first backend's list, pointing at the
            // second server.
            backend.data().withArray("dynamicenvironments").addObject()
                    .put("environmentName", "local").put("baseUrl", other.baseUrl());
            // Registered first so the save can be seen unregistering the device.
            registerDevice();
            open();
            choose(4);
            TextView selected = screen.findViewById(R.id.selected_environment);
            assertEquals("qa2-EU", selected.getText().toString());

            screen.findViewById(R.id.other_environment_button).performClick();
            run();
            DynamicEnvironmentsBottomSheet sheet = (DynamicEnvironmentsBottomSheet) screen.getSupportFragmentManager()
                    .findFragmentByTag("dynamic_environment_tag");
            ((ViewGroup) sheet.requireView().findViewById(R.id.dynamic_environments_list)).getChildAt(2).performClick();
            assertEquals("local", selected.getText().toString());

            Intent relaunch = saveAndRelaunch();
            // Saving unregistered the device: the backend has no devices left.
            assertEquals(0, backend.data().withArray("devices").size());
            assertEquals("Other", preferences().getString("app_environment", null));
            assertEquals(other.baseUrl(), SDKContext.getContextInstance().getBaseUrl());

            // With the first backend stopped, a loaded app config and the shown sign-in choice can
            // only have come from the second server.
            backend.stop();
            StarterActivity starter = Robolectric.buildActivity(StarterActivity.class, relaunch).setup().get();
            run();
            assertNotNull(IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs());
            assertEquals(View.VISIBLE, starter.findViewById(R.id.starter_choice_layout).getVisibility());
        } finally {
            // Stopped in finally so the second server does not outlive a failing test.
            other.stop();
        }
    }

    @Test
    public void leavingOtherForDevelopmentDropsTheSavedUrl() throws Exception {
        // A saved "Other" environment with a URL, so the screen opens with the other-environment
        // button shown.
        preferences().edit().putString("app_environment", "Other")
                .putString("dynamic_environment_base_url", "http://127.0.0.1:8082").commit();
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.other_environment_button).getVisibility());
        choose(1);
        assertEquals(View.GONE, screen.findViewById(R.id.other_environment_button).getVisibility());
        assertEquals(StarterActivity.class.getName(), saveAndRelaunch().getComponent().getClassName());
        // Leaving "Other" removes the saved URL, and the SDK falls back to the development base
        // URL.
        assertFalse(preferences().contains("dynamic_environment_base_url"));
        assertEquals(app.getString(R.string.base_url_development), SDKContext.getContextInstance().getBaseUrl());
    }

    @Test
    public void aSavedUrlThatNoLoadedEnvironmentHasIsKeptOnSave() throws Exception {
        // Port 8090 matches no environment the backend lists; saving without a change keeps the
        // URL.
        preferences().edit().putString("app_environment", "Other")
                .putString("dynamic_environment_base_url", "http://127.0.0.1:8090").commit();
        open();
        saveAndRelaunch();
        assertEquals("http://127.0.0.1:8090", SDKContext.getContextInstance().getBaseUrl());
    }

    @Test
    public void environmentsTheServerRefusesShowItsMessage() throws Exception {
        ((ObjectNode) backend.data().get("client")).put("clientId", "other-client");
        open();
        choose(4);
        CustomAlertDialog dialog = (CustomAlertDialog) screen.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        // This dialog shows the server's error code and message joined by ": ".
        assertEquals("CLIENT_NOT_FOUND: Unknown client demo-client", dialog.getMessage());
    }

    @Test
    public void aTestPushReachesTheBackend() throws Exception {
        String token = registerDevice();
        open();
        screen.findViewById(R.id.trigger_button).performClick();
        run();
        // The push the backend received targets the registered device's token and carries the
        // app's test-push text.
        assertEquals(token, backend.data().withArray("pushes").get(0).path("deviceId").asText());
        assertEquals(app.getString(R.string.string_test_push_txt), backend.data().withArray("pushes").get(0).path("message").asText());
    }

    /** Signs in through the sign-in screen, then opens Settings from the home. */
    private FragmentHostActivity settingsAfterSignIn(String email) throws Exception {
        // Signs in through the real sign-in form with the given e-mail and a fixed password.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        run();
        ((EditText) signIn.findViewById(R.id.fragment_sign_in_email_edit_text)).setText(email);
        ((EditText) signIn.findViewById(R.id.fragment_sign_in_password_edit_text)).setText("secret123");
        signIn.findViewById(R.id.fragment_sign_in_button).performClick();
        run();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_settings).performClick();
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        run();
        return host;
    }

    @Test
    public void aDeveloperAccountReachesTheEnvironmentFromSettingsAndAnotherDoesNot() throws Exception {
        // For this account the config button is hidden.
        assertEquals(View.GONE, settingsAfterSignIn("ann@example.com").findViewById(R.id.config).getVisibility());

        FragmentHostActivity settings = settingsAfterSignIn("lee@devstudio.example");
        View config = settings.findViewById(R.id.config);
        assertEquals(View.VISIBLE, config.getVisibility());
        // For the second account the button is shown and opens AppEnvActivity.
        config.performClick();
        assertEquals(AppEnvActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
