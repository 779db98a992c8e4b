/*
 * Shows a five-field address form in a dialog and talks to AddressesService through a local
 * binding. The service is bound when the fragment is created and unbound when it is destroyed;
 * once connected it reports results back here. Save builds an Address from the trimmed fields and
 * asks the service to add it, while Delete asks it to delete the address at the given position. A
 * success dismisses the dialog, which then notifies the DismissListener; an error is shown in an
 * alert and the dialog stays open.
 */
package com.ce.android.base.app.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.addresses.AddressUpdateListener;
import com.ce.sdk.services.addresses.AddressesService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.List;

/**
 * A dialog to add a delivery address or, for one of the saved addresses, to see and delete it.
 * The DismissListener is told when it closes, so that the list is read again.
 */
public class AddNewAddressFragment extends DialogFragment implements View.OnClickListener, AddressUpdateListener {

    public static final String TAG = AddNewAddressFragment.class.getSimpleName();

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Set by getInstance and used for binding, styling and error text. It must stay valid from
     * onCreate to onDestroy, which bind and unbind through it.
     */
    private Context context;
    private List<Address> addressesList;
    private int position;
    private boolean isSavedAddress;
    private boolean isDeleteEnabled;
    private DismissListener dismissListener;
    private AddressesService addressesService;
    private EditText[] fields;

    /**
     * Keeps the connected service and makes this fragment its update listener, so the answers to
     * both add and delete arrive in the callbacks below.
     */
    private final ServiceConnection addressesServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            addressesService = (AddressesService) ((LocalBinder) service).getService();
            addressesService.setAddressUpdateListener(AddNewAddressFragment.this);
        }

        public void onServiceDisconnected(ComponentName name) {
            // Called when the connection is lost, not on unbindService; the reference is dropped.
            addressesService = null;
        }
    };

    /**
     * A new address when addressesList is null; otherwise the address at position, shown as
     * saved (isSavedAddress) and with its delete button (isDeleteEnabled).
     */
    public static AddNewAddressFragment getInstance(Context context, List<Address> addressesList, int position,
            boolean isSavedAddress, boolean isDeleteEnabled, DismissListener dismissListener) {
        // Each value is kept as given. addressesList and position are read only when
        // isSavedAddress is true or Delete is pressed.
        AddNewAddressFragment fragment = new AddNewAddressFragment();
        fragment.context = context;
        fragment.addressesList = addressesList;
        fragment.position = position;
        fragment.isSavedAddress = isSavedAddress;
        fragment.isDeleteEnabled = isDeleteEnabled;
        fragment.dismissListener = dismissListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE starts the service if needed; the binding is released in onDestroy.
        context.bindService(new Intent(context, AddressesService.class), addressesServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_address, container, false);
        TextView title = view.findViewById(R.id.add_address_title);
        title.setText(isSavedAddress ? R.string.add_address_saved_title : R.string.add_address_title);
        CommonUtils.setTextViewStyle(context, title, TextViewUtils.TextViewTypes.SETTINGS_ADDRESSES_TITLE);
        // street1, street2, city, state and postal code; all but street2 are required
        fields = new EditText[]{view.findViewById(R.id.add_address_street1_edit_text),
                view.findViewById(R.id.add_address_street2_edit_text), view.findViewById(R.id.add_address_city_edit_text),
                view.findViewById(R.id.add_address_state_edit_text), view.findViewById(R.id.add_address_postal_code_edit_text)};
        Button saveButton = view.findViewById(R.id.add_address_save_button);
        Button deleteButton = view.findViewById(R.id.add_address_delete_button);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        CommonUtils.setTextViewStyle(context, deleteButton, TextViewUtils.TextViewTypes.SETTINGS_ADDRESSES_DELETE_BTN);
        deleteButton.setVisibility(isDeleteEnabled ? View.VISIBLE : View.GONE);
        // A saved address is shown read-only. Each field gets the matching value and is disabled,
        // and Save is hidden, so only Delete, if enabled, can act.
        if (isSavedAddress) {
            Address address = addressesList.get(position);
            // Same order as fields, so values[i] lands in fields[i].
            String[] values = {address.getStreet1(), address.getStreet2(), address.getCity(), address.getState(), address.getPostalCode()};
            for (int i = 0; i < fields.length; i++) {
                fields[i].setText(values[i]);
                fields[i].setEnabled(false);
            }
            saveButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            // Any other click is Save, since only the two buttons use this listener.
            if (v.getId() == R.id.add_address_delete_button) {
                addressesService.deleteAddress(addressesList.get(position).getAddressId());
            } else if (isFilled()) {
                Address address = new Address();
                address.setStreet1(text(0));
                address.setStreet2(text(1));
                address.setCity(text(2));
                address.setState(text(3));
                address.setPostalCode(text(4));
                addressesService.addAddress(address);
            }
        } catch (IncentivioException e) {
            // Errors thrown by the call itself are only logged; errors the service reports later
            // arrive in onAddressUpdateError.
            Log.e(TAG, e.getErrorMessage());
        }
    }

    /**
     * Marks each empty required field; true when there is none.
     */
    private boolean isFilled() {
        boolean filled = true;
        for (int i = 0; i < fields.length; i++) {
            // Index 1 is street2, the only optional field. The loop keeps going after a miss, so
            // that, e.g., an empty city and an empty postal code both show the error at once.
            if (i != 1 && text(i).isEmpty()) {
                fields[i].setError(getString(R.string.add_address_required_field_error));
                filled = false;
            }
        }
        return filled;
    }

    private String text(int field) {
        // Trimmed, so a field holding only spaces counts as empty.
        return fields[field].getText().toString().trim();
    }

    @Override
    public void onAddressUpdateSuccess(Address address) {
        // Allows state loss because the answer may come after the fragment's state has been saved,
        // when a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onAddressUpdateError(IncentivioException e) {
        // The dialog is left open, and the alert is shown through the parent fragment manager.
        CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                e.getErrorDescription(context));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null-checked since getInstance may be given no listener.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService in onCreate, using the same connection object.
        context.unbindService(addressesServiceConnection);
    }
}
