/*
 * Builds one list row per bonded device alongside a parallel list of addresses, and turns a tap
 * into a port-open attempt through HPRTPrinterHelper. An address that opens is saved under
 * Apputil.BTADDRESS_PREF, the same key PrintDemo's Send button reads, so the choice carries over
 * to later prints after this activity has finished.
 */
package com.cyralia.tableorderpos.printclasses;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralia.tableorderpos.Apputil;
import com.cyralia.tableorderpos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices. The chosen one is opened as the printer port and its
 * address is kept for the next print. The caller gets result code 3 with extra "is_connected":
 * "NO" when the port could not be opened, else the address.
 */
public class Activity_DeviceList extends Activity {

	/**
	 * Parallel to the displayed names: both lists gain their entry in the same loop pass, so a
	 * row's position is also its address's index.
	 */
	private final List<String> addresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicelist);

		List<String> names = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			// Without an adapter the list stays empty and the title switches to the none-paired
			// text.
			if (adapter != null) {
				for (BluetoothDevice device : adapter.getBondedDevices()) {
					names.add(device.getName() + "\n" + device.getAddress());
					addresses.add(device.getAddress());
				}
			}
		} catch (SecurityException e) {
			// A refused permission ends the loop early, leaving the lists as far as they got,
			// possibly empty.
			e.printStackTrace();
		}
		if (names.isEmpty()) {
			((TextView) findViewById(R.id.title_paired_devices)).setText(R.string.activity_devicelist_none_paired);
		}

		ListView lvPaired = (ListView) findViewById(R.id.lv_paired_devices);
		lvPaired.setAdapter(new ArrayAdapter<String>(this, R.layout.device_name, names));
		lvPaired.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String address = addresses.get(position);
				String connected = "NO";
				// Only a return of 0 counts as opened, and any other value leaves the extra at
				// "NO" and the saved address untouched.
				if (HPRTPrinterHelper.PortOpen("Bluetooth," + address) == 0) {
					PreferenceManager.getDefaultSharedPreferences(Activity_DeviceList.this).edit()
							.putString(Apputil.BTADDRESS_PREF, address).apply();
					connected = address;
				}
				Intent result = new Intent();
				result.putExtra("is_connected", connected);
				setResult(3, result);
				finish();
			}
		});
	}
}
