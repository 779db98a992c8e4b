/*
 * Opens each tab hosted by FragmentHostActivity through TabHostTest's openTab and checks what it
 * shows, starts or changes on the backend. rows turns the list's laid-out rows into strings.
 * message reads the backend's live data to confirm a change took effect. The sign-out test reuses
 * the access token saved before the test, to show the server no longer accepts it.
 */
package com.ce.android.base.app.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.activity.TabHostTest;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.incentivio.sdk.configs.SDKContext;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabs FragmentHostActivity hosts (messages, check-in code, settings; the home's offers are
 * UseOfferActivityTest's), each opened from MainActivity's entry.
 */
public class TabFragmentsTest extends TabHostTest {

    private String token;

    @Before
    public void keepToken() {
        // JUnit runs the superclass's @Before first, so this is the token BackendTest's sign-in
        // issued, saved before any test changes it.
        token = SDKContext.getContextInstance().getAccessToken();
    }

    /**
     * Each row's first child is the unread marker and its second the title; a visible marker adds
     * "New ", as in "New Welcome".
     */
    public static List<String> rows(FragmentActivity activity) {
        RecyclerView list = activity.findViewById(R.id.tab_list_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            rows.add((row.getChildAt(0).getVisibility() == View.VISIBLE ? "New " : "")
                    + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    private JsonNode message(String id) {
        // Scans the backend's live messages array by distributedMessageId and gives null when none
        // matches.
        for (JsonNode message : backend.data().withArray("messages")) {
            if (message.path("distributedMessageId").asText().equals(id)) {
                return message;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void theMessagesTabCountsUnreadMessagesOpensAndDeletes() throws Exception {
        FragmentHostActivity activity = openTab(R.id.main_tab_messages);
        assertEquals(List.of("New Welcome", "New Happy hour", "New menu", "New Free drink", "10% off"), rows(activity));
        assertEquals("Messages (2)", text(activity, R.id.action_bar_title));

        ((RecyclerView) activity.findViewById(R.id.tab_list_recycler_view)).getChildAt(0).performClick();
        // Tapping a row starts an activity carrying that message's id as an extra.
        assertEquals("dm-1", shadowOf(activity).getNextStartedActivity().getStringExtra("distributed_message_id"));

        ((RecyclerView) activity.findViewById(R.id.tab_list_recycler_view)).getChildAt(2).performLongClick();
        // The long click sends a delete; run lets it reach the backend before the stored status is
        // read.
        run();
        // dm-3 is the third row, "New menu", which then drops out of the list.
        assertEquals("DELETED", message("dm-3").path("status").asText());
        assertEquals(List.of("New Welcome", "New Happy hour", "New Free drink", "10% off"), rows(activity));
    }

    @Test
    public void messagesTheServerRefusesShowItsMessage() throws Exception {
        // The server refuses this token, and the dialog shows the error text the server returned.
        SDKContext.getContextInstance().setAccessToken("revoked-token");
        FragmentActivity activity = openTab(R.id.main_tab_messages);
        CustomAlertDialog dialog = (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        assertEquals("invalid_token", dialog.getMessage());
    }

    @Test
    public void theCheckInTabShowsTheUsersCode() throws Exception {
        FragmentHostActivity activity = openTab(R.id.main_tab_check_in);
        assertEquals("Check in", text(activity, R.id.action_bar_title));
        assertEquals("CI-USER-1", ((TextView) activity.findViewById(R.id.check_in_code_text)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.check_in_code_image)).getDrawable());
        activity.findViewById(R.id.check_in_code_manual_scan_button).performClick();
        assertEquals("com.ce.android.base.app.activity.ManualPointScanActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachSettingsEntryOpensItsScreen() throws Exception {
        FragmentActivity activity = openTab(R.id.main_tab_settings);
        // entries and screens are paired by index: the i-th entry must start the i-th activity.
        int[] entries = {R.id.settings_change_password, R.id.settings_addresses, R.id.settings_cards, R.id.settings_gift_card, R.id.settings_terms_of_use, R.id.settings_sms_terms};
        String[] screens = {"ChangePasswordActivity", "AddressesActivity", "CreditCardListActivity", "GiftCardViewActivity", "TermsOfUseActivity", "SMSMessagingTermsOfUseActivity"};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            // run lets any service work the click starts finish before the started activity is
            // read.
            run();
            assertEquals("com.ce.android.base.app.activity." + screens[i],
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signOutEndsTheSessionOnTheServerAndReturnsToTheStart() throws Exception {
        FragmentActivity activity = openTab(R.id.main_tab_settings);
        activity.findViewById(R.id.settings_sign_out).performClick();
        run();
        // A direct call with the token saved before sign-out; a 401 shows the server ended that
        // session.
        HttpURLConnection me = (HttpURLConnection) new URL(backend.baseUrl() + BackendServer.API + "/users/me").openConnection();
        me.setRequestProperty("Authorization", "Bearer " + token);
        assertEquals(401, me.getResponseCode());
        // Signing out also drops the app's session and finishes the tab for the start screen.
        assertNull(IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession());
        assertEquals(StarterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
