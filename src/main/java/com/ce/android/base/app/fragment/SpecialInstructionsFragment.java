package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;
import com.incentivio.sdk.data.jackson.order.OrderItem;

/**
 * Edits the special instructions of one order item; Save hands the item back with them.
 */
public class SpecialInstructionsFragment extends DialogFragment {

    public static final String TAG = "special_instructions_fragment_tag";

    public interface SpecialInstructionsListener {
        void onInstructionsSaved(OrderItem orderItem);
    }

    private OrderItem orderItem;
    private SpecialInstructionsListener listener;

    public void setData(OrderItem orderItem, SpecialInstructionsListener listener) {
        this.orderItem = orderItem;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (orderItem == null) {
            // Rebuilt by the system (a rotation, a restored process) without the item and listener
            // the cart set, so it closes; the cart's row opens it again.
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_special_instructions, container, false);
        EditText instructions = view.findViewById(R.id.special_instructions_edit_text);
        instructions.setText(orderItem.getItemInstructions());
        view.findViewById(R.id.special_instructions_save_button).setOnClickListener(v -> {
            orderItem.setItemInstructions(instructions.getText().toString());
            listener.onInstructionsSaved(orderItem);
            dismiss();
        });
        return view;
    }
}
