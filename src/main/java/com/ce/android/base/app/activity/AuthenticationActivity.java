/*
 * Hosts the sign-in, sign-up and password-reset fragments in one container and swaps among them
 * when those fragments call back. On creation, if the application has no authentication session,
 * the AUTHENTICATION_KEY extra picks the first fragment, and sign-in is the default. Every
 * fragment created here gets the same status listener. That listener routes link requests to the
 * matching open method and turns a successful sign-up into a sign-in screen that is handed the new
 * credentials. On a successful sign-in it sends a local broadcast, returns RESULT_OK and closes.
 * Each open method does nothing when a fragment with its tag is already attached, and otherwise
 * sets both the window title and the custom action bar title.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.fragment.RequestPasswordResetFragment;
import com.ce.android.base.app.fragment.SignInFragment;
import com.ce.android.base.app.fragment.SignUpFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * Authentication screen to give the option for user to sign in/ sign up.
 */
public class AuthenticationActivity extends AppCompatActivity
{
    /**
     * Title view in the custom action bar layout, assigned in setActionbar; the open methods write
     * to it, so they must not run before setActionbar.
     */
    private TextView activityTitle;
    /**
     * Application singleton, read in onCreate to see whether a session already exists.
     */
    private IncentivioAplication incentivioAplication = IncentivioAplication
            .getIncentivioAplicationInstance();
    /**
     * Value of the AUTHENTICATION_KEY extra, compared case-insensitively with SIGN_IN and SIGN_UP;
     * null when the extra is absent.
     */
    protected String authenticationType = null;
    /**
     * Cleared once onCreate has opened the first fragment; openSignInFragment reads it to choose
     * its transaction branch.
     */
    private boolean isFirstTime = true;

    /**
     * The one listener shared by all hosted fragments, through which they report results or ask
     * the activity to switch screens.
     */
    private BaseFragment.BaseFragmentStatusListener baseFragmentStatusListener = new BaseFragment.BaseFragmentStatusListener()
    {
        @Override
        public void isProcessSuccessful(BaseFragment.ProcessType processType, boolean isSuccess,
                boolean isTransactionPending, String userResponseId,
                String signUpUserPassword)
        {
            // Only SIGN_IN and SIGN_UP outcomes are acted on; a failed result in either case
            // leaves the current screen in place.
            switch (processType)
            {
                case SIGN_IN:
                    if (isSuccess)
                    {
                        // The local broadcast lets in-process receivers registered for
                        // open_sign_in_success learn of the sign-in before this screen closes.
                        Intent onBackpressedIntent = new Intent().setAction(
                                "open_sign_in_success");
                        LocalBroadcastManager.getInstance(AuthenticationActivity.this)
                                .sendBroadcast(onBackpressedIntent);
                        // The result carries Authentication=true so that a caller which started
                        // this activity for a result can tell the sign-in succeeded.
                        Intent signInIntent = new Intent();
                        signInIntent.putExtra("Authentication", true);
                        setResult(Activity.RESULT_OK, signInIntent);
                        finish();
                    }
                    break;

                case SIGN_UP:
                    if (isSuccess)
                    {
                        // After sign-up, the sign-in fragment gets the pending flag and the new
                        // user's id and password as arguments; for example, isTransactionPending
                        // true becomes isSignUp=true in its bundle.
                        openSignInFragment(isTransactionPending, userResponseId,
                                signUpUserPassword);
                    }
                    break;
            }
        }

        @Override
        public void requestSocialSignUpFragment(SocialSignInData mSocialSignInData)
        {
            // Social sign-in data that needs completing is sent to the sign-up screen, which
            // carries it along.
            openSignUpFragment(mSocialSignInData);
        }

        @Override
        public void requestLoadFragment(BaseFragment.LinkType isFromSignUp)
        {
            // Each link type maps to one screen; the two forgot-password links differ only in
            // which screen the reset fragment is told it came from.
            switch (isFromSignUp)
            {
                case SIGN_IN:
                    openSignInFragment(false, null, null);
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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate and setContentView so that it applies when the
        // layout is inflated.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_authentication);

        // Must run before any open method, because those write to activityTitle.
        setActionbar();

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("AUTHENTICATION_KEY"))
        {
            authenticationType = extras.getString("AUTHENTICATION_KEY");
        }

        // When a session already exists, no fragment is added here and isFirstTime stays true.
        if (incentivioAplication.getAuthenticationSession() == null)
        {
            // Example: the extra "sign_up" matches SIGN_UP ignoring case and opens sign-up; any
            // other value, or no extra, opens sign-in.
            if (authenticationType != null
                    && authenticationType.equalsIgnoreCase("SIGN_IN"))
            {
                openSignInFragment(false, null, null);
            } else if (authenticationType != null
                    && authenticationType.equalsIgnoreCase("SIGN_UP"))
            {
                openSignUpFragment(null);
            } else
            {
                openSignInFragment(false, null, null);
            }
            isFirstTime = false;
        }
    }

    /**
     * Hides the platform action bar and wires up the layout's own back button and title view in
     * its place.
     */
    public void setActionbar()
    {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().hide();
        }

        ImageButton actionBarBackButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        actionBarBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The custom back button goes through onBackPressed, which closes the activity
                // with the back transition.
                onBackPressed();
            }
        });

        activityTitle = (TextView) findViewById(R.id.action_bar_title);

        CommonUtils.setTextViewStyle(this, activityTitle,
                TextViewUtils.TextViewTypes.ACTION_BAR);
    }

    /**
     * Callers pass false and nulls for a plain sign-in; the sign-up path passes the new account's
     * values. If a SignInFragment is already attached, the call changes nothing: its arguments and
     * the title stay as they are.
     */
    public void openSignInFragment(boolean mIsFragmentTransactionPending,
            String userResponseId, String signUpUserPassword)
    {
        FragmentManager mFragmentManager = getSupportFragmentManager();

        Fragment baseFragment = mFragmentManager
                .findFragmentByTag("SignInFragment");

        if (baseFragment == null)
        {
            SignInFragment signInFragment = new SignInFragment();
            signInFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);

            Bundle bundle = new Bundle();
            bundle.putBoolean("isSignUp",
                    mIsFragmentTransactionPending);
            bundle.putString("signUpEmail", userResponseId);
            bundle.putString("signUpPassword",
                    signUpUserPassword);
            signInFragment.setArguments(bundle);

            // commitAllowingStateLoss lets the transaction run even after the activity state has
            // been saved, but such a change is not kept if that state is restored.
            if (isFirstTime)
            {
                mFragmentManager
                        .beginTransaction()
                        .replace(R.id.sign_in_container, signInFragment,
                                "SignInFragment")
                        .commitAllowingStateLoss();
            } else
            {
                mFragmentManager
                        .beginTransaction()
                        .replace(R.id.sign_in_container, signInFragment,
                                "SignInFragment").commitAllowingStateLoss();
            }

            // The plain string goes to the window title and a formatted copy to the custom action
            // bar view.
            setTitle(getResources().getString(R.string.fragment_sign_in_title_text));
            activityTitle.setText(CommonUtils.getFormattedText(getResources()
                    .getString(R.string.fragment_sign_in_title_text)));
        }
    }

    /**
     * Method to open Sign up screen
     * 
     * @param socialSignInData
     */
    private void openSignUpFragment(SocialSignInData socialSignInData)
    {
        FragmentManager mFragmentManager = getSupportFragmentManager();

        Fragment baseFragment = mFragmentManager
                .findFragmentByTag("SignUpFragment");
        // If a sign-up fragment is already present, the call is ignored, along with any social
        // data passed in.
        if (baseFragment == null)
        {
            SignUpFragment signUpFragment = new SignUpFragment();
            signUpFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);

            if (socialSignInData != null)
            {
                signUpFragment.setSocialSignInData(socialSignInData);
            }
            // Uses commit rather than commitAllowingStateLoss, so this may only run before the
            // activity state is saved.
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.sign_in_container, signUpFragment,
                            "SignUpFragment").commit();

            setTitle(getResources().getString(R.string.fragment_sign_up_title_text));
            activityTitle.setText(CommonUtils.getFormattedText(getResources()
                    .getString(R.string.fragment_sign_up_title_text)));
        }
    }

    /**
     * isSignUpFragment records which screen linked here; it becomes the sign-up or sign-in value
     * of the req_pwd_reset_frg_key_return_frg argument.
     */
    private void openResetPasswordFragment(boolean isSignUpFragment)
    {
        FragmentManager mFragmentManager = getSupportFragmentManager();

        Fragment baseFragment = mFragmentManager
                .findFragmentByTag("RequestPasswordResetFragment");
        if (baseFragment == null)
        {
            RequestPasswordResetFragment requestPasswordResetFragment = new RequestPasswordResetFragment();
            requestPasswordResetFragment
                    .setBaseFragmentStatusListener(baseFragmentStatusListener);

            Bundle bundle = new Bundle();
            if (isSignUpFragment)
            {
                bundle.putString(
                        "req_pwd_reset_frg_key_return_frg",
                        "req_pwd_reset_frg_return_frg_sign_up");
            } else
            {
                bundle.putString(
                        "req_pwd_reset_frg_key_return_frg",
                        "req_pwd_reset_frg_return_frg_sign_in");
            }
            requestPasswordResetFragment.setArguments(bundle);

            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.sign_in_container, requestPasswordResetFragment,
                            "RequestPasswordResetFragment").commit();

            setTitle(getResources().getString(
                    R.string.fragment_request_password_reset_title_text));
            activityTitle.setText(CommonUtils.getFormattedText(getResources()
                    .getString(R.string.fragment_request_password_reset_title_text)));
        }
    }

    /**
     * Every options item is treated as back, so the screen closes before the default handling
     * runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both start overrides play the up transition after launching, so every screen opened from
     * here animates the same way.
     */
    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * Back does not step through earlier fragments; it closes the whole activity.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Every exit, including a successful sign-in, passes through here and plays the back
     * transition after finishing.
     */
    @Override
    public void finish()
    {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }
}
