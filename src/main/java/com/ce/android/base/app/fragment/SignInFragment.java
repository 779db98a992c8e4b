/*
 * Validates the e-mail and password, makes sure the authentication service is bound, sends the
 * credentials, and takes the answer through the AuthenticationListener callbacks. signIn is the
 * single entry point for the button, the retry button of the no-internet alert and the automatic
 * run after a sign-up. When the service is not bound yet, the holder listener calls
 * requestAuthentication once it connects. On success the session is stored in the application
 * object and the e-mail is saved to shared preferences. Control then goes to the host listener or,
 * without one, to the launcher activity on a cleared task.
 */
package com.ce.android.base.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.SignUpActivity;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.sdk.services.oauth.AuthenticationListener;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Sign in with e-mail and password. Hosted with a status listener (AuthenticationActivity), it
 * reports the sign-in and hands its links to the host; alone (SignInActivity), it hands the new
 * session to the launcher, which opens the home. After a sign-up the host passes "isSignUp" with the new user's e-mail and password, and
 * the sign-in runs at once.
 */
public class SignInFragment extends BaseFragment implements AuthenticationListener {

    private EditText emailEditText;
    private EditText passwordEditText;
    /**
     * One shared progress dialog. The success, error and service-disconnect paths each hide it;
     * validation failures return before it is shown.
     */
    private final CustomProgressDialog progressDialog = CustomProgressDialog.getInstance();

    /**
     * Registered only when the service still has to be bound. Connections of other service types
     * are ignored, so only the authentication service resumes the waiting sign-in.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener =
            new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
                @Override
                public void onServiceConnected(int serviceType) {
                    if (serviceType == ServiceConnectionsHolder.AUTHENTICATION_SERVICE) {
                        requestAuthentication();
                    }
                }

                @Override
                public void onServiceDisconnected(int serviceType) {
                    progressDialog.hideProgress();
                }
            };

    /**
     * Only the RETRY button of the no-internet alert reruns the whole sign-in, validation
     * included; other buttons do nothing.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
        if (event == CustomAlertDialog.ButtonEvent.RETRY) {
            signIn();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        emailEditText = view.findViewById(R.id.fragment_sign_in_email_edit_text);
        passwordEditText = view.findViewById(R.id.fragment_sign_in_password_edit_text);
        Button signInButton = view.findViewById(R.id.fragment_sign_in_button);
        TextView forgotPassword = view.findViewById(R.id.fragment_sign_in_forgot_password_link);
        TextView signUpLink = view.findViewById(R.id.fragment_sign_in_sign_up_link);

        CommonUtils.setTextViewStyle(requireContext(), emailEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(requireContext(), passwordEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(requireContext(), signInButton, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(requireContext(), forgotPassword, TextViewUtils.TextViewTypes.LINKS);
        CommonUtils.setTextViewStyle(requireContext(), signUpLink, TextViewUtils.TextViewTypes.LINKS);

        signInButton.setOnClickListener(v -> signIn());
        // With a host listener the host decides what to show. Without one, the reset screen
        // replaces this fragment in its own container and goes on the back stack, so Back returns
        // here.
        forgotPassword.setOnClickListener(v -> {
            if (baseFragmentStatusListener != null) {
                baseFragmentStatusListener.requestLoadFragment(LinkType.SIGN_IN_SCR_LINK_FORGOT_PWD);
            } else {
                getParentFragmentManager().beginTransaction()
                        .replace(getId(), new RequestPasswordResetFragment(), "RequestPasswordResetFragment")
                        .addToBackStack(null).commit();
            }
        });
        // Without a host, the sign-up activity starts and this activity finishes, so Back from
        // sign-up does not come back to this screen.
        signUpLink.setOnClickListener(v -> {
            if (baseFragmentStatusListener != null) {
                baseFragmentStatusListener.requestLoadFragment(LinkType.SIGN_UP);
            } else {
                startActivity(new Intent(requireActivity(), SignUpActivity.class));
                requireActivity().finish();
            }
        });

        // The flag is cleared in the same arguments Bundle before signing in. A later recreation
        // of the view therefore neither refills the fields nor signs in a second time.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean("isSignUp")) {
            arguments.putBoolean("isSignUp", false);
            emailEditText.setText(arguments.getString("signUpEmail"));
            passwordEditText.setText(arguments.getString("signUpPassword"));
            signIn();
        }
        return view;
    }

    private void signIn() {
        // The e-mail is trimmed for both the check and the request. The password is checked and
        // sent as typed, so spaces around it stay part of it.
        String email = emailEditText.getText().toString().trim();
        if (!Validator.isValidEmail(email)) {
            emailEditText.setError(getString(R.string.sign_in_email_invalid_error));
            return;
        }
        // Checks stop at the first failure and mark only that field; the network check runs only
        // after both fields pass.
        if (Validator.isEmpty(passwordEditText.getText().toString())) {
            passwordEditText.setError(getString(R.string.sign_in_password_empty_error));
            return;
        }
        if (!CommonUtils.isConnectionAvailable(requireContext())) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        // The progress is shown before the possible service bind, so it also covers the wait for
        // onServiceConnected.
        progressDialog.showProgress(requireActivity(), getString(R.string.prog_title_sign_in));
        if (ServiceConnectionsHolder.getInstance().isAuthenticationServiceConnected()) {
            requestAuthentication();
        } else {
            // The listener is set before the bind request, so the connection callback finds it in
            // place.
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.AUTHENTICATION_SERVICE);
        }
    }

    private void requestAuthentication() {
        AuthenticationService authenticationService = ServiceConnectionsHolder.getInstance().getAuthenticationService();
        // The listener is registered again on each attempt. An exception thrown at once by the
        // request goes to the same error handler as a failure reported later.
        authenticationService.setAuthenticationListener(this);
        try {
            // The fields are read again here, so edits made while the service was binding are what
            // gets sent.
            authenticationService.requestAuthentication(emailEditText.getText().toString().trim(),
                    passwordEditText.getText().toString());
        } catch (IncentivioException e) {
            onAuthenticationError(e);
        }
    }

    @Override
    public void onAuthenticationSuccess(AuthenticationResponse response) {
        progressDialog.hideProgress();
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(response);
        // The account signed in, which FragmentHostActivity's config option reads.
        IncentivioAplication.getIncentivioAplicationInstance().getSharedPreferences("myPreference", Context.MODE_PRIVATE)
                .edit().putString("username_for_config", emailEditText.getText().toString().trim()).apply();
        // With a host, sign-in is reported as successful and not pending (false as the third
        // argument). Without a host, the fragment may have been detached while waiting, and
        // isAdded guards the requireActivity calls, which would throw then.
        if (baseFragmentStatusListener != null) {
            baseFragmentStatusListener.isProcessSuccessful(ProcessType.SIGN_IN, true, false, null, null);
        } else if (isAdded()) {
            // The launcher loads the signed-in user and opens the home.
            Intent home = new Intent(requireActivity(), StarterActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the task, the sign-in screens
            // included, so Back from the home does not return to them.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
            requireActivity().finish();
        }
    }

    @Override
    public void onAuthenticationError(IncentivioException exception) {
        progressDialog.hideProgress();
        // Showing the alert needs an attached fragment, so a fragment detached during the request
        // shows nothing; the progress is hidden either way.
        if (isAdded()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        }
    }
}
