/*
 * Lists environments handed over at creation. newInstance copies them into an ArrayList and stores
 * it as a Serializable argument, so the sheet rebuilds its rows from its arguments. The listener
 * is only a field, so a sheet recreated from its arguments has no listener until one is set again.
 * Tapping a row still closes the sheet.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.SpinnerItemAppEnvBinding;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.incentivio.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the environments the backend offers, one row each as name-description (the name alone
 * without a description); a tap hands the environment to the listener and closes the sheet.
 */
public class DynamicEnvironmentsBottomSheet extends BottomSheetDialogFragment {

    private static final String ENVIRONMENTS_KEY = "dynamic_environments";

    public interface DynamicEnvironmentSelectListener {
        void onDynamicEnvironmentSelected(DynamicEnvironmentsResponse dynamicEnvironmentsResponse);
    }

    private DynamicEnvironmentSelectListener dynamicEnvironmentSelectListener;

    public static DynamicEnvironmentsBottomSheet newInstance(List<DynamicEnvironmentsResponse> environments) {
        DynamicEnvironmentsBottomSheet sheet = new DynamicEnvironmentsBottomSheet();
        Bundle arguments = new Bundle();
        // The list passed in must not be null. The copy is an ArrayList, which is what
        // onCreateView casts back to.
        arguments.putSerializable(ENVIRONMENTS_KEY, new ArrayList<>(environments));
        sheet.setArguments(arguments);
        return sheet;
    }

    public void setDynamicEnvironmentSelectListener(DynamicEnvironmentSelectListener listener) {
        this.dynamicEnvironmentSelectListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_dynamic_environments, container, false);
        LinearLayout list = view.findViewById(R.id.dynamic_environments_list);
        // The unchecked cast matches the type stored by newInstance. A sheet built without
        // newInstance has no arguments, and requireArguments throws.
        for (final DynamicEnvironmentsResponse environment
                : (ArrayList<DynamicEnvironmentsResponse>) requireArguments().getSerializable(ENVIRONMENTS_KEY)) {
            SpinnerItemAppEnvBinding row = SpinnerItemAppEnvBinding.inflate(inflater, list, true);
            // Only a null description drops the suffix. An empty description still gives "name-",
            // and a name "Staging" with a description "test" gives "Staging-test".
            row.text1.setText(environment.getEnvironmentDescription() != null
                    ? environment.getEnvironmentName() + "-" + environment.getEnvironmentDescription()
                    : environment.getEnvironmentName());
            // The listener is optional, but every tap closes the sheet.
            row.getRoot().setOnClickListener(v -> {
                if (dynamicEnvironmentSelectListener != null) {
                    dynamicEnvironmentSelectListener.onDynamicEnvironmentSelected(environment);
                }
                dismiss();
            });
        }
        return view;
    }
}
