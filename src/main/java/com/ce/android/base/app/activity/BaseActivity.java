/*
 * Adds location-permission handling on top of RootActivity for its subclasses, and resets the
 * image refresh time manager each time one is created. checkForLocationPermissions starts location
 * services through LocationUtil when both fine and coarse location are already granted; otherwise
 * it requests both. The answer comes back in onRequestPermissionsResult, which starts services
 * with a fresh update only when the first result, and the second if present, are granted, and
 * shows a long toast otherwise.
 */
package com.ce.android.base.app.activity;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.cache.ImageRefreshTimeManager;

/**
 * Base activity that handles the location permissions.
 */
public abstract class BaseActivity extends RootActivity
{
    /**
     * Request code that ties the answer in onRequestPermissionsResult to this class's own request;
     * other codes are only passed on to the superclass.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSIONS = 88;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ImageRefreshTimeManager.getInstance().reset();
    }

    /**
     * Method to check if ACCESS_FINE_LOCATION/ACCESS_COARSE_LOCATION
     * permission is granted.
     * 
     * @see #REQUEST_CODE_LOCATION_PERMISSIONS
     */
    void checkForLocationPermissions(Boolean isFetchLocationFreshUpdate)
    {
        // Check for run-time permissions for location
        if (ActivityCompat.checkSelfPermission(this,
                permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                        permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            // Both permissions are already held, so services start at once, using the caller's
            // fresh-update choice.
            LocationUtil.getInstance().initializeLocationServices(this,
                    isFetchLocationFreshUpdate, false);
        } else
        {
            // Location permissions have not been granted. Requesting
            // permission.
            ActivityCompat.requestPermissions(this, new String[] {
                    permission.ACCESS_FINE_LOCATION,
                    permission.ACCESS_COARSE_LOCATION },
                    REQUEST_CODE_LOCATION_PERMISSIONS);
        }
    }

    /**
     * Method to initialize location services.
     * 
     * @param isFetchLocationFreshUpdate
     */
    public void initializeLocationServices(Boolean isFetchLocationFreshUpdate)
    {
        // Starts services without checking permissions, so the caller must make sure they are
        // already granted.
        LocationUtil.getInstance().initializeLocationServices(this,
                isFetchLocationFreshUpdate, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults)
    {// this is the activity request
        // permissions result callback
        switch (requestCode)
        {
            case REQUEST_CODE_LOCATION_PERMISSIONS:
                // Check Permissions Granted or not
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Example: results [GRANTED] or [GRANTED, GRANTED] start services with a fresh
                    // update, while [GRANTED, DENIED] shows the toast instead.
                    if (grantResults.length == 1
                            || (grantResults.length >= 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED))
                    {
                        LocationUtil.getInstance().initializeLocationServices(this,
                                true, false);
                    } else
                    {
                        Toast.makeText(
                                this,
                                getResources()
                                        .getString(
                                                R.string.custom_dialog_alert_location_permissions_not_granted_text),
                                Toast.LENGTH_LONG).show();
                    }
                } else
                {
                    Toast.makeText(
                            this,
                            getResources()
                                    .getString(
                                            R.string.custom_dialog_alert_location_permissions_not_granted_text),
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
        // The superclass still receives every result, including this class's own request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
