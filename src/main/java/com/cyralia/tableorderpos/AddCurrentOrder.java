/*
 * Shows the running order for the table and customer saved in shared preferences, lets the user
 * change an item's quantity or remove it, and routes to the bill, table or product screens.
 * onCreate reads the currency from the app setting with id 1, reads the table and customer names,
 * then calls getTableOrders. getTableOrders queries the running SaleProductCurrent rows, sums
 * their totals and binds a fresh PrdSellListAdapter. The adapter's edit and delete buttons write
 * to the store through DaoService and then call getTableOrders again, so the list and the total
 * are rebuilt from the stored rows each time rather than patched in place.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.SaleProductCurrent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AddCurrentOrder extends Activity {

	private Context contmain;
	private ListView lvprdcurrentorderedit;
	private TextView txttotalcuredit;
	/**
	 * Rows of the current order; replaced by each getTableOrders call and searched by id when a
	 * quantity edit is saved.
	 */
	private List<SaleProductCurrent> productsprchg=new ArrayList<SaleProductCurrent>();
	/**
	 * Prints two fixed decimals with at least one integer digit, so 0.5 becomes 0.50 and 12
	 * becomes 12.00.
	 */
	private NumberFormat formatter = new DecimalFormat("#0.00");
	/**
	 * Table and customer names act as query filters, so they must be read from preferences before
	 * getTableOrders runs.
	 */
	private String curnttable="";
	private String customerName="";
	private String currsymbllll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.editcurrentorder);
		
		// Lifts StrictMode thread-policy checks on API levels above Gingerbread, so the DAO calls
		// made here on the UI thread are not flagged.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
			 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		contmain=this;
		
		final DaoService daoserv = DaoService.getInstance(this);
		// The setting row with id 1 supplies the currency symbol; concatenating with an empty
		// string turns a null currency into the text null rather than failing.
		final AppSetting mainapset=(AppSetting) daoserv.executeService("AppSetting", "get",new BaseEntity(1L), null);
		currsymbllll=""+mainapset.getCurrency();
		
		ImageView btn_back=(ImageView)findViewById(R.id.linlay_backedit);
		TextView txttitlemainorder=(TextView)findViewById(R.id.txttitlemainorder);
		lvprdcurrentorderedit=(ListView)findViewById(R.id.lvprdcurrentorderedit);
		
		txttotalcuredit=(TextView)findViewById(R.id.txttotalcuredit);
		
		Button btnokedit=(Button)findViewById(R.id.BTN_OK1edit);
		Button btnCancel1edit=(Button)findViewById(R.id.BTN_CANCEL1edit);
		
		SharedPreferences mPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		// Both names fall back to an empty string when no preference is stored, and the query then
		// filters on those empty values.
		curnttable=mPrefs.getString(Apputil.PREF_CURRENT_TABLE, "");
		customerName=mPrefs.getString(Apputil.PREF_CUST_NAME, "");
		try {
			// Title reads as table name, a dash, then customer name.
			txttitlemainorder.setText(""+curnttable+" - "+customerName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Initial load of the list and total; any failure is only printed, leaving the list
			// empty.
			getTableOrders();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		btnokedit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each navigation button finishes this screen before starting the next, so it is
				// not left on the back stack.
				finish();
				Intent gotoGen=new Intent(AddCurrentOrder.this, GenerateOrderBill.class);
				startActivity(gotoGen);
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					finish();
					Intent gotoTable=new Intent(AddCurrentOrder.this, TableOptionActivity.class);
					startActivity(gotoTable);
			}
		});
		
		btnCancel1edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				Intent gotoPro=new Intent(AddCurrentOrder.this, ProductdisplayActivity.class);
				startActivity(gotoPro);
			}
		});
	
	}
	
	/**
	 * Reloads the order from the store and rebinds the list. The count of all SaleProductCurrent
	 * rows is passed as the record limit so the filtered find is not cut short. The filter keeps
	 * rows with status run, this table name, and the customer name held in the captain field.
	 * Example: rows totalling 3.5 and 10 show Current Order Total = followed by the currency
	 * symbol and 13.50.
	 */
	private void getTableOrders() {
		
		try {
		
			// Cleared first so a failed query leaves no stale rows from the previous load.
			productsprchg.clear();
		
		final DaoService daoserv = DaoService.getInstance(contmain);
		
		long curentsaletotala=(Long) daoserv.executeService("SaleProductCurrent", "count", new SaleProductCurrent(), null);
		
		ExtraParams extraPrm=new ExtraParams();
		extraPrm.setMaxrecord(curentsaletotala);
		
		SaleProductCurrent fcurnt=new SaleProductCurrent();
		fcurnt.setTablestatus("run");
		fcurnt.setTablename(""+curnttable);
		fcurnt.setTablecaptain(""+customerName);
		
		productsprchg=(List<SaleProductCurrent>) daoserv.executeService("SaleProductCurrent", "find", fcurnt, extraPrm);
		double ttldumm=0;
		for (int i=0;i<productsprchg.size();i++)
		{
			SaleProductCurrent tempCurnt = productsprchg.get(i);
			ttldumm+=tempCurnt.getItemTtlPrice();
			
		}
		txttotalcuredit.setText("Current Order Total = "+currsymbllll+formatter.format(ttldumm));
		
		
		// A new adapter is bound even when no row is returned, so the list shows the stored rows.
			PrdSellListAdapter mainAdaptercur = new PrdSellListAdapter(contmain, productsprchg);
			lvprdcurrentorderedit.setAdapter(mainAdaptercur);
            mainAdaptercur.notifyDataSetChanged();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Binds one row per order item from the list it is given; each row's buttons act on that item
	 * and then call getTableOrders, which installs a new adapter over the reloaded list.
	 */
	private class PrdSellListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<SaleProductCurrent> data2;

		@Override
		public int getCount() {
			return data2.size();
		}

		@Override
		public String getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public PrdSellListAdapter(Context context, List<SaleProductCurrent> data3) {
			inflater = LayoutInflater.from(context);
			this.data2 = data3;
		}

		private class ViewHolder {
			public TextView text1,text2,text3;
			public TextView textslsitemname;
			public TextView textslssingleprice;
			public TextView textslstotalprice;
			public TextView textslsqty;
			public LinearLayout linlayeditqty;
			public Button buttonslsedit;
			public Button buttonslsdelete;
		}

		@Override
		public View getView(final int position, View row, ViewGroup parent) {

			final ViewHolder holder;
			// A null row means no recycled view, so it is inflated and its child views cached in a
			// holder; otherwise the cached holder is reused.
			if (row == null) {
				row = inflater.inflate(R.layout.editcurrentsellprdlist, null);
				holder = new ViewHolder();

				holder.textslsitemname = (TextView) row
						.findViewById(R.id.textslsitemname);
				holder.textslssingleprice = (TextView) row
						.findViewById(R.id.textslssingleprice);
				holder.textslsqty = (TextView) row
						.findViewById(R.id.textslsqty);
				holder.textslstotalprice = (TextView) row
						.findViewById(R.id.textslstotalprice);

				holder.text1 = (TextView) row.findViewById(R.id.text1);
				holder.text2 = (TextView) row.findViewById(R.id.text2);
				holder.text3 = (TextView) row.findViewById(R.id.text3);

				holder.linlayeditqty = (LinearLayout) row.findViewById(R.id.linlayeditqty);
				holder.buttonslsedit = (Button) row.findViewById(R.id.buttonslsedit);
				holder.buttonslsdelete = (Button) row.findViewById(R.id.buttonslsdelete);
				row.setTag(holder);

			} else {

				holder = (ViewHolder) row.getTag();
			}
			
			// Listeners are set on every bind, not only on inflation, so a recycled row's buttons
			// act on the item now shown at this position.
			final SaleProductCurrent sbsid = data2.get(position);
			holder.textslsitemname.setText(""+sbsid.getItemName());
			holder.textslssingleprice.setText(currsymbllll+formatter.format(sbsid.getItemPrice()));
			holder.textslsqty.setText(""+sbsid.getItemQty());
			holder.textslstotalprice.setText(currsymbllll+formatter.format(sbsid.getItemTtlPrice()));
			
			holder.buttonslsedit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Values are captured when the dialog opens; the unit price is kept, so the
					// new total is just new quantity times this price.
					double itemQty=sbsid.getItemQty();
					final double prc1=sbsid.getItemPrice();
					final long prdidd=sbsid.getId();
					
					///======Edit Qty==========================///
					AlertDialog.Builder alert = new AlertDialog.Builder(contmain);

					alert.setTitle("Edit Item Quantity");
					final EditText input = new EditText(contmain);
					alert.setView(input);
					
					input.setSelectAllOnFocus(true);
					// Keyboard accepts digits and a decimal point, allowing fractional quantities
					// such as 1.5.
					input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					input.setText(""+ itemQty);
					
					alert.setPositiveButton("Save",
							new DialogInterface.OnClickListener() {
						    private double qty=0;
						    private double ttl=0;
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									String value = input.getText().toString().trim();

									// An input that is blank after trimming is rejected with a
									// message and nothing is stored.
									if (value.length() > 0) {
										
										try {
											qty=Double.parseDouble(value);
										} catch (Exception e) {
											Toast.makeText(contmain, "You Enter Invalid Formate!!!", Toast.LENGTH_LONG).show();
										}
										
										// Zero or negative quantities are refused; removal goes
										// through the delete button. Example: quantity 2.5 at a
										// price of 4.00 stores a total of 10.00.
										if(qty>0){
											ttl=qty*prc1;
											
											// Finds the stored row by id and updates only the
											// first match before stopping.
											for(int i=0;i<productsprchg.size();i++){
												SaleProductCurrent stemp = productsprchg.get(i);
												if(stemp.getId()==prdidd){
													stemp.setItemQty(qty);
													stemp.setItemTtlPrice(ttl);
													DaoService.getInstance(AddCurrentOrder.this).executeService("SaleProductCurrent", "update", stemp, null);
													break;
												}
											}
											
											try {
												// Reload rebuilds the list and total from the store,
												// so the screen shows the value just written.
												getTableOrders();
											} catch (Exception e) {
												e.printStackTrace();
											}
										
										} else{
											Toast.makeText(contmain, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.", Toast.LENGTH_LONG).show();
										}
										
									} else {

										Toast.makeText(contmain, "Qantity Field can not be blank.", Toast.LENGTH_LONG).show();
									}
								}
							});

					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									dialog.dismiss();

								}
							});
					alert.show();
					///=============Edit Qty=====================///
					
				}
			});
			
			holder.buttonslsdelete.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View arg0) {
					
					try {
					
					// Deletes the item at this row's position, then reloads so the removed row and
					// its amount leave the list and total.
					final SaleProductCurrent fdelit=data2.get(position);
					DaoService.getInstance(contmain).executeService("SaleProductCurrent", "delete", fdelit, null);
				
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					try {
						getTableOrders();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			
			return row;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves this screen and opens the table options screen instead of returning to the
		// previous one.
		super.onBackPressed();
		
		finish();
		Intent gotoTable=new Intent(AddCurrentOrder.this, TableOptionActivity.class);
		startActivity(gotoTable);
	}
	
}
