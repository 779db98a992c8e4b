/*
 * Builds a sign-up form from a shared card layout by hiding the sections it does not use. It
 * validates the form, binds the user-management service if needed and sends a SignUpRequest. The
 * holder listener resumes requestSignUp once the service connects, and the SignUpListener
 * callbacks finish the flow. Only the e-mail is read from the success response; the password comes
 * from the field saved when the request was built. Both then go either to the host or, as
 * arguments, to a new SignInFragment that signs in at once.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.SignUpCardBinding;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.sdk.services.user.SignUpListener;
import com.ce.sdk.services.user.UserManagementService;
import com.incentivio.sdk.data.jackson.user.SignUpRequest;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * The sign-up form (the sign_up_card layout). A new account is created on the server; then the
 * host signs the user in with it (SIGN_UP reported as pending, with the e-mail and password), or,
 * with no host listener (SignUpActivity), the sign-in fragment takes this one's place to do so.
 */
public class SignUpFragment extends BaseFragment implements SignUpListener {

    /**
     * Set in onCreateView and nulled in onDestroyView, so it is usable only while the view exists.
     */
    private SignUpCardBinding binding;
    /**
     * Read only in onCreateView, so it has to be set before the view is created; null leaves the
     * fields empty.
     */
    private SocialSignInData socialSignInData;
    /**
     * The password exactly as sent, kept so that after success the following sign-in can use it.
     */
    private String signUpPassword;
    private final CustomProgressDialog progressDialog = CustomProgressDialog.getInstance();

    /**
     * Only the user-management connection resumes a waiting sign-up; other service types are
     * ignored.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener =
            new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
                @Override
                public void onServiceConnected(int serviceType) {
                    if (serviceType == ServiceConnectionsHolder.USER_MANAGEMENT_SERVICE) {
                        requestSignUp();
                    }
                }

                @Override
                public void onServiceDisconnected(int serviceType) {
                    progressDialog.hideProgress();
                }
            };

    public void setSocialSignInData(SocialSignInData socialSignInData) {
        this.socialSignInData = socialSignInData;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SignUpCardBinding.inflate(inflater, container, false);

        // Sections of the form that this sign-up does not ask for.
        View[] unused = {binding.loginInWithFbButton, binding.signUpButtonApple, binding.signUpButtonGoogle,
                binding.orLayout, binding.signUpOrText, binding.genderLayout, binding.signUpFragmentGenderLayout,
                binding.dobMonthLayout, binding.favoriteLocationLayout, binding.rewardsProgramLinearLayout,
                binding.signUpLayoutAccessCode, binding.signUpLayoutReferralCode, binding.signUpLayoutPostalCode,
                binding.signUpLayoutOptionOne, binding.signUpLayoutOptionCategoryList, binding.signUpFavoriteMovie,
                binding.signUpFavoriteMovieQuote, binding.layoutAllergies, binding.layoutDietary,
                binding.layoutDropdownAllergies, binding.layoutDropdownDietary, binding.txtAllergiesDietaryHeader,
                binding.layoutFragmentSignUpCardBusinessAccount, binding.bbqClubOptionLayout,
                binding.whiskeyClubOptionLayout, binding.fragmentSignUpAdditionalOrderItemsLayout,
                binding.accountAgreementLayout, binding.brandLevelText,
                binding.forRewardsProgramTitle, binding.addressLbl, binding.fragmentSignUpAddressEditText,
                binding.aptSuiteLbl, binding.fragmentSignUpAptSuiteEditText, binding.barDisplayLable,
                binding.barDisplayCheckBox, binding.barDisplayCheckBoxYesLable, binding.signUpPasswordValidationErrorText};
        // Every listed view is hidden, the password rule text among them; isFormValid shows that
        // text again when the password breaks the rule.
        for (View view : unused) {
            view.setVisibility(View.GONE);
        }

        TextView[] labels = {binding.firstNameLbl, binding.lastNameLbl, binding.emailLbl, binding.passwordLbl,
                binding.confirmPasswordLbl, binding.phoneNumberLabel, binding.dobLbl, binding.emailSubscribeLable};
        for (TextView label : labels) {
            CommonUtils.setTextViewStyle(requireContext(), label, TextViewUtils.TextViewTypes.LABELS);
        }
        EditText[] fields = {binding.firstName, binding.lastName, binding.email, binding.password,
                binding.confirmPassword, binding.fragmentSignUpPhoneNumberMaskedEditText, binding.dob};
        for (EditText field : fields) {
            CommonUtils.setTextViewStyle(requireContext(), field, TextViewUtils.TextViewTypes.EDIT_TEXT);
        }
        CommonUtils.setTextViewStyle(requireContext(), binding.sighUpButton, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(requireContext(), binding.signUpLinkToSignIn, TextViewUtils.TextViewTypes.LINKS);

        // Prefill only; the fields stay editable, and what is sent is read from them at request
        // time.
        if (socialSignInData != null) {
            binding.email.setText(socialSignInData.getEmail());
            binding.firstName.setText(socialSignInData.getFirstName());
            binding.lastName.setText(socialSignInData.getLastName());
        }

        binding.passwordToggleImage.setOnClickListener(v -> togglePasswordVisibility(binding.password));
        binding.confirmPasswordToggleImage.setOnClickListener(v -> togglePasswordVisibility(binding.confirmPassword));
        binding.sighUpButton.setOnClickListener(v -> signUp());
        binding.signUpLinkToSignIn.setOnClickListener(v -> {
            if (baseFragmentStatusListener != null) {
                baseFragmentStatusListener.requestLoadFragment(LinkType.SIGN_IN);
            } else {
                openSignIn(false, null, null);
            }
        });
        return binding.getRoot();
    }

    /**
     * The field's current transformation decides the switch. A masked field becomes plain text,
     * and any other state, plain included, becomes masked.
     */
    private static void togglePasswordVisibility(EditText passwordField) {
        boolean hidden = passwordField.getTransformationMethod() instanceof PasswordTransformationMethod;
        passwordField.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }

    /**
     * The first field found wrong gets its error and stops the sign-up.
     */
    private boolean isFormValid() {
        if (Validator.isEmpty(binding.firstName.getText().toString())) {
            binding.firstName.setError(getString(R.string.sign_up_first_name_empty_error));
            return false;
        }
        if (Validator.isEmpty(binding.lastName.getText().toString())) {
            binding.lastName.setError(getString(R.string.sign_up_last_name_empty_error));
            return false;
        }
        if (!Validator.isValidEmail(binding.email.getText().toString())) {
            binding.email.setError(getString(R.string.sign_in_email_invalid_error));
            return false;
        }
        // A broken password rule is shown in its own text view, not as a field error.
        if (!Validator.isValidPassword(binding.password.getText().toString())) {
            binding.signUpPasswordValidationErrorText.setText(R.string.sign_up_password_rule_error);
            binding.signUpPasswordValidationErrorText.setVisibility(View.VISIBLE);
            return false;
        }
        // Hidden again once the rule passes, so a message from an earlier attempt does not stay on
        // screen.
        binding.signUpPasswordValidationErrorText.setVisibility(View.GONE);
        // The comparison is exact and untrimmed, so "abc" and "abc " count as different.
        if (!binding.password.getText().toString().equals(binding.confirmPassword.getText().toString())) {
            binding.confirmPassword.setError(getString(R.string.sign_up_passwords_differ_error));
            return false;
        }
        // The terms box is checked last and reported as a dialog, since a checkbox has no field
        // error.
        if (!binding.termsAndCondition.isChecked()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.sign_up_terms_not_accepted_error));
            return false;
        }
        return true;
    }

    private void signUp() {
        if (!isFormValid()) {
            return;
        }
        // Progress is shown before the possible bind, so it also covers the wait for the
        // connection.
        progressDialog.showProgress(requireActivity(), getString(R.string.prog_title_sign_up));
        if (ServiceConnectionsHolder.getInstance().isUserManagementServiceConnected()) {
            requestSignUp();
        } else {
            // The listener is registered before the bind request, so the connection callback finds
            // it.
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.USER_MANAGEMENT_SERVICE);
        }
    }

    private void requestSignUp() {
        // Saved at the same moment the request reads the field, so the kept password matches what
        // was sent, even when sending waited for the service.
        signUpPassword = binding.password.getText().toString();
        // E-mail and names are trimmed. The password, phone number and birthday go as typed.
        SignUpRequest request = new SignUpRequest(binding.email.getText().toString().trim(),
                binding.password.getText().toString(), binding.firstName.getText().toString().trim(),
                binding.lastName.getText().toString().trim());
        request.setPhoneNumber(binding.fragmentSignUpPhoneNumberMaskedEditText.getText().toString());
        request.setBirthday(binding.dob.getText().toString());
        request.setEmailSubscribed(binding.emailSubscribeCheckBox.isChecked());
        UserManagementService userManagementService = ServiceConnectionsHolder.getInstance().getUserManagementService();
        // This fragment is registered as the listener on each attempt. An exception thrown at once
        // goes to the same error handler as a failure reported later.
        userManagementService.setSignUpListener(this);
        try {
            userManagementService.signUp(request);
        } catch (IncentivioException e) {
            onSignUpError(e);
        }
    }

    /**
     * Replaces this fragment in its own container without a back-stack entry, so Back does not
     * return to the form. With isSignUp true, the sign-in fragment fills in the e-mail and
     * password and signs in at once. The link passes false and nulls instead.
     */
    private void openSignIn(boolean isSignUp, String email, String password) {
        SignInFragment signInFragment = new SignInFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSignUp", isSignUp);
        bundle.putString("signUpEmail", email);
        bundle.putString("signUpPassword", password);
        signInFragment.setArguments(bundle);
        getParentFragmentManager().beginTransaction().replace(getId(), signInFragment, "SignInFragment").commit();
    }

    @Override
    public void onSignUpSuccess(UserDetailsResponse userDetails) {
        progressDialog.hideProgress();
        String password = signUpPassword;
        if (baseFragmentStatusListener != null) {
            // Reported with true as the third argument, where sign-in passes false. The host gets
            // the server's e-mail and the kept password to run the sign-in.
            baseFragmentStatusListener.isProcessSuccessful(ProcessType.SIGN_UP, true, true, userDetails.getEmail(), password);
        } else if (isAdded()) {
            openSignIn(true, userDetails.getEmail(), password);
        }
    }

    @Override
    public void onSignUpError(IncentivioException exception) {
        progressDialog.hideProgress();
        // No alert when the fragment was detached during the request; the progress is hidden in
        // both cases.
        if (isAdded()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view is no longer referenced.
        binding = null;
    }
}
