/*
 * Checks the Bluetooth printer choice across two activities. BtActivity, started to print a bill
 * with no address saved, asks Activity_DeviceList for a result with request code 3. The list shows
 * the one bonded device. A tap on it sets result code 3, returns the address under "is_connected"
 * and saves it in BTADDRESS_PREF. Handing that result back to BtActivity makes it report the
 * printer connected.
 */
package com.cyralia.tableorderpos.printclasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralia.tableorderpos.Apputil;
import com.cyralia.tableorderpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * Choosing the Bluetooth printer: with no printer address saved, BtActivity opens the device
 * list, which returns result code 3 and keeps the chosen address.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_DeviceListTest {

    @Test
    public void withoutSavedAddressThePairedPrinterIsChosen() {
        // The permission is granted before the adapter is used, so the Bluetooth calls run with
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("TP801");
        // There is exactly one bonded device, so the list holds it at position 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        Activity bt = Robolectric.buildActivity(BtActivity.class, new Intent().putExtra("print", "bill")).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(bt).getNextStartedActivityForResult();
        assertEquals(Activity_DeviceList.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(3, asked.requestCode);

        Activity list = Robolectric.buildActivity(Activity_DeviceList.class, asked.intent).setup().get();
        ListView devices = list.findViewById(R.id.lv_paired_devices);
        // Each list item is the device name, a newline, then its address.
        assertEquals("TP801\n00:11:22:33:44:55", devices.getAdapter().getItem(0));
        devices.performItemClick(null, 0, 0);
        assertEquals(3, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("00:11:22:33:44:55", result.getStringExtra("is_connected"));
        assertEquals("00:11:22:33:44:55", PreferenceManager.getDefaultSharedPreferences(list).getString(Apputil.BTADDRESS_PREF, ""));

        // The result reaches BtActivity only through receiveResult, with the same result code the
        // list set.
        shadowOf(bt).receiveResult(asked.intent, 3, result);
        assertEquals("\nPrinter connected.", ((TextView) bt.findViewById(R.id.txtTips)).getText().toString());
    }
}
