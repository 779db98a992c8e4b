/*
 * Tests the order tab's store list, whose order depends on the device's location or an address
 * search. standNearDowntown grants location permissions, simulates a GPS fix and, through brand(),
 * installs a BrandProperties override that points the Mapbox geocoding base URL at the test
 * backend and supplies a Places API key. The first test goes from the list through
 * TimePickerFragment to GroupListingActivity, then checks the pickup time both on the menu and on
 * the server's order. The others move the list with an address search, restore it with the
 * current-location button, and leave a Places search empty.
 */
package com.ce.android.base.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrderTimesTest;
import com.ce.android.base.app.fragment.TimePickerFragment;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.stores.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stores tab (MainActivity's order entry): the stores nearest first from the device's
 * location; a store and a time of tomorrow open its menu for pickup at that time, the order on the
 * server carrying both; an address search moves the list; an empty search is refused.
 */
public class StoresTabTest extends TabHostTest {

    /**
     * The expected names in order from the simulated fix; each test that keeps or restores that
     * position compares against it.
     */
    private static final List<String> FROM_DOWNTOWN = List.of("Demo Grill Downtown", "Demo Grill Uptown", "Demo Grill Airport");

    @Before
    public void standNearDowntown() {
        // Both location permissions are granted before the tab opens, so it can read the simulated
        // fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.8810);
        here.setLongitude(-87.6320);
        here.setTime(System.currentTimeMillis());
        // The fix is fed to the shadow LocationManager, and the tab sorts stores by distance from
        // it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The backend base URL gets a trailing slash because the geocoding base is used as a
        // prefix.
        final String geocoder = backend.baseUrl() + "/";
        brand(new BrandProperties(app) {
            @Override
            public String getMapBoxGeocodingBaseUrl() {
                return geocoder;
            }

            @Override
            public String getPlacesApiKey() {
                return "stand-in-key";
            }
        });
    }

    @Test
    public void theStoresTabListsTheStoresNearestFirstAndOpensTheChosenMenuForPickupAtTheChosenTime() throws Exception {
        // Clears any order or store left in the OrderManager singleton, since the test later reads
        // the new order's id from it.
        OrderManager.getOrderManagerInstance().clearInstance();
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
        FragmentHostActivity host = openTab(R.id.main_tab_order);
        assertEquals("Locations", text(host, R.id.action_bar_title));
        assertEquals(FROM_DOWNTOWN, stores(host));

        ((android.view.ViewGroup) host.findViewById(R.id.stores_list)).getChildAt(0).performClick();
        run();
        // Tomorrow's second slot.
        OrderTimesTest.pick((TimePickerFragment) host.getSupportFragmentManager().findFragmentByTag(TimePickerFragment.TAG), 1, 1);
        run();
        Intent menu = shadowOf(host).getNextStartedActivity();
        assertEquals("com.ce.android.base.app.activity.GroupListingActivity", menu.getComponent().getClassName());
        assertEquals("store-1", menu.<Store>getParcelableExtra("location.store").getStoreId());
        GroupListingActivity screen = Robolectric.buildActivity(GroupListingActivity.class, menu).setup().get();
        run();
        List<String> shown = MenuTest.texts(screen);
        // The entry two after "Pickup" carries the chosen time; passing shown.toString() as the
        // message prints every text on a failure.
        assertTrue(shown.toString(), shown.get(shown.indexOf("Pickup") + 2).endsWith(" 08:15 Am"));
        JsonNode order = EasyOrderTest.serverOrder(backend, OrderManager.getOrderManagerInstance().getOrderID());
        assertEquals("ORDER_TYPE_PICK_UP", order.path("orderType").asText());
        // The same 08:15 slot must reach the server as the requested fulfil time, not only the
        // screen.
        assertTrue(order.path("requestedFulfillTime").asText().endsWith("T08:15:00"));
    }

    @Test
    public void anAddressSearchMovesTheList() throws Exception {
        FragmentHostActivity host = openTab(R.id.main_tab_order);
        AutoCompleteTextView search = host.findViewById(R.id.search_address);
        host.findViewById(R.id.search_icon).performClick();
        search.setText("airport");
        // Suggestions arrive from a backend request, so the loop waits up to 100 rounds of 50 ms
        // (5 seconds) and idles the main looper each round to deliver the result.
        for (int i = 0; i < 100 && search.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, search.getAdapter().getCount());
        // The suggestion listener is called directly for position 0; it is given null views.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        run();
        assertEquals("7 Terminal Road, O'Hare Airport", search.getText().toString());
        // From the airport's position the order reverses.
        assertEquals(List.of("Demo Grill Airport", "Demo Grill Uptown", "Demo Grill Downtown"), stores(host));

        // The current-location button goes back to the device fix, so the downtown order returns.
        host.findViewById(R.id.search_current_location).performClick();
        run();
        assertEquals(FROM_DOWNTOWN, stores(host));
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        // With placeClientType GOOGLE_GEO_CODE, tapping the search field starts an activity for
        // result, which the test builds as the Places AutocompleteActivity.
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().convertValue(Map.of("placeClientType", "GOOGLE_GEO_CODE"), AppConfigResponse.class));
        FragmentHostActivity host = openTab(R.id.main_tab_order);
        host.findViewById(R.id.search_address).performClick();
        ShadowActivity.IntentForResult search = shadowOf(host).getNextStartedActivityForResult();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        ((TextView) places.findViewById(android.R.id.input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(places.isFinishing());
        // Its result is handed back to the tab, and the looper is idled so the tab handles it and
        // raises the dialog.
        shadowOf(host).receiveResult(search.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        CustomAlertDialog dialog = (CustomAlertDialog) host.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        assertNotNull(dialog);
        // The refused search leaves the list in its downtown order.
        assertEquals(FROM_DOWNTOWN, stores(host));
    }
}
