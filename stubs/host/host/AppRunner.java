package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in and the app under Robolectric, its
 * host here, from the manifest's launcher or from a named activity with extras; runs the given
 * steps (typing into and clicking views by id, on the screen or its dialog), follows each screen
 * the app opens, and prints the texts on screen, saving a PNG of each screen to target/screens.
 *
 * -Dapp.activity=com.ce.android.base.app.activity.AuthenticationActivity
 * -Dapp.extras="AUTHENTICATION_KEY=SIGN_UP"                  (name=value, comma separated; file: and content: values as Uri)
 * -Dapp.steps="type:fragment_sign_in_email_edit_text=ann@example.com;click:fragment_sign_in_button"
 * -Dapp.port=8080                                            (0 for a free port)
 * -Dapp.user=ann@example.com:secret123                       (signed in first, the session and user details kept as the app keeps them)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start(Integer.getInteger("app.port", 8080));
        SDKContext.getContextInstance().setBaseUrl(backend.baseUrl());
        app.getSharedPreferences(IncentivioAplication.PREFERENCES, 0).edit()
                .putString("heartland_token_url", backend.baseUrl() + "/SecureSubmit.v1/api/token").commit();
        // The app's AsyncTasks run to their end at once, their results handed on by the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ServiceHost.install(app);
        try {
            String[] user = System.getProperty("app.user", "").split(":", 2);
            if (user.length == 2) {
                signIn(backend, user[0], user[1]);
            }
            Intent intent;
            String activity = System.getProperty("app.activity", "");
            if (activity.isEmpty()) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            } else {
                intent = new Intent().setClassName(app, activity);
                // StarterActivity, skipped here, loads the app config that the screens read.
                HttpURLConnection config = (HttpURLConnection) new URL(backend.baseUrl() + BackendServer.API + "/appconfig").openConnection();
                config.setRequestProperty("CLIENTID", SDKContext.getContextInstance().getClientId());
                IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                        new ObjectMapper().readValue(config.getInputStream(), AppConfigResponse.class));
            }
            for (String extra : System.getProperty("app.extras", "").split(",")) {
                if (extra.contains("=")) {
                    String[] kv = extra.split("=", 2);
                    if (kv[1].equals("true") || kv[1].equals("false")) {
                        intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                    } else if (kv[1].startsWith("file:") || kv[1].startsWith("content:")) {
                        intent.putExtra(kv[0], Uri.parse(kv[1]));
                    } else {
                        intent.putExtra(kv[0], kv[1]);
                    }
                }
            }
            Activity screen = open(app, intent);
            for (String step : System.getProperty("app.steps", "").split(";")) {
                if (step.isEmpty()) {
                    continue;
                }
                String[] parts = step.split(":", 2);
                String[] target = parts[1].split("=", 2);
                int id = app.getResources().getIdentifier(target[0], "id", app.getPackageName());
                View view = screen.findViewById(id);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (view == null && dialog != null && dialog.isShowing()) {
                    view = dialog.findViewById(id);
                }
                System.out.println("== step " + step);
                if (parts[0].equals("type")) {
                    ((TextView) view).setText(target[1]);
                } else {
                    // A tap reaches the nearest view that handles clicks or is clickable (a check box), as a list row's title.
                    while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                }
                ServiceHost.runPending(app);
                screen = follow(app, screen);
            }
            show(screen);
        } finally {
            backend.stop();
        }
    }

    /** Signs in with the backend and keeps the session as the app does after its sign-in. */
    private static void signIn(BackendServer backend, String email, String password) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + BackendServer.API + "/signin").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("CLIENTID", SDKContext.getContextInstance().getClientId());
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(mapper.writeValueAsBytes(Map.of("email", email, "password", password)));
        }
        AuthenticationResponse session = mapper.readValue(connection.getInputStream(), AuthenticationResponse.class);
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(session);
        // The account signed in, kept as the sign-in screen keeps it for Settings' config option.
        IncentivioAplication.getIncentivioAplicationInstance().getSharedPreferences(IncentivioAplication.PREFERENCES, 0).edit()
                .putString("username_for_config", email).commit();
        // The user's details, cached as StarterActivity caches them for a saved session.
        HttpURLConnection details = (HttpURLConnection) new URL(backend.baseUrl() + BackendServer.API + "/users/me").openConnection();
        details.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
        IncentivioAplication.getIncentivioAplicationInstance().getSimpleCacheManager().put("user_details_cache",
                mapper.readValue(details.getInputStream(), UserDetailsResponse.class));
    }

    private static Activity open(Application app, Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.resolveActivity(app.getPackageManager()).getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        ServiceHost.runPending(app);
        return follow(app, screen);
    }

    /** Shows the screen, then moves on to the screen it opened, if it opened one. */
    private static Activity follow(Application app, Activity screen) throws Exception {
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            return screen;
        }
        show(screen);
        return open(app, next);
    }

    private static void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("== screen " + name + (screen.isFinishing() ? " (finishing)" : ""));
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screens/" + name + ".png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (text.getText().length() > 0 && text.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
                shown = "********";
            }
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + shown + (text.getError() != null ? "   [" + text.getError() + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
