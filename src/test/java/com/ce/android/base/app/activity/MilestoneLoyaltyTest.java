/*
 * Drives the milestone loyalty screen under Robolectric against the backend server the tests run
 * with. Each test builds the activity from a plain Intent and calls run() so the screen's requests
 * finish. It then reads the points, milestone title and status text views, or counts the
 * application's bound service connections. When the access token is one the backend refuses, the
 * screen falls back to zero points and keeps its generic title.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.sdk.BackendTest;
import com.incentivio.sdk.configs.SDKContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Milestone loyalty (MilestoneLoyaltyActivity, as the loyalty tab starts it, with MilestoneFragment).
 */
public class MilestoneLoyaltyTest extends BackendTest {

    /**
     * setup() takes the activity through create, start and resume. The run() after it lets the
     * loyalty request that the screen started complete, so the text views hold the server's answer
     * before the caller reads them.
     */
    private MilestoneLoyaltyActivity open() throws Exception {
        MilestoneLoyaltyActivity activity = Robolectric.buildActivity(MilestoneLoyaltyActivity.class,
                new Intent(app, MilestoneLoyaltyActivity.class)).setup().get();
        run();
        return activity;
    }

    private static String text(MilestoneLoyaltyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePointsAndTheMilestoneReached() throws Exception {
        MilestoneLoyaltyActivity activity = open();
        assertEquals("120 Points", text(activity, R.id.loyalty_points));
        assertEquals("Silver", text(activity, R.id.loyalty_progress_title));
        assertTrue(text(activity, R.id.loyalty_progress_status).startsWith("Milestone reached: Free side\n130 Points to Free meal"));
    }

    @Test
    public void theServersErrorShowsZeroPoints() throws Exception {
        // Replacing the SDK's access token with one the backend rejects makes the loyalty call
        // fail, so the screen never receives a points total.
        SDKContext.getContextInstance().setAccessToken("expired-token");
        MilestoneLoyaltyActivity activity = open();
        assertEquals("0 Point", text(activity, R.id.loyalty_points));
        assertEquals("Loyalty", text(activity, R.id.action_bar_title));
    }

    @Test
    public void leavingTheScreenReleasesItsPointService() throws Exception {
        // The number of bound connections before the screen exists is the baseline. Once the
        // screen is destroyed, the count must return to it, so every connection the screen opened
        // has to be released on teardown.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        ActivityController<MilestoneLoyaltyActivity> screen = Robolectric.buildActivity(MilestoneLoyaltyActivity.class,
                new Intent(app, MilestoneLoyaltyActivity.class)).setup();
        run();
        // Runs the full teardown order (pause, stop, destroy) that leaving the screen goes
        // through.
        screen.pause().stop().destroy();
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }
}
