/*
 * Lets the user choose how and where receipts print and saves the choices in two places. The
 * printer address and print method go into the PrintSettings record with id 1 through DaoService.
 * Paper size, paper cut, extra feed lines and newline code go into default SharedPreferences as
 * spinner positions or an int. onCreate binds the views, fills the four spinners from the fixed
 * arrays and then calls loadSettingsFromDatabase. Save, cancel, the back arrow and the back key
 * all finish this screen and start MainActivity, and only save writes anything.
 */
package com.cyralia.tableorderpos.printclasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.cyralia.tableorderpos.Apputil;
import com.cyralia.tableorderpos.MainActivity;
import com.cyralia.tableorderpos.R;
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.PrintSettings;

public class SetupPrinter extends Activity {
	private Spinner spinprintmethod,spinprintsize,spinprintcutpaper,spinnewlinecode;
	/**
	 * The print method is saved as the item text, not its index, and loadSettingsFromDatabase
	 * finds it again with getPosition, so renaming an entry here breaks the match with values
	 * already saved.
	 */
	private String[] printmethod = { "Print App", "ESC/POS - Epson", "Drop To Directory", "Shenzhen", "HPRT Wifi", "HPRT USB", "HPRT Bluetooth", "iMin Bluetooth"};
	/**
	 * Paper size, cut and newline choices are saved by position, so reordering these arrays
	 * changes what stored values mean.
	 */
	private String[] printsize = { "2 Inch", "Other"};
	private String[] printcutpaper = { "ON", "OFF"};
	/**
	 * These are the literal backslash texts shown to the user; positions 0, 1 and 2 are stored as
	 * NEWLINE_PREF, which UsbActivity and WifiActivity turn into \n, \r and \n\r.
	 */
	private String[] linemethod = { "\\n", "\\r", "\\n\\r"};
	private ArrayAdapter<String> adaptermethod,adaptermethodss,adaptercutpaper,adaptermethodnl;
	private Button btnprintersettingsave,btnprintersettingcancel;
	private EditText edtprintipadd,edtprintipaddline;
	private PrintSettings printSett;
	private Context cont;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setupprinter);
		// Allowing everything on the main thread lets the DaoService reads and writes in this
		// screen run directly inside onCreate and the click handlers.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		cont=this;
		DaoService.getInstance(this);
		ImageView imgback=(ImageView)findViewById(R.id.linlay_back);
		edtprintipadd=(EditText)findViewById(R.id.edtprintipadd);
		edtprintipaddline=(EditText)findViewById(R.id.edtprintipaddline);
		spinprintmethod=(Spinner)findViewById(R.id.spinprintmethod);
		spinprintsize=(Spinner)findViewById(R.id.spinprintsize);
		spinprintcutpaper=(Spinner)findViewById(R.id.spinprintcutpaper);
		spinnewlinecode=(Spinner)findViewById(R.id.spinnewlinecode);
        btnprintersettingsave=(Button)findViewById(R.id.btnprintersettingsave);
        // The listener can be attached before the spinners get adapters because it reads them only
        // when clicked.
        btnSaveSetting(btnprintersettingsave);
    	btnprintersettingcancel=(Button)findViewById(R.id.btnprintersettingcancel);
		
		adaptermethod = new ArrayAdapter<String>(this,R.layout.custom_spinner_list, printmethod);
		adaptermethod.setDropDownViewResource(R.layout.customer_spinner);
		spinprintmethod.setAdapter(adaptermethod);
		
		adaptermethodss = new ArrayAdapter<String>(this,R.layout.custom_spinner_list, printsize);
		adaptermethodss.setDropDownViewResource(R.layout.customer_spinner);
		spinprintsize.setAdapter(adaptermethodss);
		
		adaptercutpaper = new ArrayAdapter<String>(this,R.layout.custom_spinner_list, printcutpaper);
		adaptercutpaper.setDropDownViewResource(R.layout.customer_spinner);
		spinprintcutpaper.setAdapter(adaptercutpaper);
		
		adaptermethodnl = new ArrayAdapter<String>(this,R.layout.custom_spinner_list, linemethod);
		adaptermethodnl.setDropDownViewResource(R.layout.customer_spinner);
		spinnewlinecode.setAdapter(adaptermethodnl);
		
		// Must run after all four setAdapter calls, because it resolves positions through
		// adaptermethod and sets the selection on each spinner.
		loadSettingsFromDatabase();
		
		imgback.setOnClickListener(new View.OnClickListener() {
			    
			    public void onClick(View arg0) {
			    	finish();   
				        Intent intent = new Intent(cont, MainActivity.class);
				        startActivity(intent);
			    }
			});
		btnprintersettingcancel.setOnClickListener(new View.OnClickListener() {
			   
			    public void onClick(View v) {
			    	finish();
			        Intent i = new Intent(SetupPrinter.this, MainActivity.class);
			        startActivity(i);
			    }
			});
		
	}
	/**
	 * Fetches record 1 with the "get" service, so that row must exist, since its fields are read
	 * straight away. Missing preference keys fall back to 0 for paper size ("2 Inch"), 0 for cut
	 * ("ON"), 8 feed lines and 0 for newline ("\n").
	 */
	private void loadSettingsFromDatabase() {
		printSett = (PrintSettings) DaoService.getInstance(cont)
				.executeService("PrintSettings", "get", new BaseEntity(1L),
						null);
		edtprintipadd.setText(""+printSett.getPrinterIpAdress());
		spinprintmethod.setSelection(adaptermethod.getPosition(printSett.getPrintMethod()));
		SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(cont);
		int psize = prefe.getInt(Apputil.PREF_PAPER_SIZE, 0);
		int paddlin = prefe.getInt(Apputil.PREF_ADDLINE, 8);
		int Areset = prefe.getInt(Apputil.PREF_PAPER_CUT, 0);
		spinprintsize.setSelection(psize);
		spinprintcutpaper.setSelection(Areset);
		edtprintipaddline.setText(""+paddlin);
		int addnewline=prefe.getInt(Apputil.NEWLINE_PREF, 0);
		spinnewlinecode.setSelection(addnewline);
		
	}
	/**
	 * On click, the feed-line text is parsed with a fallback: "12" saves 12, while "abc" or an
	 * empty box saves 0. The preferences are written with commit, which is synchronous, before the
	 * PrintSettings update, then a toast shows and MainActivity is started.
	 */
	private void btnSaveSetting(final Button btnsett) {
		btnsett.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String printeripadd = edtprintipadd.getText().toString().trim();
				String paddlin = edtprintipaddline.getText().toString().trim();
				// Stores the selected text rather than the position, which is the form
				// loadSettingsFromDatabase looks up with getPosition.
				String prMethod=spinprintmethod.getSelectedItem().toString().trim();
				int lineadd=0;
				try {
					lineadd=Integer.parseInt(paddlin);
				} catch (Exception e) {
					lineadd=0;
				}
				int psize=spinprintsize.getSelectedItemPosition();
				int autorest=spinprintcutpaper.getSelectedItemPosition();
				int addnl=spinnewlinecode.getSelectedItemPosition();
				SharedPreferences prefere = PreferenceManager.getDefaultSharedPreferences(cont);
				SharedPreferences.Editor editor = prefere.edit();
		    	editor.putInt(Apputil.PREF_PAPER_SIZE, psize);
		    	editor.putInt(Apputil.PREF_PAPER_CUT, autorest);
		    	editor.putInt(Apputil.PREF_ADDLINE, lineadd);
		    	editor.putInt(Apputil.NEWLINE_PREF, addnl);
		    	editor.commit();
				
				// Changes the same printSett object loaded at start-up, so any other fields of
				// record 1 go back unchanged with the "update" call.
				printSett.setPrinterIpAdress(printeripadd);
				printSett.setPrintMethod(prMethod);
				
				DaoService.getInstance(cont).executeService("PrintSettings", "update",
						printSett, null);
				Toast.makeText(cont, "PrintSettings Successful Saved.",
						Toast.LENGTH_LONG).show();
				finish();
				Intent i = new Intent(SetupPrinter.this, MainActivity.class);
		        startActivity(i);
			}
		});
	}
	@Override
	public void onBackPressed() {
	    // super.onBackPressed already ends the activity; MainActivity is then started, just as the
	    // other exit paths do.
	    super.onBackPressed();
	    finish();
	        Intent i = new Intent(SetupPrinter.this, MainActivity.class);
	        startActivity(i);
	}
	
}
