/*
 * The send button checks the address and shows progress. It then either calls requestPasswordReset
 * directly or binds the user management service and lets the holder listener send the request. The
 * PasswordResetListener callbacks close the progress and show either a status line or an alert.
 * The screen stays open after success, and the back link leaves through returnToCaller.
 */
package com.ce.android.base.app.fragment;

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
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.sdk.services.user.PasswordResetListener;
import com.ce.sdk.services.user.UserManagementService;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Asks the server to send a password reset to an e-mail address, then returns to the screen that
 * opened it ("req_pwd_reset_frg_key_return_frg": sign in or sign up).
 */
public class RequestPasswordResetFragment extends BaseFragment implements PasswordResetListener {

    private EditText emailEditText;
    private TextView statusTextView;
    /**
     * Shown by the send click and hidden by each callback and by the disconnect handler.
     */
    private final CustomProgressDialog progressDialog = CustomProgressDialog.getInstance();

    /**
     * Used only when the service was not connected at click time. On connect, the request is sent
     * with whatever text is in the field by then.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener =
            new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
                @Override
                public void onServiceConnected(int serviceType) {
                    if (serviceType == ServiceConnectionsHolder.USER_MANAGEMENT_SERVICE) {
                        requestPasswordReset();
                    }
                }

                @Override
                public void onServiceDisconnected(int serviceType) {
                    // Closes the progress if the service drops, so the dialog is not left on
                    // screen.
                    progressDialog.hideProgress();
                }
            };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_password_reset, container, false);
        emailEditText = view.findViewById(R.id.fragment_request_password_reset_email_edit_text);
        statusTextView = view.findViewById(R.id.fragment_request_password_reset_status);
        Button sendButton = view.findViewById(R.id.fragment_request_password_reset_button);
        TextView backLink = view.findViewById(R.id.fragment_request_password_reset_back_link);

        CommonUtils.setTextViewStyle(requireContext(), emailEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(requireContext(), sendButton, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(requireContext(), backLink, TextViewUtils.TextViewTypes.LINKS);

        sendButton.setOnClickListener(v -> {
            // An invalid address marks the field and stops: no progress is shown and no service is
            // called.
            if (!Validator.isValidEmail(emailEditText.getText().toString())) {
                emailEditText.setError(getString(R.string.sign_in_email_invalid_error));
                return;
            }
            progressDialog.showProgress(requireActivity(), getString(R.string.prog_title_password_reset));
            // Already bound: send now. Otherwise register the listener, bind, and send from
            // onServiceConnected.
            if (ServiceConnectionsHolder.getInstance().isUserManagementServiceConnected()) {
                requestPasswordReset();
            } else {
                ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
                IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.USER_MANAGEMENT_SERVICE);
            }
        });
        backLink.setOnClickListener(v -> returnToCaller());
        return view;
    }

    /**
     * The address is read and trimmed when the request is sent, not when the button is clicked.
     * The listener is set before the request.
     */
    private void requestPasswordReset() {
        UserManagementService userManagementService = ServiceConnectionsHolder.getInstance().getUserManagementService();
        userManagementService.setPasswordResetListener(this);
        try {
            userManagementService.requestPasswordReset(emailEditText.getText().toString().trim());
        } catch (IncentivioException e) {
            // A failure thrown while sending goes down the same alert path as a reported one.
            onPasswordResetRequestError(e);
        }
    }

    private void returnToCaller() {
        // With no status listener, the fragment pops itself off the back stack. Otherwise only the
        // sign-up value under "req_pwd_reset_frg_key_return_frg" leads to SIGN_UP; missing
        // arguments or any other value lead to SIGN_IN.
        if (baseFragmentStatusListener == null) {
            getParentFragmentManager().popBackStack();
        } else if (getArguments() != null && "req_pwd_reset_frg_return_frg_sign_up"
                .equals(getArguments().getString("req_pwd_reset_frg_key_return_frg"))) {
            baseFragmentStatusListener.requestLoadFragment(LinkType.SIGN_UP);
        } else {
            baseFragmentStatusListener.requestLoadFragment(LinkType.SIGN_IN);
        }
    }

    @Override
    public void onPasswordResetRequestSuccess() {
        // Hidden before the attached check, so the dialog closes even if the fragment has gone.
        progressDialog.hideProgress();
        if (!isAdded()) {
            return;
        }
        statusTextView.setText(getString(R.string.password_reset_requested_message, emailEditText.getText().toString().trim()));
        statusTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPasswordResetRequestError(IncentivioException exception) {
        progressDialog.hideProgress();
        // The alert needs the parent fragment manager, so it appears only while the fragment is
        // attached.
        if (isAdded()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        }
    }
}
