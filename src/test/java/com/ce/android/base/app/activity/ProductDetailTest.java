/*
 * Opens ProductDetailActivity directly with the extras the menu sends for the Omelette at store-2,
 * as user-1 signed in with the SDK's access token. The test then shares the item through the
 * Facebook option of the share bottom sheet. It checks that sharing starts CheckInResultActivity
 * with the item id as postId, and that the application's offer list then begins with the offer the
 * share earned.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ShareOptionFragmentBottom;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Product detail. The menu opens ProductDetailActivity for an item not sold on the mobile
 * channel (the seed's Omelette at store-2); sharing it on Facebook brings the content it earns.
 */
public class ProductDetailTest extends BackendTest {

    @Test
    public void sharingOnFacebookShowsTheCheckInResults() throws Exception {
        // The session is built by letting Jackson convert a two-key map into
        // AuthenticationResponse, with the token taken from the SDK context so backend calls are
        // accepted.
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(new ObjectMapper().convertValue(
                Map.of("accessToken", SDKContext.getContextInstance().getAccessToken(), "userId", "user-1"), AuthenticationResponse.class));
        // The extras GroupListingActivity.processItemClick sends.
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra("TITLE_KEY", "Omelette")
                .putExtra("SHORT_DESCRIPTION_KEY", (String) null).putExtra("LONG_DESCRIPTION_KEY", (String) null)
                .putExtra("store_id_key", "store-2").putExtra("ITEM_ID_KEY", "omelette").putExtra("external_id_key", (String) null)
                .putStringArrayListExtra("MEDIUM_IMAGE_KEY", new ArrayList<>()).putStringArrayListExtra("SMALL_IMAGE_KEY", new ArrayList<>());
        // Null descriptions and empty image lists are passed as the menu sends them, so the screen
        // must load with no images.
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        run();
        // The share button adds the bottom sheet tagged share_option_bottom; run() lets that
        // transaction finish before the fragment is looked up.
        product.findViewById(R.id.product_detail_share_button).performClick();
        run();
        ((ShareOptionFragmentBottom) product.getSupportFragmentManager().findFragmentByTag("share_option_bottom"))
                .requireView().findViewById(R.id.share_option_facebook).performClick();
        run();
        // The results screen is started plainly, not for a result, so getNextStartedActivity is
        // the one that sees it.
        Intent results = shadowOf(product).getNextStartedActivity();
        assertEquals(CheckInResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("omelette", results.getStringExtra("postId"));
        // Only the first offer's title is compared; wrapping it in a list makes a failure print it
        // in the same form as the expected value.
        assertEquals(List.of("Thanks for sharing our food"), List.of(IncentivioAplication.getIncentivioAplicationInstance().getOfferList().get(0).getTitle()));
    }
}
