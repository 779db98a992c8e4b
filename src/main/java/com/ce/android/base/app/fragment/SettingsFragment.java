/*
 * Most rows open an activity through addEntry. The photo row picks an image and passes it to the
 * crop screen. The cards row loads payment settings, then opens the card list for a result, and
 * onActivityResult saves the default card that comes back. Sign out binds the authentication
 * service if needed and asks for a logout. Either answer leads to goToStart, which clears the
 * stored credentials and restarts at StarterActivity in a new task.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AddressesActivity;
import com.ce.android.base.app.activity.ChangePasswordActivity;
import com.ce.android.base.app.activity.CreditCardListActivity;
import com.ce.android.base.app.activity.GiftCardViewActivity;
import com.ce.android.base.app.activity.PaymentWebViewActivity;
import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.ImageCropActivity;
import com.ce.android.base.app.activity.SMSMessagingTermsOfUseActivity;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.activity.TermsOfUseActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.payment.PaymentCardScreens;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.LogoutServiceListener;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * The settings tab: entries into the account screens, and sign out, which ends the session on the
 * server, forgets it here and goes back to the start. Once shown it asks the host, through its
 * listener, to offer the config button (the host decides whether it may).
 */
public class SettingsFragment extends Fragment implements LogoutServiceListener {

    /**
     * Tags the card list launch so onActivityResult can tell its result apart.
     */
    private static final int CARDS_REQUEST = 7302;
    /**
     * The host sets this through setListener. It is used only in onCreateView, so a listener set
     * later is not called until the view is rebuilt.
     */
    private FragmentHostActivity.ConfigSettingEnableListener listener;
    private final CustomProgressDialog progressDialog = CustomProgressDialog.getInstance();
    /** The profile photo entry: the image the user picks goes to the crop screen. */
    private final ActivityResultLauncher<String> pickProfilePhoto = registerForActivityResult(
            new ActivityResultContracts.GetContent(), image -> {
                // GetContent hands back null when the picker is cancelled; in that case the crop
                // screen is not opened.
                if (image != null) {
                    startActivity(new Intent(requireContext(), ImageCropActivity.class)
                            .putExtra(ImageCropActivity.EXTRA_SELECTED_IMAGE_PATH, image));
                }
            });

    /**
     * Used only when sign out finds the service unbound; on connect, requestLogout runs.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener =
            new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
                @Override
                public void onServiceConnected(int serviceType) {
                    if (serviceType == ServiceConnectionsHolder.AUTHENTICATION_SERVICE) {
                        requestLogout();
                    }
                }

                @Override
                public void onServiceDisconnected(int serviceType) {
                    // A disconnect only closes the progress; it does not navigate.
                    progressDialog.hideProgress();
                }
            };

    /**
     * Must be set before onCreateView for the config button request to go out.
     */
    public void setListener(FragmentHostActivity.ConfigSettingEnableListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Each entry gets the same label style, an activity launch and an upward transition.
        addEntry(view, R.id.settings_change_password, ChangePasswordActivity.class);
        addEntry(view, R.id.settings_addresses, AddressesActivity.class);
        addEntry(view, R.id.settings_gift_card, GiftCardViewActivity.class);
        addEntry(view, R.id.settings_terms_of_use, TermsOfUseActivity.class);
        addEntry(view, R.id.settings_sms_terms, SMSMessagingTermsOfUseActivity.class);
        TextView profilePhoto = view.findViewById(R.id.settings_profile_photo);
        CommonUtils.setTextViewStyle(requireContext(), profilePhoto, TextViewUtils.TextViewTypes.LABELS);
        profilePhoto.setOnClickListener(v -> pickProfilePhoto.launch("image/*"));
        // The card list takes new cards with the client's payment settings; the default picked
        // there is saved on the server.
        TextView cards = view.findViewById(R.id.settings_cards);
        CommonUtils.setTextViewStyle(requireContext(), cards, TextViewUtils.TextViewTypes.LABELS);
        // Payment settings are loaded first. Their extras go onto the card list intent together
        // with EXTRA_FROM_SETTINGS set to true, and the list is started with CARDS_REQUEST.
        cards.setOnClickListener(v -> PaymentCardScreens.loadSettings(requireContext(), null,
                extras -> startActivityForResult(new Intent(requireContext(), CreditCardListActivity.class).putExtras(extras)
                        .putExtra(PaymentWebViewActivity.EXTRA_FROM_SETTINGS, true), CARDS_REQUEST)));
        TextView signOut = view.findViewById(R.id.settings_sign_out);
        CommonUtils.setTextViewStyle(requireContext(), signOut, TextViewUtils.TextViewTypes.LABELS);
        signOut.setOnClickListener(v -> signOut());
        // Sent on every onCreateView; with no listener set, nothing is asked.
        if (listener != null) {
            listener.enableConfigButton();
        }
        return view;
    }

    private void addEntry(View view, int entryId, final Class<?> activity) {
        TextView entry = view.findViewById(entryId);
        CommonUtils.setTextViewStyle(requireContext(), entry, TextViewUtils.TextViewTypes.LABELS);
        entry.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), activity));
            CommonUtils.makeScreenUpTransitionAnimation(requireActivity());
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for CARDS_REQUEST saves a default. Cancelled or other
        // results are ignored.
        if (requestCode == CARDS_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            PaymentCardScreens.saveDefault(requireContext(), data.getParcelableExtra(CreditCardListActivity.EXTRA_GET_DEFAULT_CARD));
        }
    }

    private void signOut() {
        // Progress shows before the branch, so it covers the binding wait too. Each path ends in
        // goToStart, which hides it.
        progressDialog.showProgress(requireActivity(), getString(R.string.prog_title_sign_out));
        if (ServiceConnectionsHolder.getInstance().isAuthenticationServiceConnected()) {
            requestLogout();
        } else {
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.AUTHENTICATION_SERVICE);
        }
    }

    private void requestLogout() {
        AuthenticationService authenticationService = ServiceConnectionsHolder.getInstance().getAuthenticationService();
        // The listener is set before the request so the reply comes back here.
        authenticationService.setLogoutServiceListener(this);
        try {
            authenticationService.requestLogout();
        } catch (IncentivioException e) {
            // A failure thrown while sending also leads to goToStart, so the local sign out goes
            // ahead even when the request cannot be sent.
            onLogoutServiceError(e);
        }
    }

    @Override
    public void onLogoutServiceSuccess(int responseCode) {
        // The response code is not looked at; any success goes to the start screen.
        goToStart();
    }

    /**
     * A session the server no longer honours is forgotten here all the same.
     */
    @Override
    public void onLogoutServiceError(IncentivioException exception) {
        goToStart();
    }

    private void goToStart() {
        // Credentials are cleared even when the fragment is detached. Navigation needs
        // requireActivity, which would throw, so it happens only while attached. NEW_TASK with
        // CLEAR_TASK removes the whole back stack, so Back cannot return to screens from the
        // signed-in session.
        progressDialog.hideProgress();
        CommonUtils.clearLoginCredentials(IncentivioAplication.getIncentivioAplicationInstance());
        if (isAdded()) {
            Intent start = new Intent(requireActivity(), StarterActivity.class);
            start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(start);
            requireActivity().finish();
        }
    }
}
