package com.ce.android.base.app.fragment;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the guest gift card lookup sheet (GuestGiftCardBottomSheet, shown by a screen that listens
 * for the card found), against the gift cards the backend holds; the PIN is asked for, as the app
 * config's gift card security code is on.
 */
public class GuestGiftCardBottomSheetTest extends BackendTest {

    private GuestGiftCardBottomSheet sheet;
    private String found;

    @Before
    public void showSheet() throws Exception {
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        sheet = new GuestGiftCardBottomSheet();
        sheet.setListener(cardNo -> found = cardNo);
        sheet.show(host.getSupportFragmentManager(), GuestGiftCardBottomSheet.Companion.getTAG());
        shadowOf(host.getMainLooper()).idle();
    }

    private void lookUp(String number, String pin) throws Exception {
        ((EditText) sheet.requireView().findViewById(R.id.edit_text_bottom_sheet_guest_gift_card_number)).setText(number);
        ((EditText) sheet.requireView().findViewById(R.id.edit_text_bottom_sheet_guest_gift_card_pin)).setText(pin);
        sheet.requireView().findViewById(R.id.button_layout_checkout).performClick();
        run();
    }

    @Test
    public void aCardsNumberAndPinFindItAndCloseTheSheet() throws Exception {
        lookUp("6006491234567890", "1234");
        assertEquals("6006491234567890", found);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void anUnknownNumberShowsTheServersMessage() throws Exception {
        lookUp("6006490000000000", "1234");
        assertNull(found);
        assertEquals("No gift card with that number", ((CustomAlertDialog) sheet.requireActivity().getSupportFragmentManager()
                .findFragmentByTag(CustomAlertDialog.TAG)).getMessage());
    }

    @Test
    public void anEmptyPinIsRefusedInItsField() throws Exception {
        lookUp("6006491234567890", "");
        assertNull(found);
        assertEquals("Enter the card's PIN.", ((EditText) sheet.requireView()
                .findViewById(R.id.edit_text_bottom_sheet_guest_gift_card_pin)).getError().toString());
    }
}
