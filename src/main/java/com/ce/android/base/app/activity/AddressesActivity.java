/*
 * Lists the app's delivery addresses from a bound AddressesService and opens AddNewAddressFragment
 * as a dialog to add an address or to act on a tapped one. getAddressesList is the single entry
 * point. When no service is bound yet, it binds one, and onServiceConnected registers this
 * activity as the listener and calls getAddressesList again, which then issues the request and
 * shows a progress dialog. The result arrives in onAddressListServiceSuccess or
 * onAddressListError; both close the dialog and rebuild the list adapter. Resuming the activity or
 * dismissing the fragment reloads the list, and onDestroy unbinds the service.
 */
package com.ce.android.base.app.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.AddressesAdaptor;
import com.ce.android.base.app.fragment.AddNewAddressFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.addresses.AddressesListener;
import com.ce.sdk.services.addresses.AddressesService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.libraries.places.api.Places;
import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.data.jackson.addresses.AddressListResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.List;

public class AddressesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AddressesListener, AddNewAddressFragment.DismissListener {

    private static final String TAG = AddressesActivity.class.getSimpleName();

    private ListView addressesListView;

    /**
     * Stays null until the first successful response. The error path keeps whatever list was
     * loaded before, and onItemClick hands this same list and the tapped position to the fragment.
     */
    private List<Address> addressesList;

    /**
     * Stays null until onServiceConnected and is reset on disconnect; getAddressesList uses that
     * null to choose between binding and requesting.
     */
    private AddressesService addressesService;

    /**
     * Non-null only while a dialog created by showProgressDialog has not been dismissed by
     * stopProgressDialog, so a second request cannot stack a second dialog.
     */
    ProgressDialog progressDialog;

    private ServiceConnection getAddressesServiceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            addressesService = null;

        }

        // The listener is registered before getAddressesList runs, so the response of the request
        // it makes reaches this activity's callbacks.
        public void onServiceConnected(ComponentName name, IBinder service) {
            addressesService = (AddressesService) ((LocalBinder) service).getService();
            if (addressesService != null) {
                addressesService.setAddressesListener(AddressesActivity.this);
                getAddressesList();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_addresses_layout_card);
        setUpActionBar();
        CommonUtils.setupSurface((LinearLayout) findViewById(R.id.main_linear_layout), this);
        addressesListView = (ListView) findViewById(R.id.addresses_list_view);
        addressesListView.setOnItemClickListener(this);
        
        Button addNewAddressButton = (Button) findViewById(R.id.my_addresses_button);
        addNewAddressButton.setOnClickListener(this);
        CommonUtils.setTextViewStyle(this, addNewAddressButton, TextViewUtils.TextViewTypes.BUTTON);
        
        // Places is initialized at most once per process; the isInitialized guard skips
        // re-initializing when the activity is created again. A missing or empty key is only
        // logged.
        String placesApiKey = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPlacesApiKey();
        if (placesApiKey == null || placesApiKey.isEmpty()) {
           Log.d(TAG, getString(R.string.error_message_places_api_key_empty));
        } else if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), placesApiKey);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the service is usually unbound, so this call only binds it, and the
        // request follows from onServiceConnected.
        getAddressesList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws if the connection was never bound, for example when every
            // getAddressesList call hit the no-connection branch. The exception is caught and
            // logged so onDestroy completes.
            unbindService(getAddressesServiceConnection);
        } catch (Exception e) {
            Log.v(TAG, "Exception Occurred:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void setUpActionBar() {
        setTitle(getString(R.string.title_activity_my_addresses));
        // getIdentifier returns 0 when the platform has no "up" view id, and an AppCompat action
        // bar holds no such view, so the arrow image is changed only when that view exists.
        int id = Resources.getSystem().getIdentifier("up", "id", "android");
        if (id > 0 && findViewById(id) != null) {
            ImageView upArrow = (ImageView) findViewById(id);
            upArrow.setImageResource(R.drawable.selector_back_button);
        }

        // Uses the platform action bar, which can be null, so all styling is skipped in that case.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setIcon(R.color.transparent);
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.action_bar_background_color));
            getActionBar().setIcon(getResources().getDrawable(R.drawable.transparent_back_button));
            CommonUtils.centerActionBarTitle(this);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayUseLogoEnabled(false);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action bar's home arrow leads to backToHome instead of the default up navigation.
        case android.R.id.home:
            backToHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings({ "deprecation" })
    public void getAddressesList() { 
        // There are three outcomes: offline shows a no-internet alert and nothing else; connected
        // with a bound service sends the request; connected without a service binds it and defers
        // the request.
        if (CommonUtils.isConnectionAvailable(this)) {
            if (addressesService != null) {
                try {
                    addressesService.getAddressList();
                    // The dialog opens only after getAddressList returns without throwing. A
                    // thrown IncentivioException is logged and reported through
                    // onAddressListError, so no progress dialog is left open.
                    showProgressDialog();
                } catch (IncentivioException e) {
                    Log.e(TAG, e.getErrorMessage());
                    onAddressListError(e);
                }
            } else {
                Intent addressIntent = new Intent(this, AddressesService.class);
                bindService(addressIntent, getAddressesServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Replaces the held list with the response's delivery addresses and rebuilds the adapter from
     * it.
     */
    public void onAddressListServiceSuccess(AddressListResponse addressResponse) {
        stopProgressDialog();
        addressesList = addressResponse.getDeliveryAddressList();
        setUpAddressesList();
    }

    /**
     * A non-null error description is shown as a custom alert, otherwise a generic one. The list
     * is then rebuilt from any previously loaded addresses, or left unchanged if none were ever
     * loaded.
     */
    public void onAddressListError(IncentivioException e) {
        stopProgressDialog();
        if (e != null && e.getErrorDescription(this) != null) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(this));
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }

        setUpAddressesList();
    }
    
    private void setUpAddressesList() {
        // A fresh adapter is created on each load instead of updating the old one.
        if (addressesList != null) {
            AddressesAdaptor addressesAdaptor = new AddressesAdaptor(this, addressesList);
            addressesListView.setAdapter(addressesAdaptor);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.my_addresses_button) {
            Log.v(TAG, "Add New Address Button clicked.");
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Called with no list, position 0 and both flags false, whereas onItemClick passes the
            // loaded list, the tapped position and both flags true.
            AddNewAddressFragment newAddressFragment = AddNewAddressFragment.getInstance(
                    this, null, 0, false, false, this);
            newAddressFragment.show(fragmentManager, AddNewAddressFragment.TAG);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.v(TAG, "List is clicked");
        FragmentManager fragmentManager = getSupportFragmentManager();
        AddNewAddressFragment newAddressFragment = AddNewAddressFragment.getInstance(
                this, addressesList, position, true, true, this);
        newAddressFragment.show(fragmentManager, AddNewAddressFragment.TAG);
    }

    public void showProgressDialog() {
        // A dialog that is already showing is reused, so repeated requests leave a single dialog
        // open.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(getString(R.string.progress_dialog_default_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public void stopProgressDialog() {
        // While finishing, the dialog is not dismissed and the field keeps its reference.
        if (!isFinishing()) {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void backToHome() {
        // If the brand uses the bottom tab menu, this behaves like Back. Otherwise MainActivity is
        // brought to the front and this activity finishes.
        boolean isBottomTabMenuEnabled = IncentivioAplication.getIncentivioAplicationInstance().getBrand().isBottomTabMenuEnabled();
        
        if (isBottomTabMenuEnabled) {
            onBackPressed();
        } else {
            Intent goToMainPageIntent = new Intent(AddressesActivity.this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes
            // the activities above it, instead of stacking a new copy.
            goToMainPageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(goToMainPageIntent);
            finish();
        }
    }
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }
    
    @Override
    public void onBackPressed() {
        // Goes straight to finish, so Back also plays the back transition defined there.
        finish();
    }
    
    @Override
    public void finish() {
        // Every path that closes this activity ends here, so the back transition runs after each
        // close.
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    @Override
    public void onDismiss() {
        // Reloads the list when the add or edit dialog closes, so changes made in it appear
        // without a manual refresh.
        getAddressesList();
    }
    
}
