/*
 * Switches the brand to custom punch loyalty and opens the loyalty tab, then clicks its card
 * image. It builds CustomLoyaltyImageViewActivity from the intent that click started and checks
 * that the image is visible. It also checks that the action bar's back button finishes the screen.
 */
package com.ce.android.base.app.activity;

import android.view.View;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.ce.android.base.app.util.brand.IBrandProperties.LoyaltyMode;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Custom loyalty image (CustomLoyaltyImageViewActivity), opened from the card image of the
 * custom punch loyalty tab: the image shows and back closes it.
 */
public class CustomLoyaltyImageViewTest extends TabHostTest {

    @Test
    public void theCustomPunchTabsCardOpensTheImageAndBackClosesIt() throws Exception {
        // brand() is called before openTab, so the tab is built under the custom punch mode rather
        // than the brand's default.
        brand(new BrandProperties(app) {
            @Override
            public LoyaltyMode getLoyaltyMode() {
                return LoyaltyMode.CUSTOM_LOYALTY_PUNCH;
            }
        });
        FragmentHostActivity tab = openTab(R.id.main_tab_loyalty);
        tab.findViewById(R.id.loyalty_summary_card_image).performClick();
        CustomLoyaltyImageViewActivity activity = Robolectric.buildActivity(CustomLoyaltyImageViewActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_loyalty_image_view).getVisibility());
        activity.findViewById(R.id.action_bar_back_image_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
