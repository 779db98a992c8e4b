/*
 * Runs the authentication step of an order flow by swapping sign-in, sign-up, guest,
 * password-reset and more-info fragments in one container. It then returns a result whose boolean
 * extra tells the caller whether the user signed in. onCreate picks the first fragment from the
 * launching intent's extras. Each fragment reports back through one of the listener objects below,
 * and those listeners either open the next fragment or finish the activity. The fields
 * isAuthenticated, isComingFromSignUp and redirectType are shared by the listeners and decide
 * which of those two happens. sendSuccessResponse ends with RESULT_OK and onBackPressed ends with
 * RESULT_CANCELED, and both carry the same status extra.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fcm.GCMRegistrationIntentService;
import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.fragment.GuestDetailsFragment;
import com.ce.android.base.app.fragment.GuestOrSignUpFragment;
import com.ce.android.base.app.fragment.OrderAuthenticationMoreFragment;
import com.ce.android.base.app.fragment.RequestPasswordResetFragment;
import com.ce.android.base.app.fragment.SignInFragment;
import com.ce.android.base.app.fragment.SignUpFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;

public class OrderAuthenticationActivity extends AppCompatActivity {

    /**
     * Intent extra read in onCreate to choose the first screen: 1 opens sign-in, 2 or a missing
     * extra (which leaves 0) opens guest-or-sign-up or sign-up, and any other value leaves the
     * container empty.
     */
    public static final String EXTRA_REDIRECT_TYPE = "extra_order_redirect_type";
    /**
     * Used in both directions: as an incoming boolean it sends the user straight to the more-info
     * screen, and as an outgoing extra it carries isAuthenticated in every result.
     */
    public static final String EXTRA_ORDER_AUTHENTICATION_STATUS = "extra_order_authentication_status";
    public static final int EXTRA__VALUE_SIGN_IN = 1;
    public static final int EXTRA__VALUE_SIGN_UP = 2;

    /**
     * Set only after a successful sign-up. The sign-in that follows then finishes the activity
     * whatever redirectType is.
     */
    private boolean isComingFromSignUp = false;
    /**
     * Set true only in the two sign-in success paths. A guest who continues therefore finishes
     * with false unless an earlier sign-in set it.
     */
    private boolean isAuthenticated = false;
    /**
     * Remains 0 when onCreate takes the more-info branch, because the extra is read only in the
     * other branch. A later sign-in then routes to the more-info screen.
     */
    private int redirectType = 0;
    private TextView activityTitle;

    /**
     * Pressing Done on the more-info screen ends the flow with RESULT_OK.
     */
    private OrderAuthenticationMoreFragment.OrderAuthenticationMoreInfoListener orderAuthenticationMoreInfoListener = new OrderAuthenticationMoreFragment.OrderAuthenticationMoreInfoListener() {
        @Override
        public void onDoneButtonClicked() {
            sendSuccessResponse();
        }
    };

    /**
     * Guest checkout finishes with RESULT_OK without touching isAuthenticated. It logs a
     * registration event only when the brand enables the event manager.
     */
    private GuestDetailsFragment.GuestContinueListener guestContinueListener = new GuestDetailsFragment.GuestContinueListener() {
        @Override
        public void onContinueButtonClicked() {
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFacebookEventManagerEnabled())
                FacebookEventManager.getInstance().logCompleteRegistrationEvent(OrderAuthenticationActivity.this, "Guest User");
            sendSuccessResponse();
        }
    };

    /**
     * Shared by the sign-in, sign-up, password-reset and more-info fragments. It handles their
     * success reports and their requests to move to another screen.
     */
    private BaseFragment.BaseFragmentStatusListener baseFragmentStatusListener = new BaseFragment.BaseFragmentStatusListener() {
        // Left empty: social sign-up is only routed through authTypeSelectedListener.
        @Override
        public void requestSocialSignUpFragment(SocialSignInData socialSignInData) {

        }

        @Override
        public void isProcessSuccessful(BaseFragment.ProcessType processType, boolean isProcessSuccessful, boolean showSnackbar, String valueToShowHideProgress, String  message) {


            switch (processType) {

                // Example: launched with redirect type 0, not from sign-up, sign-in succeeds, so 0
                // matches neither 1 nor 2 and the more-info screen opens. Launched with 1, the
                // same success finishes with RESULT_OK.
                case SIGN_IN:
                    if (isProcessSuccessful) {
                        isAuthenticated = true;
                        // The local broadcast goes out before the activity decides whether to
                        // finish, so in-process receivers hear about the sign-in in both branches.
                        Intent registrationEvent = new Intent().setAction("open_sign_in_success");
                        LocalBroadcastManager.getInstance(OrderAuthenticationActivity.this).sendBroadcast(registrationEvent);
                        if (isComingFromSignUp) {
                            sendSuccessResponse();
                        } else {
                            if (redirectType == EXTRA__VALUE_SIGN_UP || redirectType == EXTRA__VALUE_SIGN_IN) {
                                sendSuccessResponse();
                            } else {
                                openMoreInformationFragment();
                            }
                        }
                        // Register for push notifications once signed in, if the user wants them and it is not done yet
                        boolean isGcmEnabled= CommonUtils.getGCMUserPreference(getApplicationContext());
                        // Push registration is queued only when the user preference is on and the
                        // stored server-registration flag is false, so repeated sign-ins do not
                        // queue it again.
                        boolean isGcmRegisteredWithServer = CommonUtils.getBooleanPreference(getApplicationContext(),"gcmRegisteredWithServer");
                        if(isGcmEnabled && !isGcmRegisteredWithServer)
                        {
                            Intent intent = new Intent(getApplicationContext(),GCMRegistrationIntentService.class);
                            // JobIntentService work for one service class must use one fixed job
                            // id; 1000 is the id used here and in the guest-or-sign-up path.
                            JobIntentService.enqueueWork(getApplicationContext(),GCMRegistrationIntentService.class,1000,intent);

                        }
                    }
                    break;

                // A successful sign-up does not finish; it marks the flag and opens sign-in.
                // showSnackbar, valueToShowHideProgress and message are passed in order as the
                // sign-in fragment's isSignUp, signUpEmail and signUpPassword arguments.
                case SIGN_UP:
                    if (isProcessSuccessful) {
                        isComingFromSignUp = true;
                        openSignInFragment(showSnackbar,valueToShowHideProgress,message);
                    }
                    break;

                // Every other process type, and every failed result, leaves the screen unchanged.
                default:
                    break;
            }
        }

        @Override
        public void requestLoadFragment(BaseFragment.LinkType linkType) {
            // Link types without a case here, such as GUEST, are ignored. Forgot-password from the
            // sign-up screen passes true so the reset screen knows to return to sign-up.
            switch (linkType) {

                case SIGN_IN:
                    openSignInFragment(false,null,null);
                    break;

                case SIGN_UP:
                    openSignUpFragment(null);
                    break;

                case SIGN_UP_SCR_LINK_FORGOT_PWD:
                    openResetPasswordFragment(true);
                    break;

                case SIGN_IN_SCR_LINK_FORGOT_PWD:
                    openResetPasswordFragment(false);
                    break;
            }
        }
    };

    /**
     * Given only to GuestOrSignUpFragment. It adds the social sign-up, guest and in-page sign-in
     * routes, ignores process results, and has no case for forgot-password from the sign-up
     * screen.
     */
    BaseFragment.BaseFragmentStatusListener authTypeSelectedListener = new BaseFragment.BaseFragmentStatusListener() {
        @Override
        public void requestSocialSignUpFragment(SocialSignInData socialSignInData) {
            openSignUpFragment(socialSignInData);
        }

        @Override
        public void isProcessSuccessful(BaseFragment.ProcessType processType, boolean isProcessSuccessful, boolean showSnackbar, String valueToShowHideProgress, String message) {

        }

        @Override
        public void requestLoadFragment(BaseFragment.LinkType linkType) {
            switch (linkType) {

                case SIGN_IN:
                    openSignInFragment(false, null, null);
                    break;

                case SIGN_UP:
                    openSignUpFragment(null);
                    break;

                case SIGN_IN_SCR_LINK_FORGOT_PWD:
                    openResetPasswordFragment(false);
                    break;

                case GUEST:
                    openGuestDetailsFragment();
                    break;
                // Sign-in already completed inside the guest-or-sign-up page. This repeats the
                // sign-in success branch except for the isComingFromSignUp check, which cannot
                // apply here.
                case SIGN_IN_FROM_GUEST_OR_SIGN_UP_PAGE:

                    isAuthenticated = true;
                    Intent registrationEvent = new Intent().setAction("open_sign_in_success");
                    LocalBroadcastManager.getInstance(OrderAuthenticationActivity.this).sendBroadcast(registrationEvent);
                    if (redirectType == EXTRA__VALUE_SIGN_UP || redirectType == EXTRA__VALUE_SIGN_IN) {
                        sendSuccessResponse();
                    } else {
                        openMoreInformationFragment();
                    }
                    boolean isGcmEnabled= CommonUtils.getGCMUserPreference(getApplicationContext());
                    boolean isGcmRegisteredWithServer = CommonUtils.getBooleanPreference(getApplicationContext(),"gcmRegisteredWithServer");
                    if(isGcmEnabled && !isGcmRegisteredWithServer)
                    {
                        Intent intent = new Intent(getApplicationContext(),GCMRegistrationIntentService.class);
                        JobIntentService.enqueueWork(getApplicationContext(),GCMRegistrationIntentService.class,1000,intent);

                    }

                    break;
            }
        }
    };

    /**
     * RESULT_OK reports whatever isAuthenticated holds at that moment. The finish override adds
     * the back transition animation.
     */
    private void sendSuccessResponse() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ORDER_AUTHENTICATION_STATUS, isAuthenticated);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * No-op when a fragment with this tag already exists, which stops repeated callbacks from
     * stacking screens and retitling. It is not added to the back stack; commitAllowingStateLoss
     * lets it run from a callback after the state has been saved.
     */
    private void openMoreInformationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        String frgTag = "order_auth_more_info_frg_tag";
        Fragment fragment = fragmentManager.findFragmentByTag(frgTag);

        if (fragment == null) {
            OrderAuthenticationMoreFragment orderAuthenticationMoreInfoFragment = new OrderAuthenticationMoreFragment();
            orderAuthenticationMoreInfoFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
            orderAuthenticationMoreInfoFragment.setOrderAuthenticationMoreInfoListener(orderAuthenticationMoreInfoListener);
            fragmentManager.beginTransaction()
                    .replace(R.id.activity_order_authentication_container, orderAuthenticationMoreInfoFragment, frgTag)
                    .commitAllowingStateLoss();

            // The camel-case conversion reads back the text just set, so it must come after
            // setText.
            activityTitle.setText(CommonUtils.getFormattedText(getResources().getString(R.string.order_authentication_more_info_text)));
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
            {
                activityTitle.setAllCaps(false);
                String camelCaseText =CommonUtils.convertToCamelCase(activityTitle.getText().toString());
                activityTitle.setText(camelCaseText);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the views inflated from the layout
        // pick it up.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_authentication);

        // The support action bar is hidden because the layout supplies its own back button and
        // title view, wired up below.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        ImageButton actionBarBackImageBtn = (ImageButton) findViewById(R.id.action_bar_back_image_button);

        actionBarBackImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        activityTitle = (TextView) findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(this, activityTitle, TextViewUtils.TextViewTypes.ACTION_BAR);

        // A caller that is already authenticated skips sign-in entirely. redirectType stays 0 in
        // that case.
        if (getIntent().getBooleanExtra(EXTRA_ORDER_AUTHENTICATION_STATUS, false)) {
            openMoreInformationFragment();

        } else {

            redirectType = getIntent().getIntExtra(EXTRA_REDIRECT_TYPE, redirectType);

            switch (redirectType) {
                case EXTRA__VALUE_SIGN_IN:
                    openSignInFragment(false,null,null);
                    break;
                case 0:
                case EXTRA__VALUE_SIGN_UP:
                    if (AppConfigs.isGuestCheckoutEnabled()) {
                        openGuestOrSignUpFragment();
                    } else {
                        openSignUpFragment(null);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Public, and it builds a new fragment on each call, so each call adds a back-stack entry. The
     * back key still finishes the activity because onBackPressed is overridden.
     */
    public void openSignInFragment(boolean isSignUp, String signUpEmail, String signUpPassword) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SignInFragment signInFragment = new SignInFragment();
        signInFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isSignUp", isSignUp);
        // The email and password arguments are null on every call except the one after a
        // successful sign-up.
        bundle.putString("signUpEmail", signUpEmail);
        bundle.putString("signUpPassword", signUpPassword);
        signInFragment.setArguments(bundle);

        fragmentManager.beginTransaction()
                .replace(R.id.activity_order_authentication_container, signInFragment, "SignInFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
        this.setTitle(getResources().getString(R.string.fragment_sign_in_title_text));
        activityTitle.setText(getResources().getString(R.string.order_authentication_sign_in_text));
    }

    /**
     * A non-null socialSignInData is handed to the fragment to start a sign-up from a social
     * account; null starts a blank form.
     */
    private void openSignUpFragment(SocialSignInData socialSignInData) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SignUpFragment signUpFragment = new SignUpFragment();
        signUpFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
        if (socialSignInData != null) {
            signUpFragment.setSocialSignInData(socialSignInData);
        }
        signUpFragment.setFragmentMode(BaseFragment.FragmentMode.ORDER_AUTHENTICATION);

        fragmentManager.beginTransaction()
                .replace(R.id.activity_order_authentication_container, signUpFragment, "SignUpFragment")
                .addToBackStack(null)
                .commit();
        this.setTitle(getResources().getString(R.string.fragment_sign_up_title_text));
        activityTitle.setText(getResources().getString(R.string.order_authentication_sign_up_text));

        // The arguments are attached after commit() has only been scheduled. commit() runs
        // asynchronously, so the fragment has not been created yet when they are set.
        Bundle bundle = new Bundle();
        // The address and apartment are passed only when they are non-null and non-empty;
        // otherwise the fragment gets an empty bundle.
        if (OrderManager.getOrderManagerInstance().getFullAddress() != null && !OrderManager.getOrderManagerInstance().getFullAddress().equals("")) {
            bundle.putString("extras_sign_up_frg_order_address", OrderManager.getOrderManagerInstance().getFullAddress());
        }
        if (OrderManager.getOrderManagerInstance().getAptSuite() != null && !OrderManager.getOrderManagerInstance().getAptSuite().equals("")) {
            bundle.putString("extras_sign_up_frg_order_apt", OrderManager.getOrderManagerInstance().getAptSuite());
        }
        signUpFragment.setArguments(bundle);
    }

    /**
     * Opened as the first screen, so it is not added to the back stack. The tag check keeps a
     * recreated activity from adding a second copy.
     */
    private void openGuestOrSignUpFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String frgTag = "GuestOrSignUpFragment";
        Fragment fragment = fragmentManager.findFragmentByTag(frgTag);

        if (fragment == null) {
            GuestOrSignUpFragment guestOrSignUpFragment = GuestOrSignUpFragment.newInstance();
            guestOrSignUpFragment.setBaseFragmentStatusListener(authTypeSelectedListener);
            guestOrSignUpFragment.setFragmentMode(BaseFragment.FragmentMode.ORDER_AUTHENTICATION);

            fragmentManager.beginTransaction()
                    .replace(R.id.activity_order_authentication_container, guestOrSignUpFragment, frgTag)
                    .commit();
            setTitle(getResources().getString(R.string.fragment_sign_in_guest_checkout_title_text));

            activityTitle.setText(getResources().getString(R.string.fragment_sign_in_guest_checkout_title_text));
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
            {
                activityTitle.setAllCaps(false);
                String camelCaseText =CommonUtils.convertToCamelCase(activityTitle.getText().toString());
                activityTitle.setText(camelCaseText);
            }
            Bundle bundle = new Bundle();
            if (OrderManager.getOrderManagerInstance().getFullAddress() != null && !OrderManager.getOrderManagerInstance().getFullAddress().equals("")) {
                bundle.putString("extras_sign_up_frg_order_address", OrderManager.getOrderManagerInstance().getFullAddress());
            }
            if (OrderManager.getOrderManagerInstance().getAptSuite() != null && !OrderManager.getOrderManagerInstance().getAptSuite().equals("")) {
                bundle.putString("extras_sign_up_frg_order_apt", OrderManager.getOrderManagerInstance().getAptSuite());
            }
            guestOrSignUpFragment.setArguments(bundle);
        }
    }

    /**
     * Opened from the guest-or-sign-up page and added to the back stack. It gets the guest
     * continue listener rather than a status listener.
     */
    private void openGuestDetailsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String frgTag = "GuestDetailsFragment";
        Fragment fragment = fragmentManager.findFragmentByTag(frgTag);

        if (fragment == null) {
            GuestDetailsFragment guestDetailsFragment = new GuestDetailsFragment();
            guestDetailsFragment.setGuestContinueListener(guestContinueListener);
            guestDetailsFragment.setFragmentMode(BaseFragment.FragmentMode.ORDER_AUTHENTICATION);

            fragmentManager.beginTransaction()
                    .replace(R.id.activity_order_authentication_container, guestDetailsFragment, frgTag)
                    .addToBackStack(null)
                    .commit();

            // The activity title is always upper-cased, while the visible title view follows the
            // lower-case brand setting below.
            setTitle(CommonUtils.getFormattedText(getString(R.string.guest_checkout).toUpperCase()));

            if (CommonUtils.isLowerCaseTimePickerEnabled()) {
                activityTitle.setText(CommonUtils.getFormattedText(getResources().getString(R.string.guest_checkout)));
            } else {
                activityTitle.setText(CommonUtils.getFormattedText(getResources().getString(R.string.guest_checkout).toUpperCase()));
            }

            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
            {
                activityTitle.setAllCaps(false);
                String camelCaseText =CommonUtils.convertToCamelCase(activityTitle.getText().toString());
                activityTitle.setText(camelCaseText);
            }
            Bundle bundle = new Bundle();
            if (OrderManager.getOrderManagerInstance().getFullAddress() != null && !OrderManager.getOrderManagerInstance().getFullAddress().equals("")) {
                bundle.putString("extras_sign_up_frg_order_address", OrderManager.getOrderManagerInstance().getFullAddress());
            }
            if (OrderManager.getOrderManagerInstance().getAptSuite() != null && !OrderManager.getOrderManagerInstance().getAptSuite().equals("")) {
                bundle.putString("extras_sign_up_frg_order_apt", OrderManager.getOrderManagerInstance().getAptSuite());
            }
            guestDetailsFragment.setArguments(bundle);
        }
    }

    /**
     * The parameter shadows the field of the same name and only chooses which return-screen value
     * goes into the arguments. The field itself is left unchanged.
     */
    private void openResetPasswordFragment(boolean isComingFromSignUp) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        RequestPasswordResetFragment requestPasswordResetFragment;
        String reqPwdResetFrgTag = "RequestPasswordResetFragment";
        Fragment fragment = fragmentManager.findFragmentByTag(reqPwdResetFrgTag);

        if (fragment == null) {
            requestPasswordResetFragment = new RequestPasswordResetFragment();
            requestPasswordResetFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);

            Bundle bundle = new Bundle();
            if (isComingFromSignUp) {
                bundle.putString("req_pwd_reset_frg_key_return_frg", "req_pwd_reset_frg_return_frg_sign_up");
            } else {
                bundle.putString("req_pwd_reset_frg_key_return_frg", "req_pwd_reset_frg_return_frg_sign_in");
            }
            requestPasswordResetFragment.setArguments(bundle);

            // Replaced without a back-stack entry, so the previous sign-in or sign-up fragment is
            // removed.
            fragmentManager.beginTransaction()
                    .replace(R.id.activity_order_authentication_container, requestPasswordResetFragment, reqPwdResetFrgTag)
                    .commit();

            this.setTitle(getResources().getString(R.string.fragment_request_password_reset_title_text));
            activityTitle.setText(getResources().getString(R.string.fragment_request_password_reset_title_text));

            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
            {
                activityTitle.setAllCaps(false);
                String camelCaseText =CommonUtils.convertToCamelCase(activityTitle.getText().toString());
                activityTitle.setText(camelCaseText);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back always finishes with RESULT_CANCELED, whatever fragment is showing. Example: a user
     * signs in, reaches the more-info screen and presses back, so the caller gets CANCELED with a
     * status of true.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ORDER_AUTHENTICATION_STATUS, isAuthenticated);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the transition applies to both the success and the cancel
        // path.
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }
}
