/*
 * Lets a signed-in user change their password. Three fields are checked locally, then the request
 * goes to UpdatePasswordService, which is bound in onCreate and unbound in onDestroy. The service
 * reports back through this activity's UpdatePasswordListener callbacks, which close the progress
 * dialog and show a result alert. One alert listener handles every dialog: RETRY resends the
 * request, and OK closes the screen once a success has been recorded. If the token is invalid or
 * unauthorized, the screen broadcasts a sign-in request and closes.
 */
package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.sdk.services.user.UpdatePasswordListener;
import com.ce.sdk.services.user.UpdatePasswordService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.user.UpdatePasswordRequest;
import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * One instance acts as both the save button's click listener and the service's result listener, so
 * the clicks and the callbacks share the fields below.
 */
public class ChangePasswordActivity extends RootActivity implements View.OnClickListener, UpdatePasswordListener {

    private static final String TAG = "ChangePasswordActivity";

    private EditText currentPwdEditText;
    private EditText newPwdEditText;
    private EditText confirmNewPwdEditText;
    private Button changePwdButton;

    /**
     * This stays null until onServiceConnected runs, and goes back to null after a disconnect.
     * SendChangePwdRequest checks it and silently does nothing while it is null.
     */
    private UpdatePasswordService updatePasswordService = null;

    // Service Connection object for UpdatePassword Service
    private ServiceConnection updatePasswordServiceConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "UPDATE PASSWORD SERVICE CONNECTED");
            LocalBinder binder = (LocalBinder) service;
            // The binder is cast to LocalBinder to reach the service instance directly.
            // Registering this activity as its listener is what routes results to
            // onUpdatePasswordServiceSuccess and onUpdatePasswordServiceError.
            ChangePasswordActivity.this.updatePasswordService = (UpdatePasswordService) binder.getService();

            ChangePasswordActivity.this.updatePasswordService.setUpdatePasswordListener(ChangePasswordActivity.this);

        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "UPDATE PASSWORD SERVICE DISCONNECTED");
            ChangePasswordActivity.this.updatePasswordService = null;
        }
    };

    /**
     * This is set only when a response has status code 200 and is never reset. Once true, any
     * later OK press on an alert closes the screen.
     */
    private boolean isPwdChangeSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_card);

        CommonUtils.setupSurface((LinearLayout) findViewById(R.id.changePwdRootView), this);

        currentPwdEditText = (EditText) findViewById(R.id.activity_change_pwd_edit_text_current_pwd);
        CommonUtils.setTextViewStyle(this, currentPwdEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        newPwdEditText = (EditText) findViewById(R.id.activity_change_pwd_edit_text_new_pwd);
        CommonUtils.setTextViewStyle(this, newPwdEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        confirmNewPwdEditText = (EditText) findViewById(R.id.activity_change_pwd_edit_text_confirm_new_pwd);
        CommonUtils.setTextViewStyle(this, confirmNewPwdEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);

        changePwdButton = (Button) findViewById(R.id.activity_change_pwd_save_button);

        CommonUtils.setTextViewStyle(getApplicationContext(), changePwdButton, TextViewUtils.TextViewTypes.BUTTON);

        changePwdButton.setOnClickListener(this);

        setTitle(getString(R.string.title_activity_change_password));

        CommonUtils.setContentDescriptionWithHint(currentPwdEditText, getString(R.string.accessibility_current_pasword), getString(R.string.hint_current_password),
                this);
        CommonUtils.setContentDescriptionWithHint(newPwdEditText, getString(R.string.accesibility_new_password), getString(R.string.hint_new_password), this);
        CommonUtils.setContentDescriptionWithHint(confirmNewPwdEditText, getString(R.string.accessibility_confirm_password),
                getString(R.string.hint_confirm_password), this);

        // Bind UpdatePasswordService
        Intent updatePasswordServiceIntent = new Intent(this, UpdatePasswordService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running. Binding is
        // asynchronous, so a save tap made before the connection callback sends nothing.
        this.bindService(updatePasswordServiceIntent, updatePasswordServiceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onDestroy() {
        // This pairs with the bindService call in onCreate and releases the connection before the
        // activity is destroyed.
        this.unbindService(updatePasswordServiceConnection);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through backToHome, which chooses where to go based on the brand's
        // bottom-tab setting, instead of using the default handling.
        if (id == android.R.id.home) {
            backToHome();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_change_pwd_save_button) {

            Log.v(TAG, "Change Password Button clicked.");
            // Validation stops at the first failing field and sets an error only on that field, so
            // the request is sent only when every check passes.
            if (isChangePwdDataValid()) {
                SendChangePwdRequest();
            }
        }
    }

    private void SendChangePwdRequest() {

        // When offline, the NO_INTERNET alert is shown. Its RETRY button calls this method again
        // through customAlertDialogListener and rereads the fields.
        if (CommonUtils.isConnectionAvailable(this)) {
            Log.v(TAG, "Sending change password request to the server.");

            if (updatePasswordService != null) {

                // Only the current and new passwords are sent. The confirmation field is checked
                // on the device and never leaves it.
                UpdatePasswordRequest updatePasswordRequest = new UpdatePasswordRequest(currentPwdEditText.getText().toString(), newPwdEditText.getText().toString());

                try {
                    // The progress dialog opens before the call. It is closed either in the catch
                    // below or in one of the listener callbacks.
                    showProgressDialog(getString(R.string.prog_title_update_password));
                    updatePasswordService.updatePassword(updatePasswordRequest);

                } catch (IncentivioException e) {
                    // If updatePassword throws right away, the progress dialog opened just above
                    // must be closed here before the generic error alert appears.
                    stopProgressDialog();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                            null);
                    Log.v(TAG, "Exception Occured: " + e.getMessage());
                    e.printStackTrace();
                }

            }

        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private void backToHome() {

        // If Bottom Menu is enabled, we need not create the activity again
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
            // With the bottom tab menu enabled, this screen just closes and reveals the screen
            // underneath.
            onBackPressed();
        } else {
            // Bottom Tab menu is not enabled, need to go back to MainActivity
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes the activities above an existing MainActivity in the task.
            // SINGLE_TOP reuses that instance instead of creating a new one when it ends up on
            // top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Checks run in order: the current, new and confirm fields must each be non-empty and pass
     * Validator.isValidPassword, and then new must equal confirm. For example, new "abc123" with
     * confirm "abc124" fails only at the equality check, so the error appears on the confirm
     * field.
     */
    private boolean isChangePwdDataValid() {

        if (currentPwdEditText.getText().toString() == null || currentPwdEditText.getText().toString().length() == 0) {
            currentPwdEditText.setError(getString(R.string.current_password_invalid_error));
            return false;
        }

        // PASSWORD
        if (!Validator.isValidPassword(currentPwdEditText.getText().toString())) {
            currentPwdEditText.setError(getString(R.string.current_password_invalid_error));
            return false;
        }

        if (newPwdEditText.getText().toString() == null || newPwdEditText.getText().toString().length() == 0) {
            newPwdEditText.setError(getString(R.string.new_password_invalid_error));
            return false;
        }

        // PASSWORD
        if (!Validator.isValidPassword(newPwdEditText.getText().toString())) {
            newPwdEditText.setError(getString(R.string.new_password_invalid_error));
            return false;
        }

        if (confirmNewPwdEditText.getText().toString() == null || confirmNewPwdEditText.getText().toString().length() == 0) {
            confirmNewPwdEditText.setError(getString(R.string.confirm_password_invalid_error));
            return false;
        }

        // PASSWORD
        if (!Validator.isValidPassword(confirmNewPwdEditText.getText().toString())) {
            confirmNewPwdEditText.setError(getString(R.string.confirm_password_invalid_error));
            return false;
        }

        if (newPwdEditText.getText().toString() != null && newPwdEditText.getText().toString().length() != 0) {
            // String.equals is case-sensitive, so "Abc123" and "abc123" are treated as a mismatch.
            if (!newPwdEditText.getText().toString().equals(confirmNewPwdEditText.getText().toString())) {
                confirmNewPwdEditText.setError(getString(R.string.new_and_current_password_mismatch_error));
                return false;
            }
        }

        if (newPwdEditText.getText().toString() != null && newPwdEditText.getText().toString().length() == 0) {
            if (confirmNewPwdEditText.getText().toString().length() > 0) {
                confirmNewPwdEditText.setError(getString(R.string.new_and_current_password_mismatch_error));
                return false;
            }
        }

        return true;

    }

    @Override
    public void onUpdatePasswordServiceSuccess(UpdateUserDetailsResponse response) {
        stopProgressDialog();
        Log.v(TAG, "Response: " + response);

        // Only status 200 counts as success. Any other code closes the progress dialog and shows
        // nothing further.
        if (response.getStatusCode() == 200) {

            isPwdChangeSuccess = true;

            // The success text is shown with the CUSTOM_ERROR dialog type, since that type
            // displays whatever message it is given. Because the flag is now set, pressing OK
            // finishes the screen.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.message_user_password_update_success));
        }

    }

    @Override
    public void onUpdatePasswordServiceError(IncentivioException error) {
        stopProgressDialog();
        Log.v(TAG, "Error Occured: " + error.getMessage());
        // Session no longer valid: send the user to sign in
        if ("invalid_token".equalsIgnoreCase(error.getErrorDescription()) ||
                "unauthorized".equalsIgnoreCase(error.getErrorDescription())) {
            // The constants are on the left of equalsIgnoreCase, so a null error description
            // simply fails the match instead of throwing.
            goToSignInActivity();
        } else {
            // The server's description is shown only when both the message and description exist
            // and the message is not the generic "Error" or "Exception Occurred.". For example, a
            // message of "Error" falls through to the GENERIC_ERROR alert.
            if (error.getErrorMessage() != null && error.getErrorDescription() != null &&
                    !error.getErrorMessage().equalsIgnoreCase("Error")
                    && !error.getErrorMessage().equalsIgnoreCase("Exception Occurred.") && error.getErrorDescription() != null) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        error.getErrorDescription(getApplicationContext()));
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null);
            }
        }
    }

    //Turning on the progress dialog
    private void showProgressDialog(String title) {
        // This delegates to the inherited showCustomProgressDialog. stopProgressDialog is its
        // counterpart and must run on every outcome path.
        showCustomProgressDialog(title);
    }

    //Turning off the progress dialog
    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    private void goToSignInActivity() {
        // Send Broadcast to open Sign in Activity
        Intent intent = new Intent().setAction("open_sign_in");
        // LocalBroadcastManager delivers the "open_sign_in" action only to receivers registered in
        // this app's process. This screen is then closed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Finish current activity.
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The screen-up animation runs after every launch from this activity, including the
        // MainActivity start in backToHome.
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void onBackPressed() {
        // Back simply calls finish, so the back-transition animation in finish applies here too.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Putting the animation inside finish covers every exit: back, OK after success,
        // backToHome, and the sign-in redirect.
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    /**
     * Custom Alert Dialog Callbacks
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType type) {

            // RETRY rebuilds the request from the current field text. OK closes the screen only
            // after a success. Other button events are ignored and leave the screen open.
            switch (event) {
                case RETRY:
                    // Retry Update Password
                    SendChangePwdRequest();
                    break;
                case OK:
                    if (isPwdChangeSuccess) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
