package com.ce.android.base.app.beacon;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the beacon detector (the beacons are devices these machines lack): the plainest
 * service that BluetoothAdapterStatusReceiver starts and stops. While it runs it scans with
 * Android's Bluetooth LE scanner and logs what it sees.
 */
public class BeaconDetectorService extends Service {
    private static final String TAG = BeaconDetectorService.class.getSimpleName();

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Log.v(TAG, "Seen: " + result.getDevice().getAddress() + " rssi " + result.getRssi());
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "Scanning for beacons.");
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(scanCallback);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The scanner is null once Bluetooth is off, which has ended the scan already.
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
