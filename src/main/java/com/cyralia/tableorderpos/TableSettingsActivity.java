/*
 * Maintains the restaurant's table numbers and captain names. Tables are TableName records
 * labelled "T-" plus the number, with a leading zero below ten. The single-number and range
 * buttons check existing labels before inserting, and delete-all clears every table after a
 * confirmation dialog. Captain names are Customer records listed in a spinner; the chosen name is
 * kept in default SharedPreferences under Apputil.PREF_CUST_NAME and reselected each time the
 * spinner is reloaded. Every read first counts the records, then runs find with ExtraParams
 * maxrecord set to that count so the whole set comes back.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.Customer;
import com.cyralia.tableorderpos.model.TableName;

import java.util.ArrayList;
import java.util.List;

public class TableSettingsActivity extends Activity {
	/**
	 * Rebuilt on every loadWaiterName call; the add and edit handlers use it after reloading to
	 * find the position of the name they just saved.
	 */
	private ArrayAdapter<String> adapterwaiter;
	private EditText edtfromtable, edttotable, edtsinglenumber;
	private TextView txtTablealready;
	/**
	 * Static context used by getTabledata and the table handlers for their DaoService calls; it
	 * must be set before getTabledata first runs.
	 */
	static Context contmain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tablesettings);
		// Relaxes the thread policy for the main thread, where every DaoService call in this class
		// runs, including those in the click handlers.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		
		// Assigned before getTabledata at the end of setup, because that method reads contmain.
		contmain = this;		
		DaoService.getInstance(this);
		
		ImageView ibtnBackToPreviousForm = (ImageView) findViewById(R.id.linlay_back);
		txtTablealready=(TextView) findViewById(R.id.txtTablealready);
		edtfromtable=(EditText) findViewById(R.id.edtfromtable);
		edttotable=(EditText) findViewById(R.id.edttotable);
		Button btnAddsequence=(Button) findViewById(R.id.btnAddsequence);
		edtsinglenumber=(EditText) findViewById(R.id.edtsinglenumber);
		Button btnAddsingle=(Button) findViewById(R.id.btnAddsingle);
		Button btnDeletetables=(Button) findViewById(R.id.btnDeletetables);
		final Spinner spinwaitername=(Spinner) findViewById(R.id.spinwaitername);
		Button btnaddwaiter=(Button) findViewById(R.id.btnaddwaiter);
		Button btneditwaiter=(Button) findViewById(R.id.btneditwaiter);
		Button btnSavewaitername=(Button) findViewById(R.id.btnSavewaitername);
		
		// Fills the label of existing tables first, then the captain spinner, which also restores
		// the saved selection.
		getTabledata();
		
		loadWaiterName(spinwaitername);
		
		btnSavewaitername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				{
					try {
						// The spinner list always starts with a blank entry, so a selection
						// exists; choosing that blank entry stores an empty name.
						String waitername = spinwaitername.getSelectedItem().toString().trim();
						System.out.println("waitername=="+waitername);
						SharedPreferences s = PreferenceManager
								.getDefaultSharedPreferences(TableSettingsActivity.this);
						SharedPreferences.Editor et = s.edit();
						
						et.putString(Apputil.PREF_CUST_NAME, waitername+"");
						et.commit();

					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		});	
		btneditwaiter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {String waitername = spinwaitername.getSelectedItem().toString().trim();
			System.out.println("waitername=="+waitername);
				
			// The blank first entry is skipped, so only a real name opens the edit dialog.
			if(waitername.length()>0)
			{
			// The count becomes the find limit, so every Customer record can be searched for the
			// selected name.
			long count = (Long) DaoService.getInstance(TableSettingsActivity.this).executeService("Customer", "count", new Customer(), null);
			
			ExtraParams  ep = new ExtraParams();
			ep.setMaxrecord(count);
					Customer waiterfilter = new Customer();
					
					waiterfilter.setCustNamenew(waitername);
					waiterfilter.setCustMobilenew("");
					List<Customer> lst =(List<Customer>) DaoService.getInstance(TableSettingsActivity.this)
							.executeService("Customer", "find", waiterfilter, ep);
					// The first record returned is the one renamed; if none came back, the filter
					// object itself is passed to update.
					final Customer waiter = lst.size()>0 ? lst.get(0) : waiterfilter;
					
				
				AlertDialog.Builder alert = new AlertDialog.Builder(TableSettingsActivity.this);
				alert.setTitle("Edit Captain Name");
				final EditText input = new EditText(TableSettingsActivity.this);
				input.setText(waitername);
				input.setHint("Captain Name");
				alert.setView(input);
				alert.setPositiveButton("Edit Name", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String updateNm = input.getText().toString().trim();					
						if((updateNm!=null)&&(updateNm.length()>0))
						{
						
							waiter.setCustNamenew(updateNm);
							DaoService.getInstance(TableSettingsActivity.this)
									.executeService("Customer", "update", waiter, null);
							dialog.dismiss();
							loadWaiterName(spinwaitername);
							// The reload replaces the adapter, so the position of the new name is
							// looked up on the fresh adapter.
							spinwaitername.setSelection(adapterwaiter.getPosition(updateNm));
							Toast.makeText(TableSettingsActivity.this, "Captain Name Successfully Edited.", Toast.LENGTH_LONG).show();
						}
						else
						{dialog.dismiss();
							Toast.makeText(TableSettingsActivity.this, "Captain Name not saved!!!" +
									"\n--------------------- "+
									"\nCaptain Name Field is empty.", Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								dialog.cancel();
							}
						});
				alert.show();
			}
		}
		});
		btnaddwaiter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				

				AlertDialog.Builder alert = new AlertDialog.Builder(TableSettingsActivity.this);
				alert.setTitle("Add New Captain");
				
				final EditText input = new EditText(TableSettingsActivity.this);
				input.setHint("Captain Name");
				alert.setView(input);
				alert.setPositiveButton("Add Name", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Customer custom=new Customer();
						String updateNm = input.getText().toString().trim();					
						if((updateNm!=null)&&(updateNm.length()>0))
						{
							custom.setCustNamenew(updateNm);
							custom.setCustMobilenew("");
							
							
							// A name is stored with an empty mobile, the same values the edit
							// handler puts in its lookup filter.
							DaoService.getInstance(TableSettingsActivity.this).executeService("Customer", "insert", custom, null);
							dialog.dismiss();
							loadWaiterName(spinwaitername);
							spinwaitername.setSelection(adapterwaiter.getPosition(updateNm));
							Toast.makeText(TableSettingsActivity.this, "Captain Name Successfully Added.", Toast.LENGTH_LONG).show();
						}
						else
						{dialog.dismiss();
							Toast.makeText(TableSettingsActivity.this, "Captain Name not saved!!!" +
									"\n--------------------- "+
									"\nCaptain Name Field is empty.", Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								dialog.cancel();
							}
						});
				alert.show();
			
			}
		});

		ibtnBackToPreviousForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// This activity is finished and MainActivity is started fresh, the same as
				// onBackPressed.
				TableSettingsActivity.this.finish();
				Intent ibtnNew = new Intent(TableSettingsActivity.this,
						MainActivity.class);
				
				startActivity(ibtnNew);
			}
		});
		
	btnAddsequence.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				String mno=edtfromtable.getText().toString().trim();
				String mno1=edttotable.getText().toString().trim();
				// A field that fails to parse keeps 0, which the positive check below rejects. For
				// example, "5" and "x" give mnox 5 and mnoy 0, so the invalid-sequence toast is
				// shown.
				int mnox = 0;
				int mnoy=0;
				try {
					  mnox = Integer.parseInt(mno);
					  mnoy = Integer.parseInt(mno1);
				 	} catch (Exception e) {e.printStackTrace();
				
				}
				// Both ends must be positive and from must not exceed to. For example, 8 to 11
				// gives T-08, T-09, T-10 and T-11.
				if((mnox>0)&&(mnoy>0))
				{
					if(mnox<=mnoy)
					{
				for(int i=mnox;i<=mnoy;i++)
				{System.out.println("i="+i);
				boolean flg=false;
				try 
				{
					// The full table list is reread on every pass, so a number inserted earlier in
					// this loop is also checked against.
					long count = (Long) DaoService.getInstance(contmain).executeService("TableName", "count", new TableName(), null);	
					ExtraParams ep = new ExtraParams();
					ep.setMaxrecord(count);
					List<TableName> list=(List <TableName>) DaoService.getInstance(contmain)
							.executeService("TableName", "find", new TableName(), ep);
					// Stop at the first table number that already exists
					for (int l=0;l<list.size();l++) {
						String ttnum = list.get(l).getTableUnitName();
						System.out.println();
						String tblno="";
						// Zero-padding keeps the label the same for single and range adds: 7
						// becomes "T-07" and 12 becomes "T-12". The match ignores case.
						if(i<=9)
						{
							tblno = "T-0"+i;
						}	
						else
						{
							tblno = "T-"+i;
						}
						if (ttnum.equalsIgnoreCase(tblno)) {
							flg = true;
							Toast.makeText(TableSettingsActivity.this, "Table Number "+tblno+" is already existed.", Toast.LENGTH_LONG).show();
							// This leaves the whole click handler. Numbers before the duplicate
							// stay inserted, so the table label is refreshed first.
							getTabledata();
							return;
						}
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				if(!flg)
				{
					try {
					
					TableName table = new TableName();
					String tblno="";
					
					if(i<=9)
					{
						tblno = "T-0"+i;
					}	
					else
					{
						tblno = "T-"+i;
					}
					// The loop bounds are already held in mnox and mnoy, so clearing the input
					// fields after an insert does not change the iteration.
					table.setTableUnitName(""+tblno);
					DaoService.getInstance(TableSettingsActivity.this).executeService("TableName", "insert", table, null);
					 // The fields are cleared only after an insert succeeds; if the first number
					 // is already taken, the typed range stays in place.
					 edtfromtable.setText("");
					 edttotable.setText("");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				}		
				}
					else
					{
						Toast.makeText(TableSettingsActivity.this, "Invalid Table Number Sequence.", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(TableSettingsActivity.this, "Invalid Table Number Sequence.", Toast.LENGTH_LONG).show();
				}
				// Also reached on invalid input, where it just redraws the unchanged list.
				getTabledata();
			}
		});
	btnAddsingle.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			
			String mno=edtsinglenumber.getText().toString().trim();
			int mnox=0;
			try {
				  // Empty, non-numeric or negative text leaves mnox at 0 or below, which leads to
				  // the invalid-number toast; for example, "-3" fails the positive check.
				  mnox = Integer.parseInt(mno);
			 	} catch (Exception e) { e.printStackTrace();
			
			}
			if((mnox>0))
			{
				System.out.println("tbl nm ="+mnox);
			
			boolean flg=false;
			
			
			try 
			{
				// The same count-then-find read as the range handler, done once because there is
				// only one label to check.
				long count = (Long) DaoService.getInstance(contmain).executeService("TableName", "count", new TableName(), null);	
				ExtraParams ep = new ExtraParams();
				ep.setMaxrecord(count);
				List<TableName> list=(List <TableName>) DaoService.getInstance(contmain)
						.executeService("TableName", "find", new TableName(), ep);
				// Stop if the table number already exists
				for (int l=0;l<list.size();l++) {
					String ttnum = list.get(l).getTableUnitName();
					System.out.println();
					String tblno="";
					if(mnox<=9)
					{
						tblno = "T-0"+mnox;
					}	
					else
					{
						tblno = "T-"+mnox;
					}
					if (ttnum.equalsIgnoreCase(tblno)) {
						flg = true;
						Toast.makeText(TableSettingsActivity.this, "Table Number "+tblno+" is already existed.", Toast.LENGTH_LONG).show();
						// Nothing was inserted, so returning before the refresh leaves the label
						// correct.
						return;
					}
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			if(!flg)
			{
				try {
				TableName table = new TableName();
				String tblno="";
				// The same zero-padding as the duplicate check above, so the stored label matches
				// what that check compares against.
				if(mnox<=9)
				{
					tblno = "T-0"+mnox;
				}	
				else
				{
					tblno = "T-"+mnox;
				}
				table.setTableUnitName(""+tblno);
				DaoService.getInstance(TableSettingsActivity.this).executeService("TableName", "insert", table, null);
				 edtsinglenumber.setText("");
				} catch (Exception e) 
				{
					
					e.printStackTrace();
				}
			}
			}
			else
			{
				Toast.makeText(TableSettingsActivity.this, "Invalid Table Number Sequence.", Toast.LENGTH_LONG).show();
			}
		getTabledata();
		}
	});
	
	btnDeletetables.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {

			try 
			{
				// custom dialog
				final Dialog dialog = new Dialog(TableSettingsActivity.this);
				dialog.getWindow();
				// Android requires window features to be requested before setContentView, so this
				// order must be kept.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdialog);
				
				Window window2 = dialog.getWindow();
				window2.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				
				// A failure while styling the window is ignored, and the dialog still opens with
				// its default look.
				try {
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
							android.graphics.Color.TRANSPARENT));
					dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				} catch (Exception e) {

				}
				
				TextView text1 = (TextView) dialog.findViewById(R.id.textViewtitle1);					
				text1.setText("Delete All Table Number");
				TextView text = (TextView) dialog.findViewById(R.id.textViewmsg1);
				text.setText("Are you sure want to Delete all Table Numbers?");
				text.setMovementMethod(new ScrollingMovementMethod());
				

				// Back and outside touches do not close the dialog; only DELETE or NOT NOW
				// dismisses it.
				dialog.setCancelable(false);
				// if button is clicked, close the custom dialog
				Button button_deleteAllExit = (Button) dialog.findViewById(R.id.BTN_OK1);
				button_deleteAllExit.setText("DELETE");
				button_deleteAllExit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						try {
							// Removes all TableName records at once; an exception is printed, and
							// the dialog still closes and the label refreshes.
							DaoService.getInstance(TableSettingsActivity.this)
							.executeService("TableName", "clear", new TableName(), null);
						
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						getTabledata();
						
					}
				});
				
				Button button_custdelete = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
				button_custdelete.setText("NOT NOW");
				button_custdelete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			// This runs right after show, before the user chooses, so it redraws the unchanged
			// list; the DELETE handler refreshes again after clearing.
			getTabledata();
		}
	});
	}

	/**
	 * Rebuilds the spinner from every Customer record, placing a blank entry at position 0 before
	 * the names, then reselects the name saved in preferences.
	 */
	private void loadWaiterName(Spinner spinwaitername) {	
		long count = (Long) DaoService.getInstance(TableSettingsActivity.this)
				.executeService("Customer", "count", new Customer(), null);
		ExtraParams ep = new ExtraParams();
		ep.setMaxrecord(count);

		List<Customer> waiters = (List<Customer>) DaoService
				.getInstance(TableSettingsActivity.this)
				.executeService("Customer", "find", new Customer(), ep);
		List<String> waiternames = new ArrayList<String>();
		// The list was just created empty, so the blank entry is always added at position 0.
		if (!waiternames.contains("")) {
			waiternames.add("");
		}

		for (Customer waiter : waiters) {
			// Names keep database order, with no sorting or removal of duplicates; getPosition
			// picks the first matching entry.
			waiternames.add(waiter.getCustNamenew());
		}

		// Create ArrayAdapter using the captain name list.
		adapterwaiter = new ArrayAdapter<String>(
				TableSettingsActivity.this, R.layout.custom_spinner_list,
				waiternames);

		// Drop down layout style
		adapterwaiter
				.setDropDownViewResource(R.layout.customer_spinner);

		// attaching data adapter to spinner
		spinwaitername.setAdapter(adapterwaiter);
		try {
			SharedPreferences s1 = PreferenceManager
					.getDefaultSharedPreferences(TableSettingsActivity.this);

			// With no saved name, the default "" selects the blank first entry.
			String cstnm = s1.getString(Apputil.PREF_CUST_NAME, "");
			System.out.println("cstnm="+cstnm);
			spinwaitername.setSelection(adapterwaiter
					.getPosition(cstnm));
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}	
		
	/**
	 * Shows every table label followed by ", ". For example, T-01 and T-02 give "T-01, T-02, ",
	 * and no tables leave the text empty. It reads through contmain, so it is only called while
	 * that is set.
	 */
	private void getTabledata() 
	{
		long count = (Long) DaoService.getInstance(contmain).executeService("TableName", "count", new TableName(), null);	
		ExtraParams ep = new ExtraParams();
		ep.setMaxrecord(count);
		List<TableName> list=(List <TableName>) DaoService.getInstance(contmain)
				.executeService("TableName", "find", new TableName(), ep);
		String str="";
		for(int i=0;i<list.size();i++)
		{
			str=str+list.get(i).getTableUnitName()+", ";
		}
		txtTablealready.setText(""+str);
		
		
	}	

	@Override
	protected void onDestroy() {
		// Cleared only when it still points to this instance, so a newer instance that already set
		// contmain keeps its reference.
		if (contmain == this) {
			contmain = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the back image: this activity ends and MainActivity is started.
		super.onBackPressed();
		this.finish();
		Intent ibtnNew = new Intent(TableSettingsActivity.this,
				MainActivity.class);
		
		startActivity(ibtnNew);
	}



}
