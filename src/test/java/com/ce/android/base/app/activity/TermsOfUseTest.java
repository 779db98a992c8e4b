/*
 * Robolectric tests that build the two terms screens from intents carrying both consent extras.
 * They check which HTML asset the web view loaded, which consent layouts are visible, and, for the
 * SMS screen, what result it hands back on back. assetShown reads the URL recorded by the web
 * view's shadow, requires it to sit under the app's asset URL prefix, and reopens that asset so a
 * test can match words in the page rather than the file name.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.ce.android.base.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Terms of use (TermsOfUseActivity) and SMS terms (SMSMessagingTermsOfUseActivity), each
 * showing its HTML asset with the consent boxes from the extras.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsOfUseTest {

    /** The page the web view loaded, which must be an asset of the app, and that asset's text. */
    private static String assetShown(WebView webView) throws Exception {
        // Robolectric does not render pages; the shadow only records the last URL passed to the
        // web view, so this reads what the screen asked to load.
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "file:///android_asset/";
        // The URL is the failure message, so a wrong page shows which URL was loaded instead.
        assertTrue(url, url.startsWith(prefix));
        // Stripping the 22-character prefix leaves the path relative to the assets folder, which
        // AssetManager.open expects; try-with-resources closes the stream even when reading fails.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(prefix.length()))) {
            // Decoding as UTF-8 turns the bytes into text so contains() can look for a phrase of
            // the page.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void termsOfUseShowTheAssetAndTheSmsConsent() throws Exception {
        // Both consent extras are true here, so the assertions below can tell a box that follows
        // its extra from a layout the screen hides regardless.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsOfUseActivity.class)
                .putExtra(TermsOfUseActivity.TOU_KEY_IS_CHECKED, true)
                .putExtra(TermsOfUseActivity.SM_KEY_IS_CHECKED, true);
        TermsOfUseActivity activity = Robolectric.buildActivity(TermsOfUseActivity.class, intent).setup().get();
        assertTrue(assetShown(activity.findViewById(R.id.terms_of_use_web_view)).contains("order from our restaurants"));
        // The terms-of-use checkbox row stays hidden on this screen even though its extra is true;
        // only the SMS consent row is offered.
        assertEquals(View.GONE, activity.findViewById(R.id.terms_of_use_linear_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sms_messaging_checkbox_linear_layout).getVisibility());
        assertTrue(((CheckBox) activity.findViewById(R.id.check_box_sms_messaging)).isChecked());
    }

    @Test
    public void smsTermsShowTheAssetAndHandTheBoxesBack() throws Exception {
        // The SMS extra goes in as false and the test ticks the box itself, so a true value in the
        // result can only come from the box, not from the extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSMessagingTermsOfUseActivity.class)
                .putExtra(TermsOfUseActivity.TOU_KEY_IS_CHECKED, true)
                .putExtra(TermsOfUseActivity.SM_KEY_IS_CHECKED, false);
        SMSMessagingTermsOfUseActivity activity = Robolectric.buildActivity(SMSMessagingTermsOfUseActivity.class, intent).setup().get();
        assertTrue(assetShown(activity.findViewById(R.id.sms_messaging_terms_of_use_web_view)).contains("text messages"));
        ((CheckBox) activity.findViewById(R.id.check_box_sms_messaging_tou)).setChecked(true);
        // Pressing back is what sets the result, so the result intent is only read after it.
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra(TermsOfUseActivity.SM_KEY_IS_CHECKED, false));
        // The terms-of-use flag was not touched on this screen and must come back as it went in.
        assertTrue(result.getBooleanExtra(TermsOfUseActivity.TOU_KEY_IS_CHECKED, false));
    }
}
