/*
 * Tests MessageDetailActivity with intents made by the real messages tab. fromMessagesTab hosts
 * MessagesFragment in a bare FragmentActivity, loads the messages from the backend, taps a row and
 * returns the intent the tab starts. Each test opens the detail from that intent and runs its
 * backend calls. It then checks the message's status on the backend, the app's offer list or the
 * intents the share sheet starts. Setup stores an authentication session with the SDK's current
 * token for user-1, and the h1000dp qualifier gives the screen a height of 1000dp.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.MessagesFragment;
import com.ce.android.base.app.fragment.ShareOptionFragmentBottom;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Message detail (MessageDetailActivity), opened from the messages tab: opening marks the
 * message read on the server, delete removes it, and a Facebook share brings the content it earns.
 */
@Config(qualifiers = "h1000dp")
public class MessageDetailActivityTest extends BackendTest {

    @Before
    public void saveSession() {
        // Jackson converts the map into an AuthenticationResponse, so the app session holds the
        // same token the SDK sends.
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(new ObjectMapper().convertValue(
                Map.of("accessToken", SDKContext.getContextInstance().getAccessToken(), "userId", "user-1"), AuthenticationResponse.class));
    }

    /**
     * Finds a backend message by its distributed id, or returns null when none matches.
     */
    private JsonNode message(String id) {
        for (JsonNode message : backend.data().withArray("messages")) {
            if (message.path("distributedMessageId").asText().equals(id)) {
                return message;
            }
        }
        return null;
    }

    /** The messages tab in a plain activity: the Intent its row sends, the tab paused as the detail opens. */
    private Intent fromMessagesTab(int row) throws Exception {
        MessagesFragment tab = new MessagesFragment();
        Bundle arguments = new Bundle();
        // Tells the tab to refresh, so it asks the backend for messages when run() is called.
        arguments.putBoolean("refresh_messages_fragment", true);
        tab.setArguments(arguments);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the tab at once, so its request is already pending when run() is
        // called.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        run();
        ((RecyclerView) controller.get().findViewById(R.id.tab_list_recycler_view)).getChildAt(row).performClick();
        // The host is paused, as it would be when the detail screen opens over it.
        controller.pause();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private MessageDetailActivity open(Intent intent) throws Exception {
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        run();
        return activity;
    }

    @Test
    public void openingAMessageMarksItReadAndDeleteRemovesIt() throws Exception {
        MessageDetailActivity activity = open(fromMessagesTab(0));
        assertEquals("Welcome", ((TextView) activity.findViewById(R.id.message_title)).getText().toString());
        assertEquals("Earn points with every order.", ((TextView) activity.findViewById(R.id.message_duration)).getText().toString());
        // Opening the detail marks dm-1 as read on the backend.
        assertEquals("READ", message("dm-1").path("status").asText());

        activity.findViewById(R.id.view_delete).performClick();
        run();
        // Delete sets the server status to DELETED and finishes the screen.
        assertEquals("DELETED", message("dm-1").path("status").asText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharingOnFacebookBringsTheContentItEarns() throws Exception {
        MessageDetailActivity activity = open(fromMessagesTab(0));
        activity.findViewById(R.id.view_share).performClick();
        run();
        ShareOptionFragmentBottom sheet = (ShareOptionFragmentBottom) activity.getSupportFragmentManager()
                .findFragmentByTag("share_option_bottom");
        // Chooses Facebook on the share bottom sheet.
        sheet.requireView().findViewById(R.id.share_option_facebook).performClick();
        run();
        // No Facebook app on the device: the share goes on on Facebook's web site.
        ((CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG)).requireDialog()
                .findViewById(R.id.custom_alert_dialog_negative_button).performClick();
        run();
        Intent results = shadowOf(activity).getNextStartedActivity();
        // After the web share, the earned content is shown on the check-in results screen, and its
        // offer comes first in the app's offer list.
        assertEquals(CheckInResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Thanks for sharing", IncentivioAplication.getIncentivioAplicationInstance().getOfferList().get(0).getTitle());
    }

    @Test
    public void aTwitterShareHandsTheImageToTheOtherAppAsContentItCanRead() throws Exception {
        MessageDetailActivity activity = open(fromMessagesTab(0));
        activity.findViewById(R.id.view_share).performClick();
        run();
        ((ShareOptionFragmentBottom) activity.getSupportFragmentManager().findFragmentByTag("share_option_bottom"))
                .requireView().findViewById(R.id.share_option_twitter).performClick();
        run();
        // The share intent is wrapped in a chooser; the inner intent carries the image as
        // EXTRA_STREAM.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI that the content resolver can open.
        assertEquals("content", image.getScheme());
        assertNotNull(app.getContentResolver().openInputStream(image));
    }

    @Test
    public void aMessageTheServerNoLongerHasShowsAnError() throws Exception {
        // The intent is taken first and the message is marked deleted after it, so the detail
        // screen's request finds it gone.
        Intent intent = fromMessagesTab(0);
        ((ObjectNode) message("dm-1")).put("status", "DELETED");
        MessageDetailActivity activity = open(intent);
        // The screen reports the missing message with its alert fragment.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG));
    }
}
