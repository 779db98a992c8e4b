/*
 * Runs a developer settings screen where the user picks an app environment from a spinner, can
 * choose a server-listed "Other" environment, saves the choice to preferences and can send a test
 * push. Choosing Other binds DynamicEnvironmentService, and its listener preselects the entry
 * whose base URL was saved earlier, or the first entry. Saving starts a chain of calls: unregister
 * the device from push, log out through AuthenticationService (binding it through
 * ServiceConnectionsHolder when needed), then clear credentials and schedule a relaunch of
 * StarterActivity. The spinner, the bottom sheet and the save handler share state through
 * selectedAppEnvironment, dynamicEnvironmentsResponse and selectedDynamicEnvironment.
 */
package com.ce.android.base.app.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.DynamicEnvironmentsBottomSheet;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.devicemanager.GCMDeviceUnregisterListener;
import com.ce.sdk.services.devicemanager.GCMDeviceUnregisterService;
import com.ce.sdk.services.dynamicenvironment.DynamicEnvironmentListener;
import com.ce.sdk.services.dynamicenvironment.DynamicEnvironmentService;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.LogoutServiceListener;
import com.ce.sdk.services.push.TriggerPushListener;
import com.ce.sdk.services.push.TriggerPushService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;
import com.incentivio.sdk.data.jackson.push.TriggerPushRequest;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for the back and trigger buttons, for spinner selection, for
 * the results of a test push and for picks made in the bottom sheet.
 */
public class AppEnvActivity extends RootActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, TriggerPushListener,
        DynamicEnvironmentsBottomSheet.DynamicEnvironmentSelectListener {

    public static final String TAG = AppEnvActivity.class.getSimpleName();

    /**
     * These names fill envList in this order, so each one's spinner position is its index
     * (Production 0 to Other 4). The chosen name is stored under "app_environment" and read back
     * with case-insensitive comparison.
     */
    public static final String ENV_PROD = "Production";
    public static final String ENV_DEV = "Development";
    public static final String ENV_QA = "QA";
    public static final String ENV_STAGE = "Staging";
    public static final String ENV_OTHER = "Other";
    private boolean isFirstTime = true;
    /**
     * Built once in setupView and backs the spinner adapter, so a position from onItemSelected
     * indexes straight into it.
     */
    private List<String> envList;
    /**
     * Set only by onItemSelected. The save handler calls equalsIgnoreCase on it, so a selection
     * must have been reported before Save is pressed.
     */
    private String selectedAppEnvironment;
    /**
     * The list last loaded for Other. It is null until the service reports success and is reset to
     * null whenever a non-Other entry is chosen. While it is null, the select button does nothing.
     */
    private List<DynamicEnvironmentsResponse> dynamicEnvironmentsResponse;
    /**
     * Created lazily on the first button press for the current list and dropped together with the
     * list, so a reloaded list gets a new sheet.
     */
    private DynamicEnvironmentsBottomSheet dynamicEnvironmentsBottomSheet;
    /**
     * Set by setOtherEnvironmentName and by picks in the sheet. It is not cleared when leaving
     * Other, but the save handler reads it only when Other is selected.
     */
    private DynamicEnvironmentsResponse selectedDynamicEnvironment;
    private TriggerPushService triggerPushService;
    private AuthenticationService authenticationService = null;
    private DynamicEnvironmentService dynamicEnvironmentService = null;
    private Button selectOtherEnvironmentsButton;
    private TextView selectedOtherEnvironmentTextview;
    private Button saveButton;
    private IncentivioAplication incentivioAplication = IncentivioAplication.getIncentivioAplicationInstance();
    /**
     * Bound in onCreate. Until it connects, triggerPushService stays null and the trigger button
     * has no effect.
     */
    private ServiceConnection triggerPushServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns a LocalBinder. The activity then registers as
            // listener so onPushTriggerSuccess and onPushTriggerError close the progress dialog.
            triggerPushService = (TriggerPushService) ((LocalBinder) service).getService();
            if (null != triggerPushService) {
                triggerPushService.setTriggerPushListener(AppEnvActivity.this);
                Log.d(TAG, "push service conected");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            triggerPushService = null;
        }
    };

    /**
     * Bound lazily, the first time Other is chosen. Later choices reuse the connected service.
     */
    private final ServiceConnection dynamicEnvironmentServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            dynamicEnvironmentService = (DynamicEnvironmentService) ((LocalBinder) service).getService();
            if (dynamicEnvironmentService != null) {
                // Asks for the list right after connecting. The result comes back through
                // dynamicEnvironmentListener.
                dynamicEnvironmentService.getDynamicEnvironments();
                dynamicEnvironmentService.setDynamicEnvironmentListener(dynamicEnvironmentListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            dynamicEnvironmentService = null;
        }
    };

    /**
     * Both outcomes close the progress dialog that onItemSelected opened when Other was chosen.
     */
    private final DynamicEnvironmentListener dynamicEnvironmentListener = new DynamicEnvironmentListener() {

        @Override
        public void onDynamicEnvironmentServiceSuccess(ArrayList<DynamicEnvironmentsResponse> response) {

            stopProgressDialog();
            dynamicEnvironmentsResponse = response;

            // Same preference file that the save handler writes "dynamic_environment_base_url"
            // into.
            SharedPreferences sharedPreferences = AppEnvActivity.this.getSharedPreferences("myPreference", MODE_PRIVATE);

            // With a saved URL, the first entry whose base URL equals it is shown; with no match,
            // nothing is selected here and the button and label are not made visible by this path.
            // With no saved URL, index 0 becomes the default, so the list is expected to have at
            // least one entry.
            if (sharedPreferences.contains("dynamic_environment_base_url")) {

                String savedBaseUrl = sharedPreferences.getString("dynamic_environment_base_url", "");

                for (DynamicEnvironmentsResponse dynamicEnvironmentsResponse : dynamicEnvironmentsResponse) {
                    if (dynamicEnvironmentsResponse.getBaseUrl().equals(savedBaseUrl)) {
                        setOtherEnvironmentName(dynamicEnvironmentsResponse);
                        break;
                    }
                }

            } else {
                //No environment was saved, so set the first environment as default environment.
                DynamicEnvironmentsResponse defaultDynamicEnvironmentResponse = dynamicEnvironmentsResponse.get(0);
                setOtherEnvironmentName(defaultDynamicEnvironmentResponse);
            }
        }

        @Override
        public void onDynamicEnvironmentServiceError(IncentivioException exception) {
            stopProgressDialog();
            String errorMessage = exception.getLocalizedMessage();
            // The failure is shown to the user as a custom error alert carrying the exception's
            // localized message.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessage);
        }
    };

    /**
     * Shows "name-description" when a description exists and just the name otherwise; for example,
     * name "dev2" with description "Team A" gives "dev2-Team A". The entry is also recorded as the
     * selection, and the button and label are made visible.
     */
    private void setOtherEnvironmentName(DynamicEnvironmentsResponse dynamicEnvironmentsResponse) {
        String environmentDisplayName;
        if (dynamicEnvironmentsResponse.getEnvironmentDescription() != null) {
            environmentDisplayName = dynamicEnvironmentsResponse.getEnvironmentName() + "-" + dynamicEnvironmentsResponse.getEnvironmentDescription();
        } else {
            environmentDisplayName = dynamicEnvironmentsResponse.getEnvironmentName();
        }

        selectedDynamicEnvironment = dynamicEnvironmentsResponse;
        selectedOtherEnvironmentTextview.setText(environmentDisplayName);

        selectOtherEnvironmentsButton.setVisibility(View.VISIBLE);
        selectedOtherEnvironmentTextview.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeMaterial); //It should be called BEFORE setContentView()
        setContentView(R.layout.activity_app_env);
        initActionBar();
        setupView();
        // The push service is bound to this activity's connection, while the push-unregister
        // service is bound through the application so that ServiceConnectionsHolder can hand it to
        // unregisterFromGCM later.
        Intent triggerPushIntent = new Intent(getApplicationContext(), TriggerPushService.class);
        bindService(triggerPushIntent, triggerPushServiceConnection, BIND_AUTO_CREATE);
        incentivioAplication.bindService(ServiceConnectionsHolder.GCM_DEVICE_UNREGISTER_SERVICE);
        // Both methods attach listeners to buttons that setupView looks up, so they must run after
        // setupView.
        onClickSelectDynamicEnvironmentButton();
        onClickSaveButton();
    }

    /**
     * Hides the platform action bar and styles the layout's own title view. If both case flags are
     * on, the camel-case brand flag runs last and overrides all caps.
     */
    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        TextView textViewActionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), textViewActionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);

        String actionBarTitle = "DEV TESTING SETTINGS";
        textViewActionBarTitle.setText(actionBarTitle);

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            textViewActionBarTitle.setAllCaps(true);
        }
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            textViewActionBarTitle.setAllCaps(false);
            actionBarTitle = textViewActionBarTitle.getText().toString();
            textViewActionBarTitle.setText(CommonUtils.convertToCamelCase(actionBarTitle));
        }

        ImageButton imageButtonBack = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        imageButtonBack.setOnClickListener(this);
    }

    /**
     * The same sheet instance is shown again on later presses, so it keeps the list it was created
     * with until onItemSelected clears it. Presses made before a list has loaded are ignored.
     */
    public void onClickSelectDynamicEnvironmentButton() {

        selectOtherEnvironmentsButton.setOnClickListener(view -> {
            if (dynamicEnvironmentsResponse != null) {
                if (dynamicEnvironmentsBottomSheet == null) {
                    dynamicEnvironmentsBottomSheet = DynamicEnvironmentsBottomSheet.newInstance(dynamicEnvironmentsResponse);
                    dynamicEnvironmentsBottomSheet.show(getSupportFragmentManager(),
                            "dynamic_environment_tag");
                    dynamicEnvironmentsBottomSheet.setDynamicEnvironmentSelectListener(this);
                } else {
                    dynamicEnvironmentsBottomSheet.show(getSupportFragmentManager(),
                            "dynamic_environment_tag");

                }
            }
        });
    }

    public void onClickSaveButton() {
        // Writes the environment to the editor, opens a progress dialog and starts the unregister
        // and logout chain. apply() still runs after unregisterFromGCM returns, because each path
        // there either waits on a callback or ends in exitApp, which only finishes the activity
        // and schedules a relaunch.
        saveButton.setOnClickListener(view -> {
            SharedPreferences sharedPreferences = IncentivioAplication.getContext().getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("app_environment", selectedAppEnvironment);

            // Only Other stores a base URL, taken from the environment picked from the loaded
            // list; with none picked (the saved URL matched no loaded environment) the saved URL
            // stays. Any other choice removes the key, so no earlier URL is left behind.
            if (selectedAppEnvironment.equalsIgnoreCase(ENV_OTHER)) {
                if (selectedDynamicEnvironment != null) {
                    editor.putString("dynamic_environment_base_url", selectedDynamicEnvironment.getBaseUrl());
                }
            } else {
                editor.remove("dynamic_environment_base_url");
            }
            showProgressDialog(getString(R.string.prog_title_change_app_envionment));
            unregisterFromGCM();
            editor.apply();
        });
    }

    /**
     * Restores the saved environment, defaulting to Production. A stored value that matches no
     * name leaves the spinner at its first entry. Once laid out, the spinner reports its initial
     * selection to onItemSelected, which sets selectedAppEnvironment and, for Other, starts
     * loading the list.
     */
    private void setupView() {
        envList = new ArrayList<>();
        envList.add(ENV_PROD);
        envList.add(ENV_DEV);
        envList.add(ENV_QA);
        envList.add(ENV_STAGE);
        envList.add(ENV_OTHER);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_app_env, envList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = findViewById(R.id.app_spinner);

        selectOtherEnvironmentsButton = findViewById(R.id.other_environment_button);
        selectedOtherEnvironmentTextview = findViewById(R.id.selected_environment);
        saveButton = findViewById(R.id.save_button);

        spinner.setAdapter(adapter);

        Button btnTriggerPush = findViewById(R.id.trigger_button);
        btnTriggerPush.setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        String appEnvironment = sharedPreferences.getString("app_environment", ENV_PROD);

        if (appEnvironment.equalsIgnoreCase(ENV_PROD)) {
            spinner.setSelection(0);
        } else if (appEnvironment.equalsIgnoreCase(ENV_DEV)) {
            spinner.setSelection(1);
        } else if (appEnvironment.equalsIgnoreCase(ENV_QA)) {
            spinner.setSelection(2);
        } else if (appEnvironment.equalsIgnoreCase(ENV_STAGE)) {
            spinner.setSelection(3);
        } else if (appEnvironment.equalsIgnoreCase(ENV_OTHER)) {
            spinner.setSelection(4);
        }
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back and close finish the screen without saving; the trigger button sends a test push.
        int clickedViewId = view.getId();

        if (clickedViewId == R.id.action_bar_back_image_button || clickedViewId == R.id.btn_close) {
            finish();
        } else if (clickedViewId == R.id.trigger_button) {
            triggerPushNotification();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        selectedAppEnvironment = envList.get(position);

        // Position 4 is ENV_OTHER and must match the order of envList. Each time Other is chosen,
        // the list is requested (the first time by binding the service) and a progress dialog is
        // shown, which the dynamic environment listener closes on success or error.
        if (position == 4) {
            // A service that is already connected is asked again. Otherwise binding it triggers
            // the request in onServiceConnected.
            if (dynamicEnvironmentService != null) {
                dynamicEnvironmentService.getDynamicEnvironments();
            } else {
                Intent dynamicEnvironmentServiceIntent = new Intent(this, DynamicEnvironmentService.class);
                bindService(dynamicEnvironmentServiceIntent, dynamicEnvironmentServiceConnection, BIND_AUTO_CREATE);
            }
            showProgressDialog(null);
        } else {
            // Leaving Other discards the loaded list and the sheet, so choosing Other again loads
            // a fresh list. It also hides the Other controls.
            dynamicEnvironmentsResponse = null;
            dynamicEnvironmentsBottomSheet = null;
            selectedOtherEnvironmentTextview.setText("");

            selectOtherEnvironmentsButton.setVisibility(View.GONE);
            selectedOtherEnvironmentTextview.setVisibility(View.GONE);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Does nothing while the push service is not connected. The device token comes from
     * "DeviceIdStore" and may be null when none was stored. Exceptions from trigger are only
     * logged. The dialog opened here is closed by the push callbacks.
     */
    private void triggerPushNotification() {
        if (null != triggerPushService) {
           showProgressDialog(getString(R.string.prog_title_trigger_push_notification));
            String token = getSharedPreferences("DeviceIdStore", MODE_PRIVATE).getString("deviceId", null);
            TriggerPushRequest request = new TriggerPushRequest();
            request.setMessage(getString(R.string.string_test_push_txt));
            request.setDeviceType("android");
            request.setDeviceId(token);
            try {
                triggerPushService.trigger(request);
            } catch (Exception exp) {
                Log.d(TAG, exp.getMessage());
            }
        }
    }

    /**
     * Logout always follows. It runs right away when no device ID is stored or the unregister
     * service is unavailable. Otherwise it runs after the server answers, and both success and
     * error first record "gcmRegisteredWithServer" as false.
     */
    private void unregisterFromGCM() {
        SharedPreferences deviceIdStore = this.getSharedPreferences(
                "DeviceIdStore", MODE_PRIVATE);
        String storedId = deviceIdStore.getString("deviceId",
                null);
        String storedUniqueId = deviceIdStore.getString("deviceUniqueId",
                null);
        if (storedId != null) {
            GCMDeviceUnregisterService gcmDeviceUnregisterService = ServiceConnectionsHolder.getInstance().getGcmDeviceUnregisterService();
            if (gcmDeviceUnregisterService != null) {
                gcmDeviceUnregisterService.setGCMDeviceUnregisterListener(
                        new GCMDeviceUnregisterListener() {
                            @Override
                            public void onUnregisterDeviceSuccess() {
                                boolean isGcmUnregisterWithServer = false;
                                CommonUtils.saveBooleanPreference(
                                        AppEnvActivity.this, "gcmRegisteredWithServer",
                                        isGcmUnregisterWithServer);
                                logoutUser();
                            }

                            @Override
                            public void onUnregisterError(IncentivioException e) {
                                boolean isGcmUnregisterWithServer = false;
                                CommonUtils.saveBooleanPreference(
                                        AppEnvActivity.this, "gcmRegisteredWithServer",
                                        isGcmUnregisterWithServer);
                                logoutUser();
                            }
                        });
                try {
                    // Prefers the stored unique ID and computes one only when none was saved.
                    String uniqueIdOfDevice = storedUniqueId != null ? storedUniqueId : CommonUtils
                            .getUniqueDeviceID(AppEnvActivity.this);
                    gcmDeviceUnregisterService.unregisterDevice(uniqueIdOfDevice);
                } catch (IncentivioException e) {
                    e.printStackTrace();
                }
            } else {
                logoutUser();
            }
        } else {
            logoutUser();
        }
    }

    /**
     * With the authentication service already connected, the logout request is sent now. Otherwise
     * the holder is given a listener and the service is bound, and
     * serviceConnectionsHolderListener repeats the same two steps once it connects.
     */
    private void logoutUser() {
        if (ServiceConnectionsHolder.getInstance().isAuthenticationServiceConnected()) {
            authenticationService = ServiceConnectionsHolder.getInstance().getAuthenticationService();
            if (authenticationService != null) {
                authenticationService.setLogoutServiceListener(logoutServiceListener);
                requestLogout();
            }
        } else {
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(
                    serviceConnectionsHolderListener);
            incentivioAplication.bindService(ServiceConnectionsHolder.AUTHENTICATION_SERVICE);
        }
    }

    /**
     * Any exception from the request goes straight to exitApp, so the app still clears credentials
     * and restarts.
     */
    private void requestLogout() {
        try {
            authenticationService.requestLogout();
        } catch (IncentivioException e) {
            e.printStackTrace();
            exitApp();
        } catch (Exception e) {
            exitApp();
            e.printStackTrace();
        }
    }

    /**
     * Connection reads the authentication service from the holder and logs out. Disconnection
     * skips logout and exits at once.
     */
    private ServiceConnectionsHolder.ServiceConnectionsHolderListener
            serviceConnectionsHolderListener = new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {

        @Override
        public void onServiceConnected(int serviceType) {
            authenticationService = ServiceConnectionsHolder.getInstance().getAuthenticationService();
            if (authenticationService != null) {
                authenticationService.setLogoutServiceListener(logoutServiceListener);
                requestLogout();
            }
        }

        @Override
        public void onServiceDisconnected(int serviceType) {
            exitApp();
        }
    };

    /**
     * Both outcomes end in exitApp. On success with Heap analytics enabled, a sign-out event
     * tagged with the environment change is sent, using the cached user details or empty strings
     * when none are cached.
     */
    private LogoutServiceListener logoutServiceListener = new LogoutServiceListener() {
        @Override
        public void onLogoutServiceSuccess(int responseCode) {
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                UserDetailsResponse userDetailsResponse = (UserDetailsResponse)
                        IncentivioAplication.getIncentivioAplicationInstance().getSimpleCacheManager().get("user_details_cache");
                if (userDetailsResponse != null) {
                    HeapEvents.getInstance().callSignOut(userDetailsResponse.getEmail(),
                            userDetailsResponse.getUserId(), "App Environment Changed", null);
                } else {
                    HeapEvents.getInstance().callSignOut("", "", "App Environment Changed", null);
                }
            }
            exitApp();

        }

        @Override
        public void onLogoutServiceError(IncentivioException exception) {
            exitApp();
        }
    };


    private void exitApp() {
        // Credentials are cleared before the restart, so the relaunched app starts without the old
        // login.
        CommonUtils.clearLoginCredentials(IncentivioAplication.getIncentivioAplicationInstance());
        Intent mStartActivity = new Intent(this, StarterActivity.class);
        // A fixed request code with FLAG_CANCEL_CURRENT replaces any earlier pending intent for
        // the same activity, so only one relaunch stays scheduled.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent
                .getActivity(this, mPendingIntentId, mStartActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) this
                .getSystemService(Context.ALARM_SERVICE);
        // Relaunch the app shortly after finishing so the new environment takes effect
        if (mgr != null) {
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                    mPendingIntent);
        }
        finish();
    }

    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    /**
     * Uses the same display format as setOtherEnvironmentName but leaves visibility alone, since
     * the sheet can only be opened from the button that is already visible.
     */
    @Override
    public void onDynamicEnvironmentSelected(DynamicEnvironmentsResponse dynamicEnvironmentsResponse) {

        String environmentDisplayName;
        if (dynamicEnvironmentsResponse.getEnvironmentDescription() != null) {
            environmentDisplayName = dynamicEnvironmentsResponse.getEnvironmentName() + "-" + dynamicEnvironmentsResponse.getEnvironmentDescription();
        } else {
            environmentDisplayName = dynamicEnvironmentsResponse.getEnvironmentName();
        }

        selectedOtherEnvironmentTextview.setText(environmentDisplayName);
        selectedDynamicEnvironment = dynamicEnvironmentsResponse;
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Both push results only close the dialog opened in triggerPushNotification and log the
     * outcome.
     */
    @Override
    public void onPushTriggerSuccess() {
        stopProgressDialog();
        Log.d(TAG, "onPushTriggerSuccess");
    }

    @Override
    public void onPushTriggerError() {
        stopProgressDialog();
        Log.d(TAG, "onPushTriggerError");
    }
}
