package com.ce.android.base.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.OrdersTabTextBinding;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.OrdersDeliveryFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * The orders tab: its pickup tab lists the stores, its delivery tab asks the delivery address and
 * then lists the stores that deliver. Each gets the sender's extras (the store, changing the time,
 * menu mode, order capability, the easy order) and the tab's order type.
 */
public class OrdersTabActivity extends AppCompatActivity {

    /** The tab the orders tab opens on: 0 pickup, 1 delivery. */
    public static int SELECTED_TAB_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_tab);
        TabLayout tabs = findViewById(R.id.orders_tabs);
        for (int label : new int[]{R.string.order_details_container_pick_up_label_text, R.string.order_details_container_delivery_up_label_text}) {
            OrdersTabTextBinding tabText = OrdersTabTextBinding.inflate(getLayoutInflater());
            tabText.text1.setText(label);
            tabs.addTab(tabs.newTab().setCustomView(tabText.getRoot()).setText(label), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabs.getTabAt(SELECTED_TAB_ID).select();
    }

    private void showTab(int position) {
        Bundle arguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        arguments.putSerializable("store_fragment_mode_type", arguments.getBoolean("intent_extra_store_fragment_is_type_menu", true)
                ? StoresTabFragment.StoresFragmentMode.MENU : StoresTabFragment.StoresFragmentMode.LOCATION);
        arguments.putSerializable("order_type", position == 1
                ? OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY : OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        Fragment fragment = position == 1 ? new OrdersDeliveryFragment() : new StoresTabFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.orders_tab_content, fragment).commit();
    }
}
