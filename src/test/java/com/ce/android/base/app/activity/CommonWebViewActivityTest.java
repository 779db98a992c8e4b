/*
 * Builds CommonWebViewActivity with a URL extra and a title extra. It checks through the WebView's
 * shadow that the URL was the last one loaded, and that the action bar shows the title. No backend
 * is involved.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ce.android.base.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web page (CommonWebViewActivity) loads the URL and shows the title its extras give.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    @Test
    public void loadsTheUrlFromTheExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("common_web_view_url", "https://example.org/send-a-gift-card")
                .putExtra("common_web_view_action_bar_title", "Send a Gift Card");
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        // Robolectric's WebView fetches nothing; its shadow records the last URL passed to it, and
        // that is what is compared.
        assertEquals("https://example.org/send-a-gift-card",
                shadowOf((WebView) activity.findViewById(R.id.html_web_view)).getLastLoadedUrl());
        assertEquals("Send a Gift Card", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
    }
}
