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
        SIGN_IN, SIGN_UP, SIGN_UP_SCR_LINK_FORGOT_PWD, SIGN_IN_SCR_LINK_FORGOT_PWD, LOAD_HOME
    }

    public interface BaseFragmentStatusListener {
        void isProcessSuccessful(ProcessType processType, boolean isSuccess, boolean isTransactionPending,
                String userResponseId, String signUpUserPassword);

        void requestSocialSignUpFragment(SocialSignInData socialSignInData);

        void requestLoadFragment(LinkType linkType);
    }

    protected BaseFragmentStatusListener baseFragmentStatusListener;

    public void setBaseFragmentStatusListener(BaseFragmentStatusListener baseFragmentStatusListener) {
        this.baseFragmentStatusListener = baseFragmentStatusListener;
    }
}
