package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The orders tab: the store list with its pickup and delivery tabs, which FragmentHostActivity
 * hosts ("StoresTabFragment"). Opened with the order's extras, it hands them on to that tab.
 */
public class OrdersTabActivity extends Activity {

    /** The tab the orders tab opens on: 0 pickup, 1 delivery. */
    public static int SELECTED_TAB_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent()).setClass(this, FragmentHostActivity.class);
        intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
        startActivity(intent);
        finish();
    }
}
