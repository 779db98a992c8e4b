/*
 * Collects the guest's contact details on Continue and checks them in a fixed order: name and
 * phone first, then the e-mail. Each failure replaces the error text with that check's message.
 * When every check passes, a Customer is built from the trimmed values and stored in
 * OrderManager's singleton. Only then is the listener called, and it must have been set before the
 * tap.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.Validator;
import com.incentivio.sdk.data.jackson.order.Customer;

/**
 * Takes a guest's name, e-mail and phone for the order (OrderManager's customer); a missing field
 * or an invalid e-mail is refused with a message.
 */
public class GuestDetailsFragment extends BaseFragment {

    private GuestContinueListener guestContinueListener;

    public void setGuestContinueListener(GuestContinueListener guestContinueListener) {
        this.guestContinueListener = guestContinueListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_details, container, false);
        EditText name = view.findViewById(R.id.guest_details_name);
        EditText email = view.findViewById(R.id.guest_details_email);
        EditText phone = view.findViewById(R.id.guest_details_phone);
        TextView error = view.findViewById(R.id.guest_details_error);
        view.findViewById(R.id.guest_details_continue).setOnClickListener(v -> {
            // Text is trimmed before the check, so a field holding only spaces counts as missing.
            // A missing name or phone is reported before an e-mail problem, so an empty e-mail is
            // caught only by the e-mail check.
            if (Validator.isEmpty(name.getText().toString().trim()) || Validator.isEmpty(phone.getText().toString().trim())) {
                error.setText(R.string.guest_details_missing);
                error.setVisibility(View.VISIBLE);
            } else if (!Validator.isValidEmail(email.getText().toString().trim())) {
                error.setText(R.string.guest_details_invalid_email);
                error.setVisibility(View.VISIBLE);
            } else {
                Customer customer = new Customer();
                // The whole name goes into the first name.
                customer.setFirstName(name.getText().toString().trim());
                customer.setEmail(email.getText().toString().trim());
                customer.setPhoneNumber(phone.getText().toString().trim());
                // The customer is stored before the listener runs, so the next step can read it
                // from OrderManager.
                OrderManager.getOrderManagerInstance().setCustomer(customer);
                guestContinueListener.onContinueButtonClicked();
            }
        });
        return view;
    }

    public interface GuestContinueListener {
        void onContinueButtonClicked();
    }
}
