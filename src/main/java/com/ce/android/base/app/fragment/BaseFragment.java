package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.util.SocialSignInData;

/**
 * Base of the screens' fragments: they report to the hosting screen through its status listener.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * What a fragment reports as done.
     */
    public enum ProcessType {
        SIGN_IN, SIGN_UP
    }

    /**
     * Which fragment a link in a fragment asks the host to show.
     */
    public enum LinkType {
        SIGN_IN, SIGN_UP, SIGN_UP_SCR_LINK_FORGOT_PWD, SIGN_IN_SCR_LINK_FORGOT_PWD, GUEST, SIGN_IN_FROM_GUEST_OR_SIGN_UP_PAGE, LOAD_HOME
    }

    public interface BaseFragmentStatusListener {
        void isProcessSuccessful(ProcessType processType, boolean isSuccess, boolean isTransactionPending,
                String userResponseId, String signUpUserPassword);

        void requestSocialSignUpFragment(SocialSignInData socialSignInData);

        void requestLoadFragment(LinkType linkType);
    }

    /**
     * Where the fragment is shown: on its own screen, or in OrderAuthenticationActivity at checkout.
     */
    public enum FragmentMode {
        DEFAULT, ORDER_AUTHENTICATION
    }

    protected BaseFragmentStatusListener baseFragmentStatusListener;
    protected FragmentMode fragmentMode = FragmentMode.DEFAULT;

    public void setFragmentMode(FragmentMode fragmentMode) {
        this.fragmentMode = fragmentMode;
    }

    public void setBaseFragmentStatusListener(BaseFragmentStatusListener baseFragmentStatusListener) {
        this.baseFragmentStatusListener = baseFragmentStatusListener;
    }
}
