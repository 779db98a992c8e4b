/*
 * Exercises the offer detail screen as each caller opens it: a tab hosted in a bare
 * FragmentActivity whose row click yields the Intent, the check-in result list, or an Intent built
 * the way checkout builds it. Offers live in the backend's JSON "offers" array, keyed by
 * distributedOfferId. Tests read or modify that tree directly, both to set up a case and to see
 * what save, delete and apply did on the server. A session carrying the SDK's current access token
 * is stored before each test so the screen's calls are authorized.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.HomeFragment;
import com.ce.android.base.app.fragment.MessagesFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.data.jackson.order.AddOrderItemRequest;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.OrderOfferRequest;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offer detail (OfferDetailActivity), opened from the messages and home tabs, the check-in
 * results and the checkout: its text and image, save and delete on the server, applying it to the
 * current order, and an expired offer.
 */
@Config(qualifiers = "h1000dp")
public class OfferDetailActivityTest extends BackendTest {

    /**
     * The application's session must carry the same access token the SDK context holds. Jackson
     * converts the two-entry map into an AuthenticationResponse instead of setting fields one by
     * one.
     */
    @Before
    public void saveSession() {
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(new ObjectMapper().convertValue(
                Map.of("accessToken", SDKContext.getContextInstance().getAccessToken(), "userId", "user-1"), AuthenticationResponse.class));
    }

    /**
     * Returns the node held inside the backend's data, not a copy. A test can therefore read a
     * status the screen changed and can also change it, as the deleted-offer test does. Returns
     * null when no offer has that id.
     */
    private JsonNode offer(String id) {
        for (JsonNode offer : backend.data().withArray("offers")) {
            if (offer.path("distributedOfferId").asText().equals(id)) {
                return offer;
            }
        }
        return null;
    }

    /** The tab in a plain activity (as TabFragmentsTest hosts it); its row is tapped, and the detail opened by the Intent the tab sends. */
    private OfferDetailActivity openFromTab(Fragment tab, int row) throws Exception {
        // A bare FragmentActivity is enough to host the tab, and setup() brings it to resumed so
        // the fragment inflates and loads its list.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // commitNow attaches the tab synchronously, so its views exist before run() delivers the
        // list data.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        run();
        ((RecyclerView) host.findViewById(R.id.tab_list_recycler_view)).getChildAt(row).performClick();
        // The row click only records the Intent it starts. Pausing the host mirrors leaving it,
        // and getNextStartedActivity hands that recorded Intent over to build the real
        // OfferDetailActivity.
        controller.pause();
        OfferDetailActivity activity = Robolectric.buildActivity(OfferDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        run();
        return activity;
    }

    private static String text(OfferDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anOfferFromTheMessagesTabShowsItsTextAndImageAndIsSaved() throws Exception {
        MessagesFragment tab = new MessagesFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("refresh_messages_fragment", true);
        tab.setArguments(arguments);
        // Row 3 of the messages list is the do-1 offer, the one whose server status the save below
        // changes.
        OfferDetailActivity activity = openFromTab(tab, 3);
        assertEquals("Free drink", text(activity, R.id.offer_title));
        assertEquals("A free drink with any meal", text(activity, R.id.offer_detail));
        assertEquals("Any fountain drink, any size.", text(activity, R.id.offer_duration));
        ImageView image = activity.findViewById(R.id.offer_image);
        // The image arrives off the main thread. The loop therefore waits up to 100 x 50 ms = 5 s
        // for the progress view to stop being VISIBLE, idling the main looper each round so the
        // loaded bitmap is delivered.
        for (int i = 0; i < 100 && activity.findViewById(R.id.details_progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The offer's image (24 x 12), not the default one.
        assertEquals(24, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(12, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        // Saving sets the offer's status to SAVED on the server and then closes the screen.
        activity.findViewById(R.id.view_favorite).performClick();
        run();
        assertEquals("SAVED", offer("do-1").path("status").asText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOfferFromTheHomeTabIsDeleted() throws Exception {
        // Row 1 of the home tab is the do-2 offer, titled 10% off.
        OfferDetailActivity activity = openFromTab(new HomeFragment(), 1);
        assertEquals("10% off", text(activity, R.id.offer_title));
        activity.findViewById(R.id.view_delete).performClick();
        run();
        assertEquals("DELETED", offer("do-2").path("status").asText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOfferTheServerNoLongerHasShowsAnError() throws Exception {
        // The offer is marked DELETED on the server before the tap, so the save request fails.
        OfferDetailActivity activity = openFromTab(new HomeFragment(), 1);
        ((ObjectNode) offer("do-2")).put("status", "DELETED");
        activity.findViewById(R.id.view_favorite).performClick();
        run();
        // The failed save leaves the status untouched, shows the alert dialog under
        // CustomAlertDialog.TAG and keeps the screen open.
        assertEquals("DELETED", offer("do-2").path("status").asText());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOfferAppliedAtCheckoutLowersTheOrdersTotal() throws Exception {
        // Two burgers go onto a new server order through the SDK's add service. The response's
        // order id and items are kept to build the offer request the way the cart does.
        AddOrderItemRequest burger = new AddOrderItemRequest();
        burger.setCatalogId("lunch");
        burger.setGroupId("burgers");
        burger.setItemId("burger");
        burger.setQuantity(2);
        final AddOrderItemResponse[] added = new AddOrderItemResponse[1];
        AddOrderItemService service = bind(AddOrderItemService.class);
        service.setAddOrderItemListener(new AddOrderItemListener() {
            public void onOrderItemAddSuccess(AddOrderItemResponse response) { added[0] = response; }
            public void onOrderItemAddError(IncentivioException e) { }
        });
        service.addOrderItem(null, burger);
        run();
        // As the cart hands the order over before its offers are chosen.
        OrderOfferRequest request = new OrderOfferRequest();
        request.setOrderItems(added[0].getOrderItems());
        OrderManager.getOrderManagerInstance().setOrderID(added[0].getOrderId());
        OrderManager.getOrderManagerInstance().setOrderOfferRequest(request);
        // The total read straight from the server before the offer is applied is the reference for
        // the discount.
        double before = backendTotal(added[0].getOrderId());

        // Only the ids and title are set on the offer. CommonUtils.getSelectedOffer wraps it into
        // the extra that, together with is_coming_from_checkout, opens the screen in checkout
        // mode.
        DistributedOfferResponse offer = new ObjectMapper().convertValue(Map.of("distributedOfferId", "do-2off",
                "offerId", "offer-2off", "title", "$2 off any order"), DistributedOfferResponse.class);
        Intent intent = new Intent(app, OfferDetailActivity.class).putExtra("is_coming_from_checkout", true)
                .putExtra("offer_selected_content", CommonUtils.getSelectedOffer(offer, null, null));
        OfferDetailActivity activity = Robolectric.buildActivity(OfferDetailActivity.class, intent).setup().get();
        run();
        // Use now applies the offer to OrderManager's current order on the server and closes the
        // screen.
        activity.findViewById(R.id.btn_use_now).performClick();
        run();
        // The $2 discount lowers the displayed total by 2.16, which is 2.00 plus the 8% tax on it
        // (2.00 x 1.08). The 0.001 delta absorbs floating-point error in the double totals.
        assertEquals(before - 2.16, backendTotal(added[0].getOrderId()), 0.001);
        assertTrue(activity.isFinishing());
    }

    /** The order's total on the server, as its order view answers it. */
    private double backendTotal(String orderId) throws Exception {
        // Reads the order over HTTP with the SDK's bearer token, so the check sees what the server
        // stored rather than anything the app holds.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + BackendServer.API + "/orders/" + orderId).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + SDKContext.getContextInstance().getAccessToken());
        return new ObjectMapper().readTree(connection.getInputStream()).path("orderTotal").path("displayTotal").asDouble();
    }

    @Test
    public void anExpiredOfferFromTheCheckInResultsShowsItsEndAndOnlyDelete() throws Exception {
        // The check-in result list is fed from the application's offer list, here only the expired
        // do-4 offer, so item 0 is that offer.
        IncentivioAplication.getIncentivioAplicationInstance().setOfferList(List.of(
                new ObjectMapper().treeToValue(offer("do-4"), DistributedOfferResponse.class)));
        CheckInResultActivity results = Robolectric.buildActivity(CheckInResultActivity.class, new Intent(app,
                CheckInResultActivity.class).putExtra("cameFrom", "offer").putExtra("postId", "do-1")
                .putExtra("socialMediaName", "Facebook")).setup().get();
        // performItemClick(0) records the detail Intent for do-4, which is then replayed into a
        // real OfferDetailActivity.
        shadowOf((ListView) results.findViewById(R.id.CheckInResultList)).performItemClick(0);
        OfferDetailActivity activity = Robolectric.buildActivity(OfferDetailActivity.class,
                shadowOf(results).getNextStartedActivity()).setup().get();
        run();
        assertEquals("Summer deal", text(activity, R.id.offer_title));
        // An expired offer shows its end date and hides favorite, share and redeem, leaving delete
        // as its only action.
        assertEquals("Valid until 08/31/26", text(activity, R.id.offer_expire_date));
        assertEquals(View.GONE, activity.findViewById(R.id.view_favorite).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_start_redeem_offer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_delete).getVisibility());
    }
}
