/*
 * Lists saved addresses as two-line rows, the first street line as the title and the rest of the
 * address joined below it.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.incentivio.sdk.data.jackson.Address;

import java.util.List;

/**
 * The user's delivery addresses in AddressesActivity: the street as the title, the rest below.
 */
public class AddressesAdaptor extends ArrayAdapter<Address> {

    public AddressesAdaptor(Context context, List<Address> addresses) {
        super(context, R.layout.addresses_list_item, addresses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; only a missing one is inflated.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.addresses_list_item, parent, false);
        }
        Address address = getItem(position);
        TextView title = convertView.findViewById(R.id.address_item_title);
        TextView details = convertView.findViewById(R.id.address_item_details);
        // Styles are applied on every bind, to new and recycled rows alike.
        CommonUtils.setTextViewStyle(getContext(), title, TextViewUtils.TextViewTypes.SETTINGS_ADDRESSES_TITLE);
        CommonUtils.setTextViewStyle(getContext(), details, TextViewUtils.TextViewTypes.SETTINGS_ADDRESSES_DETAILS);
        title.setText(address.getStreet1());
        // For street2 "Apt 4", city "Austin", state "TX" and postal code "78701", the details read
        // "Apt 4, Austin, TX 78701". With no street2 they read "Austin, TX 78701".
        StringBuilder sb = new StringBuilder();
        // A null or empty second street line is skipped, together with its comma.
        if (address.getStreet2() != null && !address.getStreet2().isEmpty()) {
            sb.append(address.getStreet2()).append(", ");
        }
        sb.append(address.getCity()).append(", ").append(address.getState()).append(" ").append(address.getPostalCode());
        details.setText(sb);
        return convertView;
    }
}
