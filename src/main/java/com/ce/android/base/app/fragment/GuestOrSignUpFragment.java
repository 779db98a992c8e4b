package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ce.android.base.app.R;

/**
 * The checkout's first choice when guest checkout is on: go on as a guest, sign in or sign up; the
 * host shows the screen asked for.
 */
public class GuestOrSignUpFragment extends BaseFragment {

    public static GuestOrSignUpFragment newInstance() {
        return new GuestOrSignUpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_or_sign_up, container, false);
        view.findViewById(R.id.guest_or_sign_up_guest_button).setOnClickListener(v -> baseFragmentStatusListener.requestLoadFragment(LinkType.GUEST));
        view.findViewById(R.id.guest_or_sign_up_sign_in_button).setOnClickListener(v -> baseFragmentStatusListener.requestLoadFragment(LinkType.SIGN_IN));
        view.findViewById(R.id.guest_or_sign_up_sign_up_button).setOnClickListener(v -> baseFragmentStatusListener.requestLoadFragment(LinkType.SIGN_UP));
        return view;
    }
}
