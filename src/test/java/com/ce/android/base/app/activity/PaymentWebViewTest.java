package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ce.android.base.app.R;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hosted card page (PaymentWebViewActivity, VANTIV, the page at extra_payment_key) of a
 * client whose processor it is, from Settings' payment cards: the card type first (Amex asks the
 * ZIP code), then the page. The test does the browser's part: it submits the stand-in's page and
 * hands the page's completion address to the screen's WebViewClient; the card is saved and shows
 * in the card list.
 */
public class PaymentWebViewTest extends TabHostTest {

    @Test
    public void theSubmittedHostedPageSavesTheCardAndItAppearsInTheList() throws Exception {
        ((ObjectNode) backend.data().get("paymentsettings").get("client")).put("paymentMethod", "VANTIV").put("paymentKey", "/hostedpayment");
        FragmentHostActivity host = openTab(R.id.main_tab_settings);
        host.findViewById(R.id.settings_cards).performClick();
        run();
        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        run();
        list.findViewById(R.id.btn_add_new).performClick();
        Intent hosted = hostedPage(list);
        assertEquals("02110", hosted.getStringExtra("postal_code"));
        String page = backend.baseUrl() + "/hostedpayment";
        PaymentWebViewActivity activity = Robolectric.buildActivity(PaymentWebViewActivity.class, hosted).setup().get();
        run();
        WebView webView = activity.findViewById(R.id.payment_web_view);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("name=\"cardNumber\""));

        submit(webView, backend.baseUrl(), "6011000990139424");
        run();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(list).receiveResult(hosted, Activity.RESULT_OK, null);
        run();
        ListView rows = list.findViewById(R.id.lv_cards_list);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("9424", ((com.incentivio.sdk.data.jackson.payment.CreditCard) rows.getAdapter().getItem(2)).getLastFour());
    }

    /** The card type screen that screen opened: Amex with ZIP 02110, handed back; the hosted page's Intent that follows. */
    static Intent hostedPage(Activity screen) {
        Intent cardType = shadowOf(screen).getNextStartedActivityForResult().intent;
        CardTypeSelectionActivity type = Robolectric.buildActivity(CardTypeSelectionActivity.class, cardType).setup().get();
        type.findViewById(R.id.amex_card_selection).performClick();
        ((EditText) type.findViewById(R.id.zip_code)).setText("02110");
        type.findViewById(R.id.next_button).performClick();
        shadowOf(screen).receiveResult(cardType, Activity.RESULT_OK, shadowOf(type).getResultIntent());
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** The browser's part: the stand-in's hosted page submitted with the card, its completion address handed to the page's WebViewClient. */
    static void submit(WebView webView, String baseUrl, String cardNumber) throws Exception {
        String page = baseUrl + "/hostedpayment";
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = form.getOutputStream()) {
            out.write(("cardNumber=" + cardNumber + "&expMonth=10&expYear=2030&cvv=321").getBytes(StandardCharsets.UTF_8));
        }
        Uri complete = Uri.parse(baseUrl + form.getHeaderField("Location"));
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return complete; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }
}
