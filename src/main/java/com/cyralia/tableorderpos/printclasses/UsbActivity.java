/*
 * Prints the text passed in the "print" extra on a USB printer through the HPRT SDK. onCreate
 * adjusts line endings and adds feed lines from the saved preferences, registers mUsbReceiver,
 * closes any earlier port, and asks UsbManager for permission for each attached device that has a
 * printer-class interface. The port is opened later, inside the receiver, once permission is
 * granted. The print button sends the prepared text, cuts the paper, opens the cash drawer and
 * resets the printer through static HPRTPrinterHelper calls. onDestroy unregisters the receiver
 * and closes the port.
 */
package com.cyralia.tableorderpos.printclasses;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyralia.tableorderpos.Apputil;
import com.cyralia.tableorderpos.R;

import java.util.HashMap;
import java.util.Iterator;

public class UsbActivity extends Activity{
	

	
	/**
	 * The same action string is put on the permission PendingIntent and on the receiver's
	 * IntentFilter, which is how the permission result gets back to mUsbReceiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.HPRTSDKSample";
	
	private Context thisCon;
	private PublicAction PAct;
	/**
	 * This is static, so it outlives a single activity instance. The printing calls go through
	 * static HPRTPrinterHelper methods, and this field is only checked for null before PortClose;
	 * the receiver sets it to null when opening the port fails.
	 */
	private static HPRTPrinterHelper HPRTPrinteru = new HPRTPrinterHelper();
	
	
	private Button btn_print;
	private TextView txtTips;

	private UsbManager mUsbManager = null; 
	private PendingIntent mPermissionIntent = null; 
	private UsbDevice device = null;
	
	/**
	 * Starts empty, so pressing print without any extras sends an empty string.
	 */
	private String data="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usb_main);
		
		thisCon = this;
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
			StrictMode.setThreadPolicy(policy); 
		}
				
		btn_print = (Button) findViewById(R.id.btn_print);
		txtTips = ((TextView)findViewById(R.id.txtTips));
		txtTips.setText("");
		try {
			Bundle bundle=getIntent().getExtras();
			if(bundle!=null){
				data=(String)bundle.get("print");
				SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(thisCon);
				int addnewline=prefer.getInt(Apputil.NEWLINE_PREF, 0);
				int paddlin = prefer.getInt(Apputil.PREF_ADDLINE, 8);
				// Only "\n\r" pairs are rewritten; lone line feeds are left as they are. For
				// example, with NEWLINE_PREF 1 and 8 feed lines, "A\n\rB" becomes "A\rB" followed
				// by eight "\r". Mode 2 keeps the pairs and adds "\n\r" pairs instead. Any value
				// other than 0, 1 or 2 is treated like 0. A feed count of 0 or less adds nothing.
				if(addnewline==0){
					data=data.replace("\n\r", "\n");
					int i=0;
					while(i<paddlin){
						data=data+"\n";
						i++;
					}
				}else if(addnewline==1){
					data=data.replace("\n\r", "\r");	
					int i=0;
					while(i<paddlin){
						data=data+"\r";
						i++;
					}
				}else if(addnewline==2){
					data=data.replace("\n\r", "\n\r");
					int i=0;
					while(i<paddlin){
						data=data+"\n\r";
						i++;
					}
				}else{
					data=data.replace("\n\r", "\n");
					int i=0;
					while(i<paddlin){
						data=data+"\n";
						i++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PAct= new PublicAction(thisCon);
		// FLAG_MUTABLE lets the system add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the
		// broadcast, and setPackage limits delivery to this app.
		mPermissionIntent = PendingIntent.getBroadcast(thisCon, 0, new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName()), PendingIntent.FLAG_MUTABLE);  
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);  
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		// From API 33, a receiver registered at run time must say whether it is exported; here it
		// is not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) thisCon.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else thisCon.registerReceiver(mUsbReceiver, filter);
		try {
				// Because the helper is static, a port left open by an earlier instance is closed
				// before a new helper is made.
				if (HPRTPrinteru != null) 
				{
					HPRTPrinterHelper.PortClose();
				}
				
				// Usb Connect 
				HPRTPrinteru = new HPRTPrinterHelper(thisCon,"TP805");

				mUsbManager = (UsbManager) thisCon.getSystemService(Context.USB_SERVICE);   
				HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();  
				Iterator<UsbDevice> iterator = deviceList.values().iterator();
				boolean hasPrinter = false;  

				// Every interface of every attached device is checked, and permission is requested
				// once for each printer-class interface found. After the loop, device holds the
				// last device scanned, which the receiver later replaces with the device from the
				// permission intent.
				while (iterator.hasNext()) {  
					device = iterator.next();   
					int count = device.getInterfaceCount();
					for (int i = 0; i < count; i++) {
						UsbInterface intf = device.getInterface(i);  
						if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
							mUsbManager.requestPermission(device, mPermissionIntent);  
							hasPrinter = true;  
						}
					}
				} 

				if (!hasPrinter)
				{
					txtTips.setText(txtTips.getText().toString() + "\n" + thisCon.getString(R.string.activity_main_connect_usb_printer));
				}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(thisCon, "error=="+e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		btn_print.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The steps run in a fixed order: encoding, real-time response on, text, cut, cash
				// drawer, reset, real-time response off. Errors from the cut and the drawer are
				// caught on their own so the reset still runs; any other error is added to
				// txtTips.
				try 
				{
						//Specify language type encoding
						PAct.LanguageEncode();
						
						//Setting real time response
						PAct.BeforePrintAction();
						
						HPRTPrinterHelper.PrintText(data,0,0,0);
						try {
							
							HPRTPrinterHelper.CutPaper(0x42, 0x0a);
						}catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(thisCon, "cut=="+e.getMessage(), Toast.LENGTH_LONG).show();
						}
							try {
								HPRTPrinterHelper.OpenCashdrawer(1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						//ResetPrint
						HPRTPrinterHelper.Initialize();
						
						//Cancel real time response
						PAct.AfterPrintAction();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					txtTips.setText(txtTips.getText().toString() + "\n" + e.getMessage());
				}
			}
		});
	}
	
	
	/**
	 * A granted permission opens the port for that device, and a non-zero PortOpen result counts
	 * as failure. A denied permission shows nothing. A detach event for any device, printer or
	 * not, closes the port.
	 */
	private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() 
	{
		public void onReceive(Context context, Intent intent) 
		{	        
		
			try
			{
				String action = intent.getAction(); 
				if (ACTION_USB_PERMISSION.equals(action)) { 
					synchronized (this) { 
						
						device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);   							
						
						if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
						{
							if (HPRTPrinterHelper.PortOpen(device) != 0) {
								HPRTPrinteru = null;		
								txtTips.setText(txtTips.getText().toString() + "\n" + thisCon.getString(R.string.activity_main_connecterr));
							}
							else
							{
								txtTips.setText(txtTips.getText().toString() + "\n" + thisCon.getString(R.string.activity_main_connected));							
							}
							
						}
					} 
				}	
				if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {   
					device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);     
					if (device != null) {  
						HPRTPrinterHelper.PortClose();
					}   
				}
				
			} 
			catch (Exception e)
            {
				
				Log.e("HPRTSDKSample", "Activity_Main --> mUsbReceiver " + e.getMessage());
			}
		} 
	};
	
	
	@Override
	protected void onDestroy() 
	{		
		super.onDestroy();
		// Matches the registerReceiver call in onCreate and runs before the port is closed.
		thisCon.unregisterReceiver(mUsbReceiver);
		
		try
		{
			if (HPRTPrinteru != null) 
			{
				HPRTPrinterHelper.PortClose();
			}
		}
		catch (Exception e)
        {			
			Log.e("HPRTSDKSample", "Activity_Main --> onClickClose " + e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
	    // Only ends this screen, so control goes back to whatever started it; MainActivity is not
	    // started here.
	    finish();
	}
}
