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
 * Job: card type selection (CardTypeSelectionActivity): Visa and Mastercard return RESULT_OK at
 * once; Amex asks for its ZIP code, refuses an empty one and returns it under "postal_code".
 */
@RunWith(RobolectricTestRunner.class)
public class CardTypeSelectionTest {

    private CardTypeSelectionActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(CardTypeSelectionActivity.class).setup().get();
    }

    @Test
    public void visaAndMastercardReturnOkWithoutAZipCode() {
        activity.findViewById(R.id.visa_card_selection).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().hasExtra(CardTypeSelectionActivity.POSTAL_CODE_KEY));
        assertTrue(activity.isFinishing());

        CardTypeSelectionActivity other = Robolectric.buildActivity(CardTypeSelectionActivity.class).setup().get();
        other.findViewById(R.id.master_card_selection).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
    }

    @Test
    public void amexRefusesAnEmptyZipCodeAndReturnsTheOneTyped() {
        activity.findViewById(R.id.amex_card_selection).performClick();
        EditText zip = activity.findViewById(R.id.zip_code);
        assertEquals(View.VISIBLE, zip.getVisibility());
        activity.findViewById(R.id.next_button).performClick();
        assertNotNull(zip.getError());
        assertFalse(activity.isFinishing());

        zip.setText("02110");
        activity.findViewById(R.id.next_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("02110", shadowOf(activity).getResultIntent().getStringExtra(CardTypeSelectionActivity.POSTAL_CODE_KEY));
    }
}
