/*
 * A bottom sheet offering three share choices. Each button only records its choice and dismisses
 * the sheet. The one report to the listener is made in onDismiss, so a button tap and a swipe,
 * back press or outside tap all end on the same path.
 */
package com.ce.android.base.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The sheet that asks where to share an offer, a message or a product: Facebook, Twitter or
 * neither; the choice goes to the listener, and closing the sheet counts as CANCEL.
 */
public class ShareOptionFragmentBottom extends BottomSheetDialogFragment {

    public enum SocialShareType {
        FACEBOOK, TWITTER, CANCEL
    }

    public interface ShareOptionActionListener {
        void onShareOptionSelected(SocialShareType socialShareType);
    }

    private ShareOptionActionListener shareOptionActionListener;
    /**
     * Starts as CANCEL, so a sheet dismissed before any button is pressed reports CANCEL.
     */
    private SocialShareType selected = SocialShareType.CANCEL;

    public void setShareOptionActionListener(ShareOptionActionListener shareOptionActionListener) {
        this.shareOptionActionListener = shareOptionActionListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_option_bottom_sheet, container, false);
        view.findViewById(R.id.share_option_facebook).setOnClickListener(v -> select(SocialShareType.FACEBOOK));
        view.findViewById(R.id.share_option_twitter).setOnClickListener(v -> select(SocialShareType.TWITTER));
        view.findViewById(R.id.share_option_cancel).setOnClickListener(v -> select(SocialShareType.CANCEL));
        return view;
    }

    /**
     * The choice must be stored before dismiss(), because onDismiss reads this field to report it.
     */
    private void select(SocialShareType socialShareType) {
        selected = socialShareType;
        dismiss();
    }

    /**
     * With no listener set, the choice is dropped. The listener lives only in a field and is not
     * restored, so a sheet the system recreates reports to nobody.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (shareOptionActionListener != null) {
            shareOptionActionListener.onShareOptionSelected(selected);
        }
    }
}
