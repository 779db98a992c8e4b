/*
 * Sends a scanned check-in code to PointScanService and shows the outcome. onCreate either rejects
 * a launch that has no checkInCode extra, with a dialog that finishes the screen, or binds the
 * service. Once connected, the service is given pointScanListener and then asked to scan the code,
 * and the listener replaces the progress bar with a success or error message. Location updates run
 * only between onResume and onPause, and onDestroy unbinds only when the bind succeeded.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.sdk.services.point.PointScanListener;
import com.ce.sdk.services.point.PointScanService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.point.PointScanResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

public class ScanProductResultActivity extends Activity {
    private static final String TAG = "ScanProductResultActivity";
    private TextView noResultNotificationTextView;
    private ProgressBar progressBar;
    private TextView resultTextView;
    private ImageView imageView;
    private ProgressBar imageLoadingProgressBar;
    /**
     * True only when bindService returned true; onDestroy relies on it, because unbinding a
     * connection that was never bound throws IllegalArgumentException.
     */
    private boolean pointScanBound;

    private final PointScanListener pointScanListener = new PointScanListener() {
        @Override
        public void onPointScanSuccess(PointScanResponse response) {
            progressBar.setVisibility(View.GONE);
            // Both numbers come from the response and fill the two format arguments of
            // scan_points_added, e.g. 10 points added with a balance of 110.
            resultTextView.setText(getString(R.string.scan_points_added, response.getPointsAdded(), response.getPointBalance()));
        }

        @Override
        public void onPointScanError(IncentivioException error) {
            progressBar.setVisibility(View.GONE);
            // Errors go to a separate text view, so resultTextView stays empty on failure.
            noResultNotificationTextView.setText(error.getErrorDescription());
        }
    };

    private final ServiceConnection pointScanServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            PointScanService service = (PointScanService) ((LocalBinder<?>) binder).getService();
            // The listener is attached before scanCode so that the callbacks from that scan have
            // somewhere to go.
            service.setPointScanListener(pointScanListener);
            // The code is read from the Intent again here; onCreate binds only after checking that
            // the extra exists.
            service.scanCode(getIntent().getStringExtra("checkInCode"));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_product_result);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(R.drawable.transparent_back_button);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.action_bar_background_color));
        setTitle(R.string.scan_product_result_page_header);

        noResultNotificationTextView = (TextView) findViewById(R.id.noResultNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        resultTextView = (TextView) findViewById(R.id.scanProductResultNotification);
        imageView = (ImageView) findViewById(R.id.resultImage);
        imageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

        CommonUtils.centerActionBarTitle(this);

        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayUseLogoEnabled(false);

        Bundle bundle = getIntent().getExtras();

        // A missing bundle and a bundle without the key both end in the same dialog; no bind
        // happens, so pointScanBound stays false.
        if(bundle == null || !(bundle.containsKey("checkInCode"))){
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("Invalid Check In Code");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
        } else {
            // The code goes to the points endpoint; what it earned replaces the progress bar.
            pointScanBound = bindService(new Intent(this, PointScanService.class), pointScanServiceConnection, BIND_AUTO_CREATE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopLocationUpdates in onPause, so updates stop whenever the screen leaves
        // the foreground.
        LocationUtil.getInstance().startLocationUpdates();

    }

    @Override
    protected void onPause() {
        LocationUtil.getInstance().stopLocationUpdates();
        super.onPause();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        if (pointScanBound) {
            unbindService(pointScanServiceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Calling finish directly keeps the back animation from the finish override on this path.
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        // Make screen in back transition animation
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }
}
