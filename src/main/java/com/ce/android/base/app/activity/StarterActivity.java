/*
 * Startup runs in two stages: loadAppConfig fetches the config, and onAppConfigSuccess stores it
 * and then either loads the user's details or shows the sign-in choices. Each load first checks
 * connectivity, shows the progress dialog, and either calls its service right away or binds it
 * through ServiceConnectionsHolder, whose listener resumes the matching request once connected.
 * Each config and user-details callback closes the dialog, and each failure alert's Retry or OK
 * reruns the stage that failed. Leaving the screen always goes through open, which finishes this
 * activity.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.appconfig.AppConfigListener;
import com.ce.sdk.services.appconfig.AppConfigService;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * The launcher. It first loads the client's app config, which the application keeps. With a saved session it loads the user's details from the backend and opens the
 * home; a session the server no longer knows is dropped. With none it lets the user sign in or
 * sign up, or opens sign-in at once when automatic sign-in is on and "is_auto_sign_in_skip" is
 * not set.
 */
public class StarterActivity extends RootActivity implements UserManagementListener, AppConfigListener {

    /**
     * Holds the config, the session and the cache that the later stages read and write.
     */
    private final IncentivioAplication incentivioAplication = IncentivioAplication.getIncentivioAplicationInstance();
    /**
     * Made visible when no usable session exists and sign-in is not opened automatically.
     */
    private View choiceLayout;

    /**
     * Shared by both loads; it continues whichever request belongs to the service that just
     * connected, so a late connection still resumes the right stage.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener =
            new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
                @Override
                public void onServiceConnected(int serviceType) {
                    if (serviceType == ServiceConnectionsHolder.USER_MANAGEMENT_SERVICE) {
                        requestUserDetails();
                    } else if (serviceType == ServiceConnectionsHolder.APP_CONFIG_SERVICE) {
                        requestAppConfig();
                    }
                }

                @Override
                public void onServiceDisconnected(int serviceType) {
                    // A lost connection only ends the wait; no request is retried.
                    closeCustomProgressDialog();
                }
            };

    /**
     * Retry or OK reruns the user-details load; any other button leaves the screen as it is.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
        if (event == CustomAlertDialog.ButtonEvent.RETRY || event == CustomAlertDialog.ButtonEvent.OK) {
            loadUserDetails();
        }
    };

    /**
     * Same as above for the config stage, so a failed config load never moves on to user details.
     */
    private final CustomAlertDialog.CustomAlertDialogListener appConfigAlertDialogListener = (event, type) -> {
        if (event == CustomAlertDialog.ButtonEvent.RETRY || event == CustomAlertDialog.ButtonEvent.OK) {
            loadAppConfig();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter);

        choiceLayout = findViewById(R.id.starter_choice_layout);
        Button signInButton = findViewById(R.id.starter_sign_in_button);
        Button signUpButton = findViewById(R.id.starter_sign_up_button);
        CommonUtils.setTextViewStyle(this, findViewById(R.id.starter_title), TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(this, signInButton, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(this, signUpButton, TextViewUtils.TextViewTypes.BUTTON);
        // Each button opens its screen and finishes this one.
        signInButton.setOnClickListener(v -> open(SignInActivity.class));
        signUpButton.setOnClickListener(v -> open(SignUpActivity.class));
        // The config comes first because its success callback decides the next step.
        loadAppConfig();
    }

    private void loadAppConfig() {
        // Offline, only the alert is shown, with no progress dialog; its Retry or OK calls this
        // method again.
        if (!CommonUtils.isConnectionAvailable(this)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), appConfigAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        showCustomProgressDialog(getString(R.string.prog_title_loading));
        // A connected service is called at once; otherwise the listener is registered before
        // binding so the connection callback lands here.
        if (ServiceConnectionsHolder.getInstance().isAppConfigServiceConnected()) {
            requestAppConfig();
        } else {
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            incentivioAplication.bindService(ServiceConnectionsHolder.APP_CONFIG_SERVICE);
        }
    }

    private void requestAppConfig() {
        AppConfigService appConfigService = ServiceConnectionsHolder.getInstance().getAppConfigService();
        // The listener is set before the call so the result reaches this activity; a synchronous
        // IncentivioException is routed to the same error callback.
        appConfigService.setAppConfigListener(this);
        try {
            appConfigService.getAppConfig();
        } catch (IncentivioException e) {
            onAppConfigError(e);
        }
    }

    @Override
    public void onAppConfigSuccess(AppConfigResponse appConfigResponse) {
        closeCustomProgressDialog();
        // Stored on the application before the session check, so whichever screen follows can read
        // it from there.
        incentivioAplication.setAppConfigs(appConfigResponse);
        if (incentivioAplication.getAuthenticationSession() != null) {
            loadUserDetails();
        } else {
            SharedPreferences preferences = getSharedPreferences(IncentivioAplication.PREFERENCES, MODE_PRIVATE);
            boolean skipAutoSignIn = getIntent().getBooleanExtra("is_auto_sign_in_skip", false);
            // For example, with automatic_sign_in saved as true and no skip extra, sign-in opens
            // at once; with the extra set to true, the choice buttons show instead.
            if (!skipAutoSignIn && preferences.getBoolean("automatic_sign_in", false)) {
                open(SignInActivity.class);
            } else {
                choiceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAppConfigError(IncentivioException error) {
        closeCustomProgressDialog();
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), appConfigAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription());
    }

    private void open(Class<?> screen) {
        // The next screen starts first, then the transition plays and this activity finishes, so
        // Back does not return to the launcher.
        startActivity(new Intent(this, screen));
        CommonUtils.makeScreenUpTransitionAnimation(this);
        finish();
    }

    private void loadUserDetails() {
        if (!CommonUtils.isConnectionAvailable(this)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        showCustomProgressDialog(getString(R.string.prog_title_loading));
        // Same connect-or-bind choice as loadAppConfig, for the user management service.
        if (ServiceConnectionsHolder.getInstance().isUserManagementServiceConnected()) {
            requestUserDetails();
        } else {
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            incentivioAplication.bindService(ServiceConnectionsHolder.USER_MANAGEMENT_SERVICE);
        }
    }

    private void requestUserDetails() {
        UserManagementService userManagementService = ServiceConnectionsHolder.getInstance().getUserManagementService();
        userManagementService.setUserManagementListener(this);
        try {
            userManagementService.getUserDetails();
        } catch (IncentivioException e) {
            onGetUserDetailsError(e);
        }
    }

    @Override
    public void onGetUserDetailsSuccess(UserDetailsResponse userDetails) {
        closeCustomProgressDialog();
        // Cached under the key that ScanToPayActivity reads to fill its purchase request.
        incentivioAplication.getSimpleCacheManager().put("user_details_cache", userDetails);
        open(MainActivity.class);
    }

    @Override
    public void onGetUserDetailsError(IncentivioException error) {
        closeCustomProgressDialog();
        // An "invalid_token" description, in any letter case, means the saved session is no longer
        // valid: it is cleared and the choices shown; any other error offers a retry.
        if ("invalid_token".equalsIgnoreCase(error.getErrorDescription())) {
            incentivioAplication.setAuthenticationSession(null);
            choiceLayout.setVisibility(View.VISIBLE);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription());
        }
    }

    /**
     * Required by the listener interface; this screen asks for no update, so both update callbacks
     * do nothing.
     */
    @Override
    public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse response) {
    }

    @Override
    public void onUpdateUserDetailsError(IncentivioException error) {
    }
}
