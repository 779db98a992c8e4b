/*
 * Robolectric tests of the tier loyalty screen against the backend's seeded user, who holds 120
 * points on a ladder of Bronze from 0, Silver from 100 and Gold from 300. open builds the activity
 * through setup and then calls run(), and every text is read only after that call. sheetList
 * clicks a view, runs again, finds the bottom sheet by its tag and flattens its title, description
 * and list rows into one list. The tests cover the header, both sheets, a tier sheet rebuilt after
 * recreate, the top tier once the user's points are raised, and that destroying the screen leaves
 * no extra bound service connection.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tier loyalty (TireLoyaltyActivity, as the loyalty tab starts it): the tier, points and
 * progress to the next tier, the tier details sheet and the point history sheet.
 */
public class TireLoyaltyTest extends BackendTest {

    /**
     * run() follows setup so the point data requested while the screen starts is on screen before
     * any assertion reads it.
     */
    private TireLoyaltyActivity open() throws Exception {
        TireLoyaltyActivity activity = Robolectric.buildActivity(TireLoyaltyActivity.class,
                new Intent(app, TireLoyaltyActivity.class)).setup().get();
        run();
        return activity;
    }

    /**
     * Reads a TextView under any parent, so it serves both the activity's decor view and a sheet's
     * view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the view and hands back the texts of the list in the sheet it opens under that tag. */
    private List<String> sheetList(TireLoyaltyActivity activity, int click, String tag) throws Exception {
        activity.findViewById(click).performClick();
        run();
        // The cast and requireView both fail if no sheet was added under that tag or its view is
        // not yet created, which fails the test at this line.
        View sheet = ((BottomSheetDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
        LinearLayout list = sheet.findViewById(R.id.loyalty_sheet_list);
        List<String> texts = new ArrayList<>();
        // Title and description always come first, so callers compare the whole list or cut them
        // off with subList(2, ...).
        texts.add(text(sheet, R.id.loyalty_sheet_title));
        texts.add(text(sheet, R.id.loyalty_sheet_description));
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsTheTierThePointsAndTheProgressToTheNextTier() throws Exception {
        TireLoyaltyActivity activity = open();
        View root = activity.getWindow().getDecorView();
        // 120 points puts the user in Silver (from 100); Gold starts at 300, and 300 - 120 = 180
        // points away.
        assertEquals("120 Points", text(root, R.id.loyalty_points));
        assertEquals("Silver", text(root, R.id.loyalty_progress_title));
        assertEquals("180 Points away from", text(root, R.id.tire_text_view));
        assertEquals("Gold", text(root, R.id.next_status_text_view));
    }

    @Test
    public void theTierDetailsSheetListsTheTiers() throws Exception {
        // After title and description the tiers are listed from lowest to highest, and only the
        // user's current tier carries "(yours)".
        assertEquals(List.of("Silver", "180 Points away from Gold", "Bronze from 0 Points", "Silver from 100 Points (yours)",
                "Gold from 300 Points"), sheetList(open(), R.id.next_status_text_view, "tire_detail_fragment"));
    }

    @Test
    public void theTierDetailsSheetRebuiltAfterARotationKeepsItsTierAndLink() throws Exception {
        // The controller is kept rather than the activity so the screen can be recreated below.
        ActivityController<TireLoyaltyActivity> screen = Robolectric.buildActivity(TireLoyaltyActivity.class,
                new Intent(app, TireLoyaltyActivity.class)).setup();
        run();
        screen.get().findViewById(R.id.next_status_text_view).performClick();
        run();
        // recreate destroys and rebuilds the activity; the fragment manager restores the sheet
        // under the same tag, and the test checks the restored sheet still knows its tier and
        // still has a working link.
        screen.recreate();
        run();
        View sheet = ((BottomSheetDialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("tire_detail_fragment")).requireView();
        assertEquals("Silver", text(sheet, R.id.loyalty_sheet_title));
        sheet.findViewById(R.id.loyalty_sheet_link).performClick();
        // The link starts an activity whose data string is the URL held in the string resource.
        assertEquals(app.getString(R.string.loyalty_mile_stone_description_url), shadowOf(screen.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void viewHistoryListsTheUsersPoints() throws Exception {
        List<String> texts = sheetList(open(), R.id.loyalty_history_text_view, "pointsBottomSheetFragment");
        // subList(2, ...) drops title and description; the rows run oldest first, and 70 + 50 =
        // 120 matches the points in the header.
        assertEquals(List.of("2026-06-02 · Order at Main Street · +70", "2026-07-14 · Order at Harbour Road · +50"),
                texts.subList(2, texts.size()));
    }

    @Test
    public void atTheHighestTierThereIsNoNextTier() throws Exception {
        ((ObjectNode) backend.data().withArray("users").get(0)).put("points", 350);
        // With the user's points raised to 350, above Gold's 300, there is no next tier, so the
        // two progress lines switch to fixed wording.
        TireLoyaltyActivity activity = open();
        assertEquals("Gold", text(activity.getWindow().getDecorView(), R.id.loyalty_progress_title));
        assertEquals("You are at the", text(activity.getWindow().getDecorView(), R.id.tire_text_view));
        assertEquals("highest tier", text(activity.getWindow().getDecorView(), R.id.next_status_text_view));
    }

    @Test
    public void leavingTheScreenReleasesItsPointService() throws Exception {
        // The count is taken first so connections bound before the screen existed do not affect
        // the comparison.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        ActivityController<TireLoyaltyActivity> screen = Robolectric.buildActivity(TireLoyaltyActivity.class,
                new Intent(app, TireLoyaltyActivity.class)).setup();
        run();
        // After the full pause, stop and destroy sequence, a count back at the baseline means
        // every connection the screen bound was released.
        screen.pause().stop().destroy();
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }
}
