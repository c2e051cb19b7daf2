/*
 * Runs a three-button Bluetooth print screen. Search starts Activity_DeviceList with request code
 * 3, which stores the chosen printer's address under the preference key that Send later reads.
 * Send reads the receipt text and that address, then on a background thread opens an RFCOMM
 * socket, writes the text followed by command bytes, and reports the outcome in a toast posted
 * back to the UI thread.
 */
package com.cyralia.tableorderpos.printclasses;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cyralia.tableorderpos.Apputil;
import com.cyralia.tableorderpos.R;
import com.cyralia.tableorderpos.Utility;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Prints the text kept in preference "billdate" on a Bluetooth thermal printer over the serial
 * port profile. btnSearch picks the printer, btnSend prints, btnClose leaves.
 */
public class PrintDemo extends Activity {

	/**
	 * The standard Serial Port Profile UUID, which createRfcommSocketToServiceRecord looks up on
	 * the printer.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainprint);

		((Button) findViewById(R.id.btnSearch)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PrintDemo.this, Activity_DeviceList.class), 3);
			}
		});
		((Button) findViewById(R.id.btnSend)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are read at click time, so a printer picked or text saved since the
				// screen opened is the one used.
				final String text = PreferenceManager.getDefaultSharedPreferences(PrintDemo.this).getString(Utility.PRINTING_DATA, "");
				final String address = PreferenceManager.getDefaultSharedPreferences(PrintDemo.this).getString(Apputil.BTADDRESS_PREF, "");
				// connect blocks until the printer answers or times out, so it runs off the UI thread
				new Thread(new Runnable() {
					@Override
					public void run() {
						String message = "Printed";
						// The socket is created inside the try header, so a missing adapter or an
						// empty or malformed address ends in the catch as a failed-print toast,
						// and the socket closes once writing ends.
						try (BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
								.createRfcommSocketToServiceRecord(SPP_UUID)) {
							socket.connect();
							OutputStream out = socket.getOutputStream();
							out.write(text.getBytes(StandardCharsets.UTF_8));
							// These command bytes follow the text, so they reach the printer only
							// after all of it.
							out.write(new byte[]{0x1b, 0x64, 0x03});
							out.flush();
						} catch (Exception e) {
							e.printStackTrace();
							message = "Print failed: " + e.getMessage();
						}
						final String shown = message;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PrintDemo.this, shown, shown.equals("Printed") ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
			}
		});
		((Button) findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
