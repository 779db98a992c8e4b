/*
 * Builds a horizontal radio row at view creation from the options set beforehand, with "no tip"
 * first as percentage 0. The tip is kept in the shared OrderManager rather than in this fragment.
 * Picking an option stores its percentage and the amount computed from the subtotal given to
 * setData, then tells the listener.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.OrderManager;

/**
 * The cart's tip: one choice a percentage option and "no tip". A choice sets the order's tip,
 * that percentage of the subtotal to the cent (in thousandths), and tells the listener.
 */
public class AddTipFragment extends Fragment {

    public interface TipChangeListener {
        void onTipChanged();
    }

    /**
     * Empty until setTipPercentageOptions is called, so a view built earlier shows only "no tip".
     */
    private int[] tipPercentageOptions = new int[0];
    private double orderSubTotal;
    private TipChangeListener tipChangeListener;

    public void setTipPercentageOptions(int[] tipPercentageOptions) {
        this.tipPercentageOptions = tipPercentageOptions;
    }

    /** A percentage tip already chosen follows the new subtotal, and the listener is told. */
    public void setData(double orderSubTotal, TipChangeListener tipChangeListener) {
        this.orderSubTotal = orderSubTotal;
        this.tipChangeListener = tipChangeListener;
        // A zero percentage means no tip or none chosen, which needs no new amount.
        if (OrderManager.getOrderManagerInstance().getTipPercentage() > 0) {
            setTip(OrderManager.getOrderManagerInstance().getTipPercentage());
        }
    }

    private void setTip(int percentage) {
        OrderManager.getOrderManagerInstance().setTipPercentage(percentage);
        // E.g. a subtotal of 25.50 at 15%: 25.5 × 15 = 382.5, rounded to 383 cents, times 10 gives
        // 3830.
        OrderManager.getOrderManagerInstance().setTipAmount((int) Math.round(orderSubTotal * percentage) * 10);
        if (tipChangeListener != null) {
            tipChangeListener.onTipChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RadioGroup options = new RadioGroup(getContext());
        options.setOrientation(LinearLayout.HORIZONTAL);
        addOption(options, 0, getString(R.string.add_tip_no_tip));
        for (int percentage : tipPercentageOptions) {
            addOption(options, percentage, percentage + "%");
        }
        return options;
    }

    private void addOption(RadioGroup options, int percentage, String title) {
        RadioButton option = new RadioButton(getContext());
        option.setText(title);
        options.addView(option);
        // Checks the option matching the stored percentage, so a view rebuilt later shows the
        // current choice; with 0 stored, "no tip" is checked.
        option.setChecked(percentage == OrderManager.getOrderManagerInstance().getTipPercentage());
        option.setOnClickListener(v -> setTip(percentage));
    }
}
