/*
 * Exercises the card-type picker on its own. A fresh CardTypeSelectionActivity is built before
 * each test. One test picks Visa and checks that the screen finishes with RESULT_OK and no
 * postal-code extra. The other picks Amex and checks that an empty ZIP leaves an error and keeps
 * the screen open.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ce.android.base.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Card type selection (CardTypeSelectionActivity): Visa returns RESULT_OK at once; Amex asks for
 * its ZIP code and refuses an empty one (the ZIP it returns is the hosted page's test).
 */
@RunWith(RobolectricTestRunner.class)
public class CardTypeSelectionTest {

    private CardTypeSelectionActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(CardTypeSelectionActivity.class).setup().get();
    }

    @Test
    public void visaReturnsOkWithoutAZipCode() {
        activity.findViewById(R.id.visa_card_selection).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Visa skips the ZIP step, so its result intent must lack POSTAL_CODE_KEY entirely, not
        // merely hold an empty value.
        assertFalse(shadowOf(activity).getResultIntent().hasExtra(CardTypeSelectionActivity.POSTAL_CODE_KEY));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void amexRefusesAnEmptyZipCode() {
        // Picking Amex reveals the ZIP field instead of finishing, which the visibility check
        // below confirms.
        activity.findViewById(R.id.amex_card_selection).performClick();
        EditText zip = activity.findViewById(R.id.zip_code);
        assertEquals(View.VISIBLE, zip.getVisibility());
        // Next is pressed with the ZIP field never filled, so validation sees an empty value.
        activity.findViewById(R.id.next_button).performClick();
        assertNotNull(zip.getError());
        assertFalse(activity.isFinishing());
    }
}
