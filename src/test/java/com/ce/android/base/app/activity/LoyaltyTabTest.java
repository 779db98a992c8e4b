/*
 * Checks the loyalty, member card and impact tabs through openTab, on a brand whose loyalty and
 * card modes come from two fields read at call time. Each test sets a field, then opens a tab to
 * see that mode. Text assertions compare against the user's points and punches from the backend.
 * Milestone and tier modes are checked by the activity the tab starts.
 */
package com.ce.android.base.app.activity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.ce.android.base.app.util.brand.IBrandProperties.LoyaltyMode;
import com.ce.android.base.app.util.brand.IBrandProperties.MemberCardMode;
import com.incentivio.sdk.configs.SDKContext;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loyalty tab (MainActivity's loyalty entry) in each loyalty mode the brand can set, the
 * member card tab in each card mode and "your impact" (their entries): each shows the user's points
 * or punches from the server; the milestone and tier modes open their screens.
 */
public class LoyaltyTabTest extends TabHostTest {

    /**
     * Returned by the overridden brand getter each time it is called; null until a test sets it.
     */
    private LoyaltyMode loyaltyMode;
    private MemberCardMode memberCardMode;

    @Before
    public void switchableBrand() {
        // The anonymous subclass keeps BrandProperties' other settings and overrides only the two
        // mode getters.
        brand(new BrandProperties(app) {
            @Override
            public LoyaltyMode getLoyaltyMode() {
                return loyaltyMode;
            }

            @Override
            public MemberCardMode getMemberCardMode() {
                return memberCardMode;
            }
        });
    }

    /**
     * Sets the mode before the tab opens, since the tab reads it while building, then returns the
     * summary text.
     */
    private String loyaltyTab(LoyaltyMode mode) throws Exception {
        loyaltyMode = mode;
        return text(openTab(R.id.main_tab_loyalty), R.id.loyalty_summary_text);
    }

    @Test
    public void theLoyaltyTabShowsPointsOrPunchesInEachMode() throws Exception {
        assertEquals("120 Points", loyaltyTab(LoyaltyMode.LOYALTY_MODE_POINT));
        assertEquals("4 of 10 punches", loyaltyTab(LoyaltyMode.LOYALTY_MODE_PUNCH));
        // The custom punch mode shows the same text as the plain punch mode.
        assertEquals("4 of 10 punches", loyaltyTab(LoyaltyMode.CUSTOM_LOYALTY_PUNCH));
    }

    @Test
    public void milestoneAndTierModesOpenTheirScreens() throws Exception {
        loyaltyMode = LoyaltyMode.MILESTONE_LOYALTY;
        assertEquals(MilestoneLoyaltyActivity.class.getName(),
                shadowOf(openTab(R.id.main_tab_loyalty)).getNextStartedActivity().getComponent().getClassName());
        loyaltyMode = LoyaltyMode.TIER_LOYALTY;
        assertEquals(TireLoyaltyActivity.class.getName(),
                shadowOf(openTab(R.id.main_tab_loyalty)).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCardTabShowsTheCardAndItsPoints() throws Exception {
        memberCardMode = MemberCardMode.LOYALTY_MODE_CARD_ID;
        assertEquals("CI-USER-1", text(openTab(R.id.main_tab_loyalty_card), R.id.check_in_code_text));
        memberCardMode = MemberCardMode.LOYALTY_MODE_CARD_ID_POINTS;
        // In the points card mode the card tab shows the points; the impact tab shows the same
        // points with the visit count.
        assertEquals("120 points on your card", text(openTab(R.id.main_tab_loyalty_card), R.id.loyalty_summary_text));
        assertEquals("120 points earned over 2 visits", text(openTab(R.id.main_tab_your_impact), R.id.loyalty_summary_text));
    }

    @Test
    public void aBalanceTheServerRefusesShowsNothing() throws Exception {
        // A token the backend refuses makes the balance request fail, and the tab falls back to
        // its empty text.
        SDKContext.getContextInstance().setAccessToken("revoked-token");
        assertEquals("Nothing to show", loyaltyTab(LoyaltyMode.LOYALTY_MODE_POINT));
    }
}
