/*
 * Opens AddressesActivity for the signed-in user and checks its list against the backend's
 * "addresses" store, keyed by user id "user-1". Adding and deleting go through
 * AddNewAddressFragment, looked up by its tag after run(), and each change must show in both the
 * list and the store. A blank required field is refused before anything is sent, and an expired
 * token shows the server's error with an empty list.
 */
package com.ce.android.base.app.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.AddNewAddressFragment;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.incentivio.sdk.configs.SDKContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Delivery addresses (AddressesActivity with AddNewAddressFragment): list, add and delete the
 * signed-in user's addresses.
 */
public class AddressesActivityTest extends BackendTest {

    private AddressesActivity activity;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(AddressesActivity.class).setup().get();
        run();
    }

    private ListView list() {
        return activity.findViewById(R.id.addresses_list_view);
    }

    /**
     * Builds one row directly from the adapter, so the text can be read without laying out the
     * list.
     */
    private String street(int position) {
        return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(R.id.address_item_title)).getText().toString();
    }

    /**
     * run() comes first so the fragment's transaction has been carried out and the tag lookup
     * finds it.
     */
    private AddNewAddressFragment dialog() throws Exception {
        run();
        return (AddNewAddressFragment) activity.getSupportFragmentManager().findFragmentByTag(AddNewAddressFragment.TAG);
    }

    private void type(AddNewAddressFragment dialog, int id, String text) {
        ((EditText) dialog.requireView().findViewById(id)).setText(text);
    }

    /**
     * The user's stored addresses as a JSON array, in list order.
     */
    private JsonNode stored() {
        return backend.data().get("addresses").get("user-1");
    }

    @Test
    public void listAddAndDeleteAnAddress() throws Exception {
        open();
        // The user starts with exactly one address.
        assertEquals(1, list().getCount());
        assertEquals("12 Oak Street", street(0));

        activity.findViewById(R.id.my_addresses_button).performClick();
        AddNewAddressFragment add = dialog();
        type(add, R.id.add_address_street1_edit_text, "5 Elm Road");
        type(add, R.id.add_address_city_edit_text, "Springfield");
        type(add, R.id.add_address_state_edit_text, "IL");
        type(add, R.id.add_address_postal_code_edit_text, "62704");
        add.requireView().findViewById(R.id.add_address_save_button).performClick();
        run();
        assertEquals(2, list().getCount());
        // The new address is appended after the existing one, and its postal code reaches the
        // store unchanged.
        assertEquals("5 Elm Road", street(1));
        assertEquals("62704", stored().get(1).path("postalCode").asText());

        // Tapping a saved address reopens the same fragment with that address and a delete button.
        list().performItemClick(null, 0, 0);
        AddNewAddressFragment saved = dialog();
        saved.requireView().findViewById(R.id.add_address_delete_button).performClick();
        run();
        assertEquals(1, list().getCount());
        // With the first address deleted, the new one moves up to position 0 and the store keeps
        // one entry.
        assertEquals("5 Elm Road", street(0));
        assertEquals(1, stored().size());
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() throws Exception {
        open();
        activity.findViewById(R.id.my_addresses_button).performClick();
        AddNewAddressFragment add = dialog();
        type(add, R.id.add_address_street1_edit_text, "5 Elm Road");
        type(add, R.id.add_address_state_edit_text, "IL");
        type(add, R.id.add_address_postal_code_edit_text, "62704");
        add.requireView().findViewById(R.id.add_address_save_button).performClick();
        run();
        // City was left blank, so it gets the required-field error.
        assertEquals(activity.getString(R.string.add_address_required_field_error),
                ((EditText) add.requireView().findViewById(R.id.add_address_city_edit_text)).getError().toString());
        assertNull(((EditText) add.requireView().findViewById(R.id.add_address_street2_edit_text)).getError());
        // The refused save stored nothing.
        assertEquals(1, stored().size());
    }

    @Test
    public void anExpiredSessionShowsTheServersMessage() throws Exception {
        // A token the server no longer accepts, set before the screen loads its addresses.
        SDKContext.getContextInstance().setAccessToken("expired");
        open();
        CustomAlertDialog alert = (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        // The server's error code is shown as it comes.
        assertEquals("invalid_token", alert.getMessage());
        assertEquals(0, list().getCount());
    }
}
