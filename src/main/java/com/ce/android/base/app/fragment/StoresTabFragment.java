package com.ce.android.base.app.fragment;

import com.ce.android.base.app.activity.GroupListingActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.sdk.services.stores.StoreListListener;
import com.ce.sdk.services.stores.StoreListService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.data.jackson.stores.StoreListResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * The store list: the client's stores from the backend, nearest first from the position in its
 * arguments ("store_delivery location_lat"/"_log"), or from the device's last known location when
 * none was given. In MENU mode choosing a store opens its menu.
 */
public class StoresTabFragment extends Fragment implements ServiceConnection, StoreListListener {

    public enum StoresFragmentMode {
        MENU, LOCATION
    }

    private LinearLayout storesList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stores, container, false);
        storesList = view.findViewById(R.id.stores_list);
        requireContext().getApplicationContext().bindService(new Intent(requireContext(), StoreListService.class),
                this, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroyView() {
        requireContext().getApplicationContext().unbindService(this);
        super.onDestroyView();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        StoreListService service = (StoreListService) ((LocalBinder<?>) binder).getService();
        service.setStoreListListener(this);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        double latitude = arguments.getDouble("store_delivery location_lat");
        double longitude = arguments.getDouble("store_delivery location_log");
        if (latitude == 0 && longitude == 0) {
            LocationUtil.getInstance().initializeLocationServices(requireContext(), false, false);
            Location location = LocationUtil.getInstance().getLastKnownLocation();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
        try {
            service.getStores(latitude, longitude);
        } catch (IncentivioException e) {
            onStoreListError(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onStoreListSuccess(StoreListResponse storeListResponse) {
        if (!isAdded()) {
            return;
        }
        storesList.removeAllViews();
        for (Store store : storeListResponse.getStores()) {
            View row = getLayoutInflater().inflate(R.layout.tab_list_item, storesList, false);
            row.findViewById(R.id.tab_list_item_badge).setVisibility(View.GONE);
            ((TextView) row.findViewById(R.id.tab_list_item_title)).setText(store.getTitle());
            ((TextView) row.findViewById(R.id.tab_list_item_description)).setText(store.getDistance() > 0
                    ? getString(R.string.store_list_item_description, store.getAddress(), store.getDistance()) : store.getAddress());
            row.setOnClickListener(v -> openStore(store));
            storesList.addView(row);
        }
    }

    /**
     * MENU mode opens the store's menu.
     */
    private void openStore(Store store) {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        if (arguments.getSerializable("store_fragment_mode_type") == StoresFragmentMode.MENU) {
            startActivity(new Intent(requireContext(), GroupListingActivity.class)
                    .putExtra("location.store", store)
                    .putExtra("intent_extra_store_has_order_capability", true)
                    .putExtra("is_menu_browsing", arguments.getBoolean("is_menu_browse")));
        }
    }

    @Override
    public void onStoreListError(IncentivioException exception) {
        if (isAdded()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        }
    }
}
