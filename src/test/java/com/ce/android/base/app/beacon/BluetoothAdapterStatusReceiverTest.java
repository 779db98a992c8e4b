/*
 * Checks through Robolectric that a Bluetooth state broadcast sent to the application starts or
 * stops BeaconDetectorService. Each test first sets the process importance the ActivityManager
 * shadow reports. It then sends state broadcasts and reads the queues of started and stopped
 * services that the ShadowApplication records. The @Before step puts Bluetooth in the off state
 * and empties both queues, so each test starts from the same point.
 */
package com.ce.android.base.app.beacon;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bluetooth state receiver and beacon detector. Bluetooth's state-change broadcast, delivered
 * to the receiver the application registers at its start, starts the detector once when Bluetooth turns on with the app in the
 * foreground, and stops it when Bluetooth turns off.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothAdapterStatusReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records service starts and stops in order, so each getNext call takes one entry or gives
     * null when the queue is empty.
     */
    private final ShadowApplication host = shadowOf(app);

    @Before
    public void bluetoothStartsOff() {
        bluetooth(BluetoothAdapter.STATE_OFF);
        // The off broadcast above may queue a stop; clearing starts and draining every stopped
        // service keeps it out of each test's assertions.
        host.clearStartedServices();
        while (host.getNextStoppedService() != null) ;
    }

    private void bluetooth(int state) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private void appImportance(int importance) {
        // The process has pid 1 and the app's own package as its only package; setProcesses
        // replaces the whole list the shadow reports.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    @Test
    public void bluetoothOnStartsTheDetectorOnceAndOffStopsIt() {
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        bluetooth(BluetoothAdapter.STATE_ON);
        assertEquals(BeaconDetectorService.class.getName(), host.getNextStartedService().getComponent().getClassName());
        // A second on state while Bluetooth is already on must queue nothing, so the detector is
        // started just once.
        bluetooth(BluetoothAdapter.STATE_ON);
        assertNull(host.getNextStartedService());
        bluetooth(BluetoothAdapter.STATE_OFF);
        assertEquals(BeaconDetectorService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void inTheBackgroundTheStartIsSkippedAndALaterOnStartsIt() {
        // IMPORTANCE_CACHED is treated as background here, so the on broadcast must start nothing.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        bluetooth(BluetoothAdapter.STATE_ON);
        assertNull(host.getNextStartedService());
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // A later on state in the foreground still starts the detector, so the skipped start left
        // no state that blocks it.
        bluetooth(BluetoothAdapter.STATE_ON);
        assertEquals(BeaconDetectorService.class.getName(), host.getNextStartedService().getComponent().getClassName());
    }
}
