/*
 * Shows a brand's menu catalogs or groups in one grid and opens BrandMenuGroupItemsActivity for
 * the group the user reaches. Every fetch (first load, swipe, dialog retry) goes through
 * getCatalogResponse, which binds the catalog service when needed; its listener keeps only
 * rank-zero catalogs and hands them to catalogGroupUICreator. The single groupGridAdaptor field is
 * rebuilt whenever the grid switches between catalogs and groups, and the click listeners and
 * backToHome read it. Clearing showGroups before a single group is opened directly makes onResume
 * close this screen when the user returns.
 */
package com.ce.android.base.app.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.BrandMenuGroupGridAdaptor;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.ExpandableTextView;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.mobilelist.CatalogRetrievalListener;
import com.ce.sdk.services.mobilelist.CatalogRetrievalService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.ArrayList;
import java.util.List;

public class BrandMenuGroupActivity extends AppCompatActivity {

    private static final String TAG = BrandMenuGroupActivity.class.getSimpleName();

    /**
     * Adaptor last built for catalogs or groups; the click listeners and backToHome read items and
     * mode from it rather than from the grid's own adapter.
     */
    private BrandMenuGroupGridAdaptor groupGridAdaptor;

    private GridView groupGridView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private CatalogRetrievalService catalogRetrievalService = null;

    /**
     * Cleared when a single group is opened directly or the lowest-ranked catalog has at most one
     * group; setGroupGridView then builds the adaptor without attaching it, and onResume closes
     * this screen.
     */
    private boolean showGroups = true;

    /**
     * Brand title from the launching intent's "title" extra; shown in the header and put into each
     * bundle for the items screen.
     */
    private String titleBrandName = null;

    /**
     * Opens the items screen for the tapped group, passing its id under
     * "intent_extra_store_group_id" together with the brand title.
     */
    private AdapterView.OnItemClickListener onGroupItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GroupResponse selectedGroup = (GroupResponse)groupGridAdaptor.getItem(position);
            Intent intent = new Intent(BrandMenuGroupActivity.this, BrandMenuGroupItemsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intent_extra_store_group_id", selectedGroup.getGroupId());
            bundle.putString("title",titleBrandName);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * True when the stored result is a single catalog, so back from its group grid closes the
     * screen instead of rebuilding a catalog grid.
     */
    private boolean isOnlyOneCatalog = false;

    /**
     * Catalogs kept from the last successful fetch; onSuccess leaves it null or a one-element
     * array, and backToHome re-renders from it without fetching again.
     */
    private CatalogResponse[] catalogResponseList = null;

    /**
     * Handles a tap in the catalog grid: records the catalog as the app-wide selection, then
     * branches on how many groups survive filtering.
     */
    private AdapterView.OnItemClickListener onCatalogItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            CatalogResponse selectedCatalog = (CatalogResponse)groupGridAdaptor.getItem(position);
            IncentivioAplication.getIncentivioAplicationInstance().setSelectedCatalogId(selectedCatalog.getCatalogId());
            List<GroupResponse> groupList = CommonUtils.getFilteredGroupList(selectedCatalog);

            if(groupList != null) {

                // No groups left after filtering gets the same message as a null list.
                if(groupList.size() == 0) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            BrandMenuGroupActivity.this.getResources().getString(
                                    R.string.product_catalog_not_available_message));
                } else if(groupList.size() > 1) {
                    // Several groups replace the catalog grid with a group grid on this same
                    // screen.
                    showGroups = true;
                    setGroupGridView(groupList);
                } else {
                    // Exactly one group skips the group grid and opens its items; clearing
                    // showGroups makes onResume close this screen on return.
                    showGroups = false;
                    Intent intent = new Intent(BrandMenuGroupActivity.this, BrandMenuGroupItemsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_extra_store_group_id", groupList.get(0).getGroupId());
                    bundle.putString("title",titleBrandName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        BrandMenuGroupActivity.this.getResources().getString(
                                R.string.product_catalog_not_available_message));
            }
        }
    };

    private CatalogRetrievalListener catalogRetrievalListener = new CatalogRetrievalListener() {

        @Override
        public void onSuccess(CatalogResponse[] response) {

          List<CatalogResponse> catalogResponseList = null;

            if(response != null && response.length>0) {

                catalogResponseList = new ArrayList<CatalogResponse>(0);

                for (CatalogResponse catalogResponse : response){
                    // Only catalogs with display rank 0 are kept; ranks [3, 0] keep one catalog,
                    // while [0, 2, 0] keep two.
                    if(catalogResponse.getDisplayRank() == 0){
                        catalogResponseList.add(catalogResponse);
                    }
                }
                // Exactly one rank-0 catalog is stored; none or several store null, which
                // catalogGroupUICreator reports as the catalog-not-available message, so [0, 2, 0]
                // ends in that message.
                if(catalogResponseList.size() == 1){
                    BrandMenuGroupActivity.this.catalogResponseList = new CatalogResponse[1];
                    BrandMenuGroupActivity.this.catalogResponseList[0] = catalogResponseList.get(0);
                }else{
                    BrandMenuGroupActivity.this.catalogResponseList = null;
                }

            } else {
                BrandMenuGroupActivity.this.catalogResponseList = null;
            }

            // Stops the spinner started in getCatalogResponse before the grid is rebuilt.
            swipeRefreshLayout.setRefreshing(false);
            catalogGroupUICreator();
        }

        @Override
        public void onError(IncentivioException exception) {
            swipeRefreshLayout.setRefreshing(false);
            Log.v(TAG, "Exception Occurred:" + exception.getErrorMessage());
            // Passing the retry listener means a RETRY tap on this dialog starts a new fetch.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };

    // Defines callbacks for service binding, passed to bindService()
    private ServiceConnection catalogRetrievalServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            // Bound to the service: cast the IBinder and get the service instance
            LocalBinder localBinder = (LocalBinder) binder;

            // The binder is the SDK's LocalBinder, so the service object is taken from it
            // directly.
            catalogRetrievalService = (CatalogRetrievalService) localBinder.getService();

            if(catalogRetrievalService != null) {
                // Reruns the fetch that triggered the bind; getCatalogResponse now finds the
                // service set and requests the catalog.
                getCatalogResponse();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared so the next getCatalogResponse binds again rather than calling the lost
            // service.
            catalogRetrievalService = null;
        }
    };

    private CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener 
                                                    = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonEvent,
                                               CustomAlertDialog.CustomAlertDialogType customAlertDialogType) {
            
            // CUSTOM_ERROR dialogs get no action here; for the generic and no-internet dialogs
            // RETRY refetches and DISMISS only logs.
            if(customAlertDialogType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                switch (buttonEvent) {
                    case DISMISS:
                        Log.v(TAG, "Custom Alert Dialog dismissed.");
                        break;
                    case RETRY:
                        Log.v(TAG, "Custom Alert Dialog retry clicked.");
                        getCatalogResponse();
                        break;
                }
            }
        }
    };

    /**
     * Pull-to-refresh reruns the whole fetch, which rebuilds the grid from the new result.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Log.v(TAG, "[SwipeRefreshLayout.OnRefreshListener] Refreshing.");
            getCatalogResponse();
        }
    };

    /**
     * Turns catalogResponseList into screen state: one catalog goes to its groups, or straight to
     * the items screen when it has at most one group; several catalogs get a catalog grid; null or
     * empty gets the not-available message. backToHome also calls this to leave a group grid.
     */
    private void catalogGroupUICreator(){
        if(catalogResponseList != null && catalogResponseList.length >0) {
            // Builds the group adaptor for the lowest-ranked catalog first; the single-group
            // branch below reads its first item from that adaptor.
            processCatalogResponse(catalogResponseList);

            if(catalogResponseList.length == 1){
                CatalogResponse singleCatalog = catalogResponseList[0];

                if(singleCatalog != null) {
                    isOnlyOneCatalog = true;
                    List<GroupResponse> filteredGroupList = CommonUtils.getFilteredGroupList(singleCatalog);

                    if(filteredGroupList.size() >1){
                        showGroups = true;
                        setGroupGridView(filteredGroupList);
                    }else {

                        showGroups = false;
                        // Item 0 comes from the adaptor processCatalogResponse built for this same
                        // catalog, since with one element that catalog is the lowest-ranked one.
                        GroupResponse groupItem = (GroupResponse) groupGridAdaptor.getItem(0);

                        Intent intent = new Intent(BrandMenuGroupActivity.this, BrandMenuGroupItemsActivity.class);
                        Bundle bundle = new Bundle();
                        // When no group item is found, the bundle carries only the title and no
                        // group id.
                        if (groupItem != null) {
                            bundle.putString("intent_extra_store_group_id",
                                    groupItem.getGroupId());
                        }
                        bundle.putString("title",titleBrandName);
                        intent.putExtras(bundle);
                        // Recorded app-wide before launch, as a tap in the catalog grid does.
                        IncentivioAplication.getIncentivioAplicationInstance().setSelectedCatalogId(
                                catalogResponseList[0].getCatalogId());
                        startActivity(intent);
                    }

                    // Returning here keeps the multi-catalog branch below from replacing the group
                    // grid.
                    return;
                }

            }
            if(catalogResponseList.length > 1) {
                isOnlyOneCatalog = false;
                setCatalogGridView(catalogResponseList);
            }

        } else {
            Log.v(TAG, "Received empty response.");
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string.product_catalog_not_available_message));
        }
    }

    /**
     * Picks the catalog with the lowest display rank, ties going to the earliest: ranks [2, 1, 1]
     * select index 1. More than one filtered group sets showGroups, otherwise it is cleared, and
     * the group adaptor is built either way. An empty array changes nothing.
     */
    private void processCatalogResponse(CatalogResponse[] catalogResponseList) {

        if(catalogResponseList.length > 0) {
            int lastDisplayRank = catalogResponseList[0].getDisplayRank();
            CatalogResponse selectedCatalog = catalogResponseList[0];

            for(CatalogResponse catalogResponse : catalogResponseList) {

                if(catalogResponse.getDisplayRank() < lastDisplayRank) {
                    lastDisplayRank = catalogResponse.getDisplayRank();
                    selectedCatalog = catalogResponse;
                }
            }
            List<GroupResponse> groupList = CommonUtils.getFilteredGroupList(selectedCatalog);

            if(groupList.size() > 1) {
                showGroups = true;
            } else {
                showGroups = false;
            }

            setGroupGridView(groupList);
        }

    }

    /**
     * Single entry for every fetch. Without connectivity it shows the no-internet dialog; without
     * a bound service it binds one and onServiceConnected calls back here; otherwise the listener
     * is registered before the request so the result reaches onSuccess or onError.
     */
    private void getCatalogResponse() {
        if (CommonUtils.isConnectionAvailable(this)) {

            if (catalogRetrievalService != null) {

                catalogRetrievalService.setCatalogRetrievalListener(catalogRetrievalListener);
                try {
                    catalogRetrievalService.getCatalog();
                    // The spinner starts only once getCatalog() returned without throwing; on an
                    // exception it is stopped and the generic error alert is shown.
                    swipeRefreshLayout.setRefreshing(true);

                } catch (IncentivioException exception) {
                    Log.v(TAG, "Exception Occurred:" + exception.getErrorMessage());
                    exception.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                // BIND_AUTO_CREATE creates the service if it is not running; the request itself
                // waits for onServiceConnected.
                bindService(new Intent(getApplicationContext(), CatalogRetrievalService.class), 
                        catalogRetrievalServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_menu_group_list_layout);
        // Read before initUI, which shows the title and starts the first fetch.
        titleBrandName  = getIntent().getStringExtra("title");
        initUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                backToHome();
                // The action bar home/up should action just like the back button was pressed
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through backToHome, so a group grid reached from a catalog grid steps back to
        // the catalogs instead of closing the screen.
        backToHome();
    }

    private void backToHome() {

        // Mode as reported by the current adaptor: in group mode with more than one catalog the
        // catalog grid is rebuilt from the stored list; a single catalog or any other mode closes
        // the screen.
        switch (groupGridAdaptor.getMenuGridMode()) {

            case MODE_GROUPS:
                if(!isOnlyOneCatalog) {
                    catalogGroupUICreator();
                } else {
                    finish();
                }
                break;

            default:
                finish();
        }
    }

    private void initUI(){
        // The framework action bar is hidden when present; the layout supplies its own back button
        // and title.
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }

        ImageButton toolbarBackImageButton = (ImageButton) findViewById(
                R.id.group_list_layout_back_image_button);
        toolbarBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToHome();
            }
        });

        TextView locationNameTextView = (TextView) findViewById(R.id.group_list_store_location_name);
        CommonUtils.setTextViewStyle(getApplicationContext(), locationNameTextView, TextViewUtils.TextViewTypes.TITLE);
        if(titleBrandName != null) {
            locationNameTextView.setText(titleBrandName);
        }else{
            locationNameTextView.setText("");
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.group_list_swipe_to_refresh);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        groupGridView = (GridView) findViewById(R.id.group_list_grid_view);
        LinearLayout groupHeaderLayout = (LinearLayout) findViewById(R.id.group_list_header_layout);
        TextView groupTitleTextView = (TextView) findViewById(R.id.group_list_title_text_view);
        ExpandableTextView groupDescriptionTextView = (ExpandableTextView) findViewById(
                R.id.group_list_description_text_view);

        // An empty catalog grid is installed first, so groupGridAdaptor and a click listener exist
        // before the fetch returns and an early back press finds an adaptor.
        CatalogResponse[] emptyCatalogueArray = new CatalogResponse[]{};
        setCatalogGridView(emptyCatalogueArray);
        getCatalogResponse();
        groupHeaderLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the new group adaptor in every case; only when showGroups is true is it put on the
     * grid together with the group click listener.
     */
    private void setGroupGridView(List<GroupResponse> groupList) {

        groupGridAdaptor = new BrandMenuGroupGridAdaptor(BrandMenuGroupActivity.this, groupList);

        if(showGroups){
            groupGridView.setAdapter(groupGridAdaptor);

            groupGridView.setOnItemClickListener(onGroupItemClickListener);
        }

    }

    /**
     * Catalog grids are always shown and paired with the catalog click listener.
     */
    private void setCatalogGridView(CatalogResponse[] catalogList) {

        groupGridAdaptor = new BrandMenuGroupGridAdaptor(BrandMenuGroupActivity.this, catalogList);
        groupGridView.setAdapter(groupGridAdaptor);
        groupGridView.setOnItemClickListener(onCatalogItemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared showGroups means a group's items were opened directly; on return the base back
        // handling runs, skipping backToHome, so this screen closes instead of staying in view. On
        // first start showGroups is still true, so nothing happens.
        if(!showGroups) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        // unbindService throws when this connection was never bound, for example when the first
        // fetch found no network, so the failure is only logged and destruction continues.
        try {
            unbindService(catalogRetrievalServiceConnection);
        } catch (Exception exception){
            Log.v(TAG, "Exception Occurred:" + exception.getMessage());
            exception.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Each launch from this screen, including the items-screen launches, gets the upward
     * transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * Same upward transition for launches that expect a result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * Each finish, including those from backToHome, plays the back transition.
     */
    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }
}
