/*
 * Prints the text passed in the "print" extra on a network printer through the HPRT SDK. It uses
 * the same line-ending and feed-line handling as UsbActivity. onCreate opens the port at once,
 * using the IP address from PrintSettings record 1 and port 9100, with no permission step. The
 * print button runs the same text, cut, drawer and reset sequence, and onDestroy closes the port.
 */
package com.cyralia.tableorderpos.printclasses;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.PrintSettings;

public class WifiActivity extends Activity{

	private Context thisCon;
	
	/**
	 * Joined into the PortOpen string, so an address a.b.c.d gives "WiFi,a.b.c.d,9100".
	 */
	private String strPort="9100";
	
	private Button btn_print;
	private TextView txtTips;

	private PublicAction PAct;
	/**
	 * Static, and only checked for null before PortClose; all printing goes through static
	 * HPRTPrinterHelper methods.
	 */
	private static HPRTPrinterHelper HPRTPrinterw = new HPRTPrinterHelper();
	
	private String data="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_main);
		
		thisCon = this;
		
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
			StrictMode.setThreadPolicy(policy); 
		}
		
	
		
		btn_print = (Button) findViewById(R.id.btn_print);
		txtTips = ((TextView)findViewById(R.id.txtTips));
		txtTips.setText("");
		
		
		PAct= new PublicAction(thisCon);
		try {
			Bundle bundle=getIntent().getExtras();
			if(bundle!=null){
				data=(String)bundle.get("print");
				SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(thisCon);
				int addnewline=prefer.getInt(Apputil.NEWLINE_PREF, 0);
				int paddlin = prefer.getInt(Apputil.PREF_ADDLINE, 8);
				// For example, in mode 0 with 3 feed lines, "X\n\rY" becomes "X\nY\n\n\n"; values
				// other than 0, 1 or 2 are handled like 0.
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

		try 
		{
			if (HPRTPrinterw != null) 
			{
				HPRTPrinterHelper.PortClose();
			}
			// Reads through the static DaoService.dbHelper rather than executeService, so that
			// helper must already be set. If the helper or record 1 is missing, an exception is
			// thrown and its message is added to txtTips by the catch below.
			PrintSettings printSett= DaoService.dbHelper.queryById(1L, PrintSettings.class);
			String printerIPAddress = printSett.getPrinterIpAdress();
			System.out.println("printerIPAddress============"+printerIPAddress);
			// Wifi Connect 
			HPRTPrinterw = new HPRTPrinterHelper(thisCon,"TP801");		
			// A non-zero result from PortOpen means the connection failed.
			if (HPRTPrinterHelper.PortOpen("WiFi," + printerIPAddress + "," + strPort) != 0) 
			{
				
				txtTips.setText(txtTips.getText().toString() + "\n" + thisCon.getString(R.string.activity_main_connecterr));
			}
			else
			{
				txtTips.setText(txtTips.getText().toString() + "\n" + thisCon.getString(R.string.activity_main_connected));
			}
		}
		catch (Exception e)
        {
			e.printStackTrace();
			txtTips.setText(txtTips.getText().toString() + "\n" + e.getMessage());
		}
		
		
		btn_print.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					
						//Specify language type encoding
						PAct.LanguageEncode();
						
						//Setting real time response
						PAct.BeforePrintAction();
						
						HPRTPrinterHelper.PrintText(data,0,0,0);
						try {
							
							// Cut and drawer errors are caught on their own so that Initialize and
							// AfterPrintAction still run.
							HPRTPrinterHelper.CutPaper(0x42, 0x0a);	
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(thisCon, "cut=="+e.getMessage(), Toast.LENGTH_LONG).show();
						}
						try{
						
						HPRTPrinterHelper.OpenCashdrawer(1);
						}catch (Exception e) {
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

	@Override
	protected void onDestroy() 
	{		
		super.onDestroy();
		
		try
		{
			// There is no receiver on this screen, so closing the port is the only clean-up.
			if (HPRTPrinterw != null) 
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
	    finish();
	}
	   
}
