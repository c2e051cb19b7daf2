/*
 * Menu screen for one table. It reads the current table and captain name from default shared
 * preferences, shows them in the title, and sends the user to add an order, generate a bill, list
 * bills or go back to the main screen, finishing this activity before each move. With no table it
 * returns to MainActivity. With a table but no captain it shows a dialog that can't be cancelled.
 * The clear option deletes, after confirmation, the current order rows whose table, captain and
 * "run" status match.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.SaleProductCurrent;

import java.util.List;

public class TableOptionActivity extends Activity {

	/**
	 * Kept for DaoService calls inside the dialog callbacks, where this refers to the listener
	 * object.
	 */
	private Context contmain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tableoptions);
		
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) 
        {
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
        }
		
		contmain=this;
		
		// Gets the DaoService instance with this activity before any listener can use it; the
		// return value is not kept.
		DaoService.getInstance(TableOptionActivity.this);
		
		ImageView linlayBack = (ImageView) findViewById(R.id.linlay_back);
		TextView txttable = (TextView) findViewById(R.id.txttableoptiontitle);
		TextView addorder = (TextView) findViewById(R.id.btnAddorder);
		TextView cleartable = (TextView) findViewById(R.id.btnCleartable);
		TextView billgen = (TextView) findViewById(R.id.btnBill);
		TextView billreport = (TextView) findViewById(R.id.btnBillreport);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TableOptionActivity.this);
	    // Both values default to an empty string when unset, so a missing preference takes the
	    // same path as a stored empty one.
	    final String currentTable = prefs.getString(Apputil.PREF_CURRENT_TABLE, "");
	    final String customerName = prefs.getString(Apputil.PREF_CUST_NAME, "");
	    txttable.setText("Select Option - " + currentTable + " - " + customerName);
	    
	    // finish() does not end onCreate, so the listeners below are still attached on this path.
	    if (currentTable.length() <= 0)
		{
	    	Toast.makeText(TableOptionActivity.this, "Please select Table Number.", Toast.LENGTH_LONG ).show();
	    	finish();
	    	Intent i3 = new Intent(TableOptionActivity.this, MainActivity.class);
	    	startActivity(i3);
	    	
		}else if(customerName.length() <=0)
		{
			
			// Reached only when a table is chosen but the captain name is empty.
			try {
				final Dialog dialog = new Dialog(TableOptionActivity.this);
				dialog.getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdialog);
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				// Failures while setting the transparent background or animation are ignored, so
				// the dialog still shows.
				try {
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
							Color.TRANSPARENT));
					dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				} catch (Exception e) {
				}
				TextView titletxt = (TextView) dialog.findViewById(R.id.textViewtitle1);
				titletxt.setText("Who are you?");
				TextView txtmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
				txtmsg.setText("Please Select or Add Captain Name from Table Setting.");
		        txtmsg.setMovementMethod(new ScrollingMovementMethod());
				// The back key and outside touches can't dismiss it; the user must press one of
				// the two buttons.
				dialog.setCancelable(false);
				Button dialogOk = (Button) dialog.findViewById(R.id.BTN_OK1);
				dialogOk.setText("Table Setting");
				dialogOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed before finish() so it is not left open on a
						// finishing activity.
						dialog.dismiss();
						finish();
						Intent i3 = new Intent(TableOptionActivity.this, TableSettingsActivity.class);
				    	startActivity(i3);
					}
				});

				Button dialogCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
				dialogCancel.setText("Cancel");
				dialogCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
						Intent i3 = new Intent(TableOptionActivity.this, MainActivity.class);
				    	startActivity(i3);
					}
				});

				dialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		linlayBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
				Intent i3 = new Intent(TableOptionActivity.this, MainActivity.class);
				startActivity(i3);
			}
		});
		
		addorder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
				Intent i3 = new Intent(TableOptionActivity.this, AddCurrentOrder.class);
				startActivity(i3);
			}
		});
		
		cleartable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(TableOptionActivity.this);
				alert.setTitle("Clear Table!!!");
				alert.setMessage("Are you sure want to Clear Table? All Current Orders will be Clear.");

				alert.setPositiveButton("Clear", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// The total count of all SaleProductCurrent rows becomes the record
							// limit for the find below, so the limit is never smaller than the
							// matching set.
							long recordsCount = (Long)DaoService.getInstance(contmain).executeService("SaleProductCurrent", "count", new SaleProductCurrent(), null);
							ExtraParams extraparams = new ExtraParams();
							extraparams.setMaxrecord(recordsCount);
							// Template for the find: for table "T4" and captain "A", only rows
							// with status "run", table "T4" and captain "A" match.
							SaleProductCurrent saleProductCurrent = new SaleProductCurrent();
							saleProductCurrent.setTablestatus("run");
							saleProductCurrent.setTablename(""+currentTable);
							saleProductCurrent.setTablecaptain(""+customerName);

							List<SaleProductCurrent> currentProductListDel =(List<SaleProductCurrent>) DaoService.getInstance(contmain).executeService("SaleProductCurrent", "find", saleProductCurrent, extraparams);
							// Rows are deleted one at a time. If a delete throws, the catch ends
							// the loop, earlier deletions stay, and no toast appears.
							for (int ij = 0; ij < currentProductListDel.size(); ij++) {
								SaleProductCurrent saleProductCurrentDel = currentProductListDel.get(ij);
								DaoService.getInstance(contmain).executeService("SaleProductCurrent", "delete", saleProductCurrentDel, null);
							}

							// Also shown when no rows matched.
							Toast.makeText(TableOptionActivity.this, "Table Successfully Clear",Toast.LENGTH_LONG).show();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				// Setting Negative "Cancel" Button
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Closes the confirmation without touching any rows.
						dialog.dismiss();
					}
				});

				// Showing Alert Message
				alert.show();
			}
		});
		
		billgen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Bill generation reads the table from preferences, so no extras are passed.
				finish();
				Intent i3 = new Intent(TableOptionActivity.this, GenerateOrderBill.class);
				startActivity(i3);
			}
		});
		
		
		billreport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Opens the list of bills generated for tables.
				finish();
				Intent i3 = new Intent(TableOptionActivity.this, TableGeneratedAllBills.class);
				startActivity(i3);
			}
		});
		
		
	}// oncreate end
	
	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity, and MainActivity is then started
		// explicitly, so back leads to the main screen rather than whatever lies beneath.
		super.onBackPressed();
		finish();
		Intent i3 = new Intent(TableOptionActivity.this, MainActivity.class);
		startActivity(i3);
	}
	

}
