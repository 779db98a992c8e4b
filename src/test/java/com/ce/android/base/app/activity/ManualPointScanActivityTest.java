/*
 * Drives ManualPointScanActivity through its code field and button. The scan helper types the
 * code, checks that the next intent carries it as checkInCode, builds ScanProductResultActivity
 * from that intent and runs the backend request it makes. Tests then compare the result texts with
 * the points of the backend's first user, who starts with 120.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.sdk.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Manual point scan; a typed code reaches the points endpoint and the result screen shows
 * the points it added.
 */
public class ManualPointScanActivityTest extends BackendTest {

    /** Types the code on the screen the check-in tab opens, and opens the result screen it starts. */
    private ScanProductResultActivity scan(String code) throws Exception {
        ManualPointScanActivity activity = Robolectric.buildActivity(ManualPointScanActivity.class,
                new Intent(app, ManualPointScanActivity.class)).setup().get();
        ((TextView) activity.findViewById(R.id.code)).setText(code);
        // The click only starts the result screen; the points request runs once that screen is set
        // up and run() is called.
        activity.findViewById(R.id.operationButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(code, next.getStringExtra("checkInCode"));
        ScanProductResultActivity result = Robolectric.buildActivity(ScanProductResultActivity.class, next).setup().get();
        run();
        return result;
    }

    @Test
    public void aTypedCodeAddsItsPointsAndTheResultShowsThem() throws Exception {
        ScanProductResultActivity result = scan("RCPT-1001");
        assertEquals("25 points added. You have 145 points.",
                ((TextView) result.findViewById(R.id.scanProductResultNotification)).getText().toString());
        // 120 seed points plus the 25 for this code gives 145 on the server.
        assertEquals(145, backend.data().withArray("users").get(0).path("points").asInt());
    }

    @Test
    public void anUnknownCodeShowsTheServersMessageAndAnEmptyOneIsRefused() throws Exception {
        ScanProductResultActivity result = scan("NOPE-1");
        assertEquals("We don't know the code NOPE-1", ((TextView) result.findViewById(R.id.noResultNotification)).getText().toString());
        // An unknown code leaves the seed 120 points unchanged.
        assertEquals(120, backend.data().withArray("users").get(0).path("points").asInt());

        ManualPointScanActivity activity = Robolectric.buildActivity(ManualPointScanActivity.class).setup().get();
        activity.findViewById(R.id.operationButton).performClick();
        // With the field empty the button sets this error on it and starts no screen, as the next
        // check confirms.
        assertEquals("Please enter code", ((TextView) activity.findViewById(R.id.code)).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
