/*
 * Starts and stops the beacon detector service as the Bluetooth adapter is switched on and off.
 * onReceive reads the new adapter state from an ACTION_STATE_CHANGED broadcast. STATE_ON goes to
 * startBeaconDetectorService and STATE_OFF goes to stopBeaconDetectorService, while the
 * transitional and unknown states are only logged. Both static helpers share the isServiceStarted
 * flag, so a start happens once until a stop clears it, and a stop does nothing unless a start was
 * recorded.
 */
package com.ce.android.base.app.beacon;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.sdk.util.CommonUtils;

/**
 * Broadcast receiver used to handle Bluetooth on/off actions.
 */
public class BluetoothAdapterStatusReceiver extends BroadcastReceiver {
    private static final String TAG = BluetoothAdapterStatusReceiver.class.getSimpleName();
    /**
     * Process-wide record of whether this class last started the service. It is set only right
     * after startService is called and cleared only by stopBeaconDetectorService, so a skipped
     * start leaves it false and a later STATE_ON tries again.
     */
    private static boolean isServiceStarted = false;

    /**
     * Checks if BT is available on the device and enabled.
     * @return True if enabled. false otherwise.
     */
    public static boolean isBluetoothAvailable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // getDefaultAdapter returns null on a device without Bluetooth, so the null check turns
        // that case into false instead of throwing.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Starts Beacon Detector Service.
     */
    public static void startBeaconDetectorService(Context context) {
        // The flag is tested first, so once the service is started the brand lookup is skipped
        // entirely.
        if (!isServiceStarted && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isBeaconEnabled()) {

            Log.v(TAG, "Starting Beacon Detector Service.");

            Intent pushIntent = new Intent(context, BeaconDetectorService.class);
            // From API 26 the platform limits starting background services while the app is not in
            // the foreground, so here both the start and the flag wait until CommonUtils reports
            // that the app is not in the background.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                //for api Level 26 and above
                if(!CommonUtils.isAppIsInBackground(context)){
                   context.startService(pushIntent);
                   isServiceStarted = true;
                }

            }else {
                //for api Level below 26
                context.startService(pushIntent);
                isServiceStarted = true;
            }

        }
    }

    /**
     * Stops Beacon Detector Service.
     */
    public static void stopBeaconDetectorService(Context context) {
        if (isServiceStarted) {

            Log.v(TAG, "Stopping Beacon Detector Service.");

            Intent pushIntent = new Intent(context, BeaconDetectorService.class);
            context.stopService(pushIntent);

            isServiceStarted = false;
        }
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "Broadcast Received:" + (intent != null ? intent.getAction() : "Null intent"));

        if (intent != null && context != null) {
            String action = intent.getAction();

            if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A broadcast without EXTRA_STATE yields ERROR, which matches no case below and is
                // only logged by the default branch.
                int bluetoothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE ,BluetoothAdapter.ERROR);

                switch (bluetoothStatus) {
                case BluetoothAdapter.STATE_OFF:
                    Log.v(TAG, "Bluetooth off");

                    stopBeaconDetectorService(context); //Stop service if Bluetooth is turned off.
                    break;

                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.v(TAG, "Turning Bluetooth off...");
                    break;

                case BluetoothAdapter.STATE_ON:
                    Log.v(TAG, "Bluetooth on");
                    startBeaconDetectorService(context);
                    break;

                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.v(TAG, "Turning Bluetooth on...");
                    break;

                default:
                    Log.v(TAG, "Bluetooth Status: " + bluetoothStatus);
                    break;
                }
            }
        }
    }
}
