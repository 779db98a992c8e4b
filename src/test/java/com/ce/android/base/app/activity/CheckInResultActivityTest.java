/*
 * Tests CheckInResultActivity in two modes. The first seeds a survey message into the backend data
 * and loads one message, the survey and one offer into the application singleton. It opens the
 * screen as a product share and clicks each row to check which detail screen and extras it starts.
 * It then deletes two rows, checking that the backend marks them DELETED and that the list keeps
 * the survey. The second opens the screen with only a check-in code and checks that the
 * invalid-data alert closes it.
 */
package com.ce.android.base.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Check-in results; what a scan or a shared product earned is listed, each entry opens its
 * detail, and the delete action removes it on the server.
 */
public class CheckInResultActivityTest extends BackendTest {

    /**
     * Returns the first entry of the named array whose field, read as text, equals value, or null
     * when none does; path() turns an absent field into empty text instead of throwing.
     */
    private JsonNode find(String list, String field, String value) {
        for (JsonNode node : backend.data().withArray(list)) {
            if (node.path(field).asText().equals(value)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Reads titles only from the list's current child views, so rows that were not laid out are
     * not counted.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.check_in_result_row_title)).getText().toString());
        }
        return rows;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void aSharedProductsContentIsListedOpensItsDetailsAndDeletes() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The survey message is added to the backend so that find() can convert it below; dm-1 and
        // do-1 are read from data already there.
        backend.data().withArray("messages").addObject().put("distributedMessageId", "dm-sv").put("userId", "user-1")
                .put("status", "NEW").put("messageType", "SURVEY").put("surveyId", "sv-1").put("title", "Tell us")
                .put("shortDescription", "Two questions").put("longDescription", "Get a cookie");
        // What the product share earned, as ProductDetailActivity hands it over before opening the screen.
        IncentivioAplication.getIncentivioAplicationInstance().setMessageList(List.of(
                mapper.treeToValue(find("messages", "distributedMessageId", "dm-1"), DistributedMessageResponse.class),
                mapper.treeToValue(find("messages", "distributedMessageId", "dm-sv"), DistributedMessageResponse.class)));
        IncentivioAplication.getIncentivioAplicationInstance().setOfferList(List.of(
                mapper.treeToValue(find("offers", "distributedOfferId", "do-1"), DistributedOfferResponse.class)));
        // The "cameFrom" value "product", with a post id and network name, opens the product-share
        // mode whose title is "Content".
        Intent intent = new Intent(app, CheckInResultActivity.class).putExtra("cameFrom", "product")
                .putExtra("postId", "item-1").putExtra("socialMediaName", "Facebook");
        CheckInResultActivity activity = Robolectric.buildActivity(CheckInResultActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.CheckInResultList);
        assertEquals("Content", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        // Messages are listed before offers, each in the order set on the application.
        assertEquals(List.of("Welcome", "Tell us", "Free drink"), rows(list));

        shadowOf(list).performItemClick(0);
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ce.android.base.app.activity.MessageDetailActivity", message.getComponent().getClassName());
        assertEquals("dm-1", message.getStringExtra("distributed_message_id"));
        assertTrue(message.getBooleanExtra("from_checkin_result", false));

        shadowOf(list).performItemClick(1);
        Intent survey = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurveyPageActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("sv-1", survey.getStringExtra("survey_id"));
        assertEquals("dm-sv", survey.getStringExtra("message_id"));
        assertEquals("Two questions", survey.getStringExtra("survey_short_description"));

        shadowOf(list).performItemClick(2);
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ce.android.base.app.activity.OfferDetailActivity", offer.getComponent().getClassName());
        assertEquals("do-1", offer.getStringExtra("distributed_offer_id"));
        // The offer is row 2, but its position extra is 0, its place as the first offer.
        assertEquals(0, offer.getIntExtra("checkin.result.position", -1));
        assertEquals("Free drink", ((MessageArrayAdaptor.AppContentArrayItem) offer.getSerializableExtra("offer_selected_content")).itemTitle);

        // Row 2 is deleted before row 0, so the first deletion cannot shift the index of the
        // second target.
        list.getChildAt(2).findViewById(R.id.check_in_result_row_delete).performClick();
        run();
        list.getChildAt(0).findViewById(R.id.check_in_result_row_delete).performClick();
        run();
        assertEquals("DELETED", find("offers", "distributedOfferId", "do-1").path("status").asText());
        assertEquals("DELETED", find("messages", "distributedMessageId", "dm-1").path("status").asText());
        // The main looper is idled before rows are read, so the list's views reflect both
        // deletions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("Tell us"), rows(list));
    }

    @Test
    public void aScanWithoutContentShowsInvalidDataAndOkCloses() throws Exception {
        // Opened with only a check-in code, the screen raises an alert during setup;
        // getLatestDialog() returns it.
        Intent intent = new Intent(app, CheckInResultActivity.class).putExtra("checkInCode", "CI-USER-1");
        CheckInResultActivity activity = Robolectric.buildActivity(CheckInResultActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Invalid data found", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the OK click take effect before isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
