/*
 * Tests CreditCardListActivity as opened with a HEARTLAND payment method and a key, built by
 * openList() before each test. One test opens the first card's edit screen, confirms a delete
 * there and hands the edit screen's result back to the list. It checks that the backend no longer
 * holds card-1 and that the list shows one card and a deletion message. The other empties the
 * backend's cards and checks that the list starts the add-card screen with the key passed on.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card list (CreditCardListActivity, as the payment screen starts it): the user's saved
 * cards, deleting one through the edit screen, the add screen opened when there is none (the
 * default picked in the list is the settings test in AddCreditCardTest).
 */
public class CreditCardListTest extends BackendTest {

    private CreditCardListActivity list;

    @Before
    public void openList() throws Exception {
        list = Robolectric.buildActivity(CreditCardListActivity.class, new Intent(app, CreditCardListActivity.class)
                .putExtra("extra_payment_method", "HEARTLAND").putExtra("extra_payment_key", "pkapi_cert_demo")).setup().get();
        run();
    }

    /**
     * A ListView creates row views only when laid out, so each call measures it with unspecified
     * specs and lays it out at 1000x2000 before rows are read.
     */
    private ListView rows() {
        ListView view = list.findViewById(R.id.lv_cards_list);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 2000);
        return view;
    }

    @Test
    public void aCardDeletedFromItsEditScreenIsGoneOnTheServerAndFromTheList() throws Exception {
        // The first row is taken to be card-1, the id the loop below checks is gone.
        rows().getChildAt(0).findViewById(R.id.btn_edit_card).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        AddCreditCardActivity editScreen = Robolectric.buildActivity(AddCreditCardActivity.class, edit).setup().get();
        run();
        editScreen.findViewById(R.id.btn_delete).performClick();
        run();
        ((CustomAlertDialog) editScreen.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG))
                .getDialog().findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        run();
        for (JsonNode card : backend.data().withArray("cards")) {
            assertTrue(!card.path("paymentInstrumentId").asText().equals("card-1"));
        }
        // Results do not pass between two separately built activities, so the edit screen's result
        // intent is delivered to the list by hand, paired with the intent it was started with.
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(editScreen).getResultIntent());
        run();
        assertEquals(1, rows().getAdapter().getCount());
        assertEquals("The card was deleted.", ((CustomAlertDialog) list.getSupportFragmentManager()
                .findFragmentByTag(CustomAlertDialog.TAG)).getMessage());
    }

    @Test
    public void withNoSavedCardTheAddCardScreenOpensWithThePaymentExtras() throws Exception {
        backend.data().withArray("cards").removeAll();
        // The list from openList() was built while cards existed, so a new one is built after
        // clearing them.
        list = Robolectric.buildActivity(CreditCardListActivity.class, new Intent(app, CreditCardListActivity.class)
                .putExtra("extra_payment_method", "HEARTLAND").putExtra("extra_payment_key", "pkapi_cert_demo")).setup().get();
        run();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddCreditCardActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("pkapi_cert_demo", add.getStringExtra("extra_payment_key"));
    }
}
