package com.ce.android.base.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.UseOfferActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The sheet an offer detail screen shows once its offer is redeemed: the offer's title and code,
 * and the button that opens UseOfferActivity with the same arguments (its code to scan).
 */
public class UseOfferBottomSheetFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.use_offer_bottom_sheet, container, false);
        Bundle arguments = requireArguments();
        ((TextView) view.findViewById(R.id.use_offer_sheet_title)).setText(arguments.getString("message_title"));
        ((TextView) view.findViewById(R.id.use_offer_sheet_code)).setText(arguments.getString("offer_code"));
        view.findViewById(R.id.use_offer_sheet_button).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), UseOfferActivity.class).putExtras(arguments));
            dismiss();
        });
        return view;
    }
}
