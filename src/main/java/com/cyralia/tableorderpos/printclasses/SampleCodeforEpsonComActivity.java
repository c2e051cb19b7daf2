/*
 * Shows the text from extra "print" in an editable field and sends whatever the field holds at
 * click time, so the user's edits are what print. Connecting and writing run on a new thread, and
 * the outcome comes back as a long toast posted to the UI thread.
 */
package com.cyralia.tableorderpos.printclasses;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyralia.tableorderpos.R;
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.PrintSettings;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * ESC/POS printing to an Epson network printer. The receipt comes in extra "print" and is sent to
 * port 9100 of the IP in PrintSettings record 1, followed by a feed and a cut.
 */
public class SampleCodeforEpsonComActivity extends Activity {

	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		edit = (EditText) findViewById(R.id.edit);
		String text = getIntent().getStringExtra("print");
		// A missing extra leaves the field empty rather than null, so the click handler always
		// reads a string.
		edit.setText(text == null ? "" : text);

		Button buttonPrintString = (Button) findViewById(R.id.buttonPrintString);
		buttonPrintString.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String data = edit.getText().toString();
				final String ip = DaoService.dbHelper.queryById(1L, PrintSettings.class).getPrinterIpAdress();
				new Thread(new Runnable() {
					@Override
					public void run() {
						String message = "Printed";
						try (Socket socket = new Socket()) {
							// The five-second timeout means a wrong or unreachable IP ends in the
							// catch and a failed-print toast rather than waiting on connect
							// indefinitely.
							socket.connect(new InetSocketAddress(ip, 9100), 5000);
							OutputStream out = socket.getOutputStream();
							// One command sequence goes before the text and another after it, and
							// the socket closes when the try block ends.
							out.write(new byte[]{0x1b, 0x40});
							out.write(data.getBytes(StandardCharsets.UTF_8));
							out.write(new byte[]{0x1b, 0x64, 0x03, 0x1d, 0x56, 0x00});
							out.flush();
						} catch (Exception e) {
							e.printStackTrace();
							message = "Print failed: " + e.getMessage();
						}
						final String shown = message;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SampleCodeforEpsonComActivity.this, shown, Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
			}
		});
	}
}
