/*
 * Prints a text receipt, passed in the launching intent's "print" extra, to a Bluetooth printer
 * through the static HPRTPrinterHelper calls. onCreate either requests BLUETOOTH_CONNECT or turns
 * the adapter on. It then reshapes the receipt's line endings and appends feed lines according to
 * two saved preferences. Next it opens the port at the saved printer address, or starts
 * Activity_DeviceList with request code 3 so the user can pick one. The print button relies on
 * that port already being open; it wraps text, cut, cash drawer and reset between PublicAction's
 * before and after hooks, and onDestroy closes the port again.
 */
package com.cyralia.tableorderpos.printclasses;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cyralia.tableorderpos.Apputil;
import com.cyralia.tableorderpos.R;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.util.List;

public class BtActivity extends Activity {

	/**
	 * Receipt text after onCreate has reshaped it; the print button sends exactly this string.
	 */
	private String data="";
	private Button btn_print,btn_printchangedevice;
	private TextView txtTips;

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Created in onCreate only after data is prepared; the print handler calls its encode, before
	 * and after hooks around each job.
	 */
	private PublicAction PAct;


	private Context thisCon;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_main);
		thisCon=this;

		// permitAll lets the blocking port calls in onCreate and in the click handlers run on the
		// main thread without StrictMode penalties.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		btn_print=(Button)findViewById(R.id.btn_print);
		btn_printchangedevice=(Button)findViewById(R.id.btn_printchangedevice);

		txtTips=(TextView)findViewById(R.id.txtTips);
		txtTips.setText("");

		//For New Android version
		if (ActivityCompat.checkSelfPermission(BtActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			// In this branch only the permission request runs and the adapter is left alone; the
			// listener below just logs the outcome.
			TedPermission.create()
					.setPermissionListener(permissionlistener)
					.setPermissions(Manifest.permission.BLUETOOTH_CONNECT)
					.check();

		} else {

			// Get Bluetooth Adapter
			try {
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				if (mBluetoothAdapter != null)
				{
					// Enable Bluetooth Adapter
					mBluetoothAdapter.enable();
					try
					{
						// Gives enable() a short head start before isEnabled() is checked.
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					if (!mBluetoothAdapter.isEnabled())
					{
						Log.d("PRTLIB", "BTO_EnableBluetooth --> Open OK");

					}
				}
				else
				{
					Log.d("HPRTSDKSample", "Activity_Main --> EnableBluetooth " + "Bluetooth Adapter is null.");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// If the extras lack "print", data becomes null and replace throws; the catch below
		// absorbs it and data stays null.
		try{
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				data = (String)extras.get("print");

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisCon);
				// Defaults when unset: line-ending mode 0 and 8 feed lines.
				int newline=prefs.getInt(Apputil.NEWLINE_PREF, 0);
				int addline=prefs.getInt(Apputil.PREF_ADDLINE, 8);

				// Mode 0, addline 8: "A\n\rB" becomes "A\nB" followed by eight "\n".
				if(newline==0){
					data=data.replace("\n\r","\n");
					//Add enough new line to push the paper
					for(int i=0;i<addline;i++){
						data+="\n";
					}
				}
				else if(newline==1){
					// Mode 1: "A\n\rB" becomes "A\rB" followed by addline "\r" characters.
					data=data.replace("\n\r","\r");
					//Add enough new line to push the paper
					for(int i=0;i<addline;i++){
						data+="\r";
					}
				}
				else if(newline==2){
					// Mode 2 keeps "\n\r" pairs and pads with addline "\n\r" pairs, so 8 feeds add
					// 16 characters.
					data=data.replace("\n\r","\n\r");
					//Add enough new line to push the paper
					for(int i=0;i<addline;i++){
						data+="\n\r";
					}
				}
				else{
					// Any mode other than 0, 1 or 2 is handled the same as mode 0.
					data=data.replace("\n\r","\n");
					//Add enough new line to push the paper
					for(int i=0;i<addline;i++){
						data+="\n";
					}
				}

			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		System.out.println("data printer gfgfg ====="+data);
		PAct=new PublicAction(thisCon);
		try{

			// Open the saved printer, or let the user pick one
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisCon);
			String btaddress=prefs.getString(Apputil.BTADDRESS_PREF, "");
			// PortOpen reports success as 0; the -1 start value only matters if PortOpen throws.
			int portOpen=-1;
			try{
				// An empty saved address means no printer has been chosen yet, so the picker opens
				// straight away.
				if(btaddress.length()>0){
					portOpen = HPRTPrinterHelper.PortOpen("Bluetooth,"+btaddress);
					System.out.println("portOpen22=="+portOpen);
					System.out.println("btaddress22=="+btaddress);
					// A non-zero result means the saved printer could not be reached, so the user
					// picks another.
					if(portOpen!=0){
						Intent nextact = new Intent(thisCon, Activity_DeviceList.class);
						startActivityForResult(nextact, 3);
					}

				}
				else{
					Intent nextact = new Intent(thisCon, Activity_DeviceList.class);
					startActivityForResult(nextact, 3);

				}
			}
			catch(Exception e){
				// Any exception while opening also falls back to the device picker.
				Intent nextact = new Intent(thisCon, Activity_DeviceList.class);
				startActivityForResult(nextact, 3);
			}

		}
		catch(Exception e){
			e.printStackTrace();
			Toast.makeText(thisCon, "error=="+e.getMessage(),Toast.LENGTH_LONG).show();
		}




		// Lets the user reopen the picker at any time; its answer arrives in onActivityResult.
		btn_printchangedevice.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				try
				{
					Intent serverIntent = new Intent(thisCon, Activity_DeviceList.class);
					startActivityForResult(serverIntent, 3);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(thisCon, "error=="+e.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});
		btn_print.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				try{
					// Encoding and the before hook run ahead of PrintText so the text goes out
					// with the settings they apply.
					PAct.LanguageEncode();

					PAct.BeforePrintAction();
					HPRTPrinterHelper.PrintText(data, 0, 0, 0);

					try{
						// A cut failure is shown as a toast, but the drawer and reset steps still
						// run.
						HPRTPrinterHelper.CutPaper(66, 10);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Toast.makeText(thisCon, "cut=="+e.getMessage(),Toast.LENGTH_LONG).show();
					}

					try{
						// A drawer failure is only logged, so printers without a drawer still
						// finish the job.
						HPRTPrinterHelper.OpenCashdrawer(1);
					}
					catch(Exception e){
						e.printStackTrace();
					}
					// Resets the printer after each job before the after hook runs.
					HPRTPrinterHelper.Initialize();

					PAct.AfterPrintAction();

				}
				catch(Exception e){
					e.printStackTrace();
					// Errors from any step without its own catch skip the remaining steps and are
					// appended to the tips text.
					txtTips.setText(txtTips.getText().toString()+"\n"+e.getMessage());
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result code, not the request code, selects this branch. Missing extras throw, get
		// logged, and fall through to super.
		if (resultCode == 3)
		{
			try
			{

				if (data.getExtras().getString("is_connected").equals("NO"))
				{
					txtTips.setText(txtTips.getText().toString() + "\n"
							+ thisCon.getString(R.string.activity_main_scan_error));
					return;
				}
				else
				{
					txtTips.setText(txtTips.getText().toString() + "\n"
							+ thisCon.getString(R.string.activity_main_connected));
					return;


				}
			}
			catch (Exception e)
			{
				Log.e("HPRTSDKSample", "Activity_Main --> onActivityResult " + e.getMessage());
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only logs the outcome; neither callback enables the adapter or opens a port.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted==============");
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied=============="+deniedPermissions.toString());
		}
	};
	@Override
	protected void onDestroy()
	{
		try
		{
			// Closes the port this screen opened; a failure is logged so super.onDestroy still
			// runs.
			HPRTPrinterHelper.PortClose();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		// Ends the screen directly; the port is then closed in onDestroy.
		finish(); // close this activity
	}



}
