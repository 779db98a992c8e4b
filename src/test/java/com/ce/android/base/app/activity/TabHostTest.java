package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tabs as the app opens them: ann's saved session, MainActivity's entry, and the
 * FragmentHostActivity it starts with the entry's mode.
 */
public abstract class TabHostTest extends BackendTest {

    @Before
    public void saveSession() {
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(new ObjectMapper().convertValue(
                Map.of("accessToken", SDKContext.getContextInstance().getAccessToken(), "userId", "user-1"),
                AuthenticationResponse.class));
    }

    /** Installs the brand with the settings a test switches (a test-only BrandProperties). */
    protected void brand(BrandProperties brand) {
        ReflectionHelpers.setField(IncentivioAplication.getIncentivioAplicationInstance(), "brand", brand);
    }

    /** Clicks the MainActivity entry and starts the host it asks for. */
    protected FragmentHostActivity openTab(int entry) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    protected FragmentHostActivity open(Intent intent) throws Exception {
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        run();
        return host;
    }

    protected static String text(FragmentHostActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** The titles of the store list's rows, top down. */
    protected static List<String> stores(android.app.Activity host) {
        ViewGroup list = host.findViewById(R.id.stores_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tab_list_item_title)).getText().toString());
        }
        return titles;
    }
}
