/*
 * Lets the user reorder products by selecting a row and moving it up or down one place. onCreate
 * loads the products through the DAO's sequence query, using the product count as the record
 * limit, and shows them through PrdDisplayListAdapterSeq. Tapping a row stores its index in
 * selectedPos, which the adapter reads to highlight that row and which moveUp and moveDown read to
 * pick the product to move. Each move writes the new sequence numbers of the two swapped products
 * to the store, then swaps them in the in-memory list and moves selectedPos with the product so
 * the highlight follows it.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.Product;

import java.util.ArrayList;
import java.util.List;

public class AdjustProductSequence extends Activity {

	private Context contprdseq;
	private Button btnupprdseq;
	private Button btndownprdseq;
	private ListView lvprddisplistsequence;
	private List<Product> products1 = new ArrayList<Product>();
	private PrdDisplayListAdapterSeq adapterprdseq;
	/**
	 * Index into products1 of the highlighted row; starts at the first row, so the buttons act on
	 * it before any tap.
	 */
	private int selectedPos=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.prdsequencelayout);
		
		// Lifts StrictMode thread-policy checks above Gingerbread, so the DAO calls made on the UI
		// thread are not flagged.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
			 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		
		contprdseq=this;
		
		final DaoService daoserv = DaoService.getInstance(AdjustProductSequence.this);
		
		btnupprdseq=(Button)findViewById(R.id.btnupprdseq);
		btndownprdseq=(Button)findViewById(R.id.btndownprdseq);
		lvprddisplistsequence=(ListView)findViewById(R.id.lvprddisplistsequence);
		
		
		// The total product count is used as the record limit so the query returns every product.
		long prdmaxreccc = (Long) daoserv.executeService("Product", "count", new Product(), null);
		ExtraParams extr11 = new ExtraParams();
		extr11.setMaxrecord(prdmaxreccc);
		products1 = (List<Product>) daoserv.executeService("Product", "sequence", new Product(), extr11);
		
		adapterprdseq=new PrdDisplayListAdapterSeq(contprdseq, products1);
		
		lvprddisplistsequence.setAdapter(adapterprdseq);
	    adapterprdseq.notifyDataSetChanged();

		btnupprdseq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				moveUp();
			}
		});
     
		btndownprdseq.setOnClickListener(new View.OnClickListener() {
	
			 @Override
			 public void onClick(View arg0) {	
				 moveDown();
			 }
		});
	}
	
	 //===========move down================//
	 private void moveDown() {
		 
		 System.out.println("down selectedPos1="+selectedPos);
		 // Moves the selected product down one place; the guard stops at the last row and skips an
		 // empty list, where size minus one is -1. Example: selected sequence 4 at index 2 with
		 // sequence 5 below; the lower product gets 4, the selected one 5, and selectedPos becomes
		 // 3. This is a true swap only when neighbouring sequence numbers differ by one.
		 if(selectedPos<products1.size()-1){
		
		 Product ptemp = products1.get(selectedPos+1);
		 int ptempseq=ptemp.getPrdseq();
		 ptemp.setPrdseq(ptempseq-1);
		 DaoService.getInstance(contprdseq).executeService("Product", "update", ptemp, null);
		 
		 
	     Product p2 = products1.get(selectedPos);
	     int seq2=p2.getPrdseq();
	     p2.setPrdseq(seq2+1);
	     DaoService.getInstance(contprdseq).executeService("Product", "update", p2, null);
	    	 
	     // The in-memory list is swapped after both store writes, so the display matches the new
	     // stored order without reloading.
	     products1.remove(selectedPos);
	     selectedPos=selectedPos+1;
	     products1.add(selectedPos,p2);
	     adapterprdseq.notifyDataSetChanged();
	     System.out.println("down selectedPos2="+selectedPos);
		 }
	}
	 
	 //===========move up================//
	 private void moveUp() {
	    // Mirror of moveDown: the product above gains one, the selected product loses one, and
	    // selectedPos moves up with it; nothing happens at the first row.
	    if(selectedPos>0){
	    	Product ptemp = products1.get(selectedPos-1);
			 int ptempseq=ptemp.getPrdseq();
			 ptemp.setPrdseq(ptempseq+1);
			 DaoService.getInstance(contprdseq).executeService("Product", "update", ptemp, null);
			 
			 
		     Product p2 = products1.get(selectedPos);
		     int seq2=p2.getPrdseq();
		     p2.setPrdseq(seq2-1);
		     DaoService.getInstance(contprdseq).executeService("Product", "update", p2, null);
		     products1.remove(selectedPos);
		     selectedPos=selectedPos-1;
		     products1.add(selectedPos, p2);
	    	 adapterprdseq.notifyDataSetChanged();
	    }
	    
	 }
	
	//=========Adapter for list==============///
			
			public class PrdDisplayListAdapterSeq extends BaseAdapter {
				
				private LayoutInflater inflater;
				private List<Product> dataprddisp;

				/**
				 * Holds the list by reference, so swaps made in products1 appear after
				 * notifyDataSetChanged.
				 */
				public PrdDisplayListAdapterSeq(Context context, List<Product> data) {
					
					dataprddisp=data;
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				
				@Override
				public int getCount() {
					return dataprddisp.size();
				}

				@Override
				public Object getItem(int arg0) {
					return null;
				}

				@Override
				public long getItemId(int arg0) {
					return 0;
				}
				
				public class ViewHolder {
					public LinearLayout listrowsequence;
					public TextView textprddispidd,textprddispshortname,textprddisplongname
					, textprddispcategory,textprddispprice,textprddispbaseunit,textprddispiddseq;
				}

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {

					ViewHolder holder;
					View rowView = convertView;

					// Without a recycled view the row is inflated and its child views cached in a
					// holder; otherwise the cached holder is reused.
					if (convertView == null) {

						rowView = inflater.inflate(R.layout.prddisplaylistsequence, null);

						// Cache the childviews for a cell
						holder = new ViewHolder();

						holder.listrowsequence=(LinearLayout)rowView.findViewById(R.id.listrowsequence);
						holder.textprddispidd=(TextView)rowView.findViewById(R.id.textprddispidd);
						holder.textprddispshortname=(TextView)rowView.findViewById(R.id.textprddispshortname);
						holder.textprddisplongname=(TextView)rowView.findViewById(R.id.textprddisplongname);
						holder.textprddispcategory=(TextView)rowView.findViewById(R.id.textprddispcategory);
						holder.textprddispprice=(TextView)rowView.findViewById(R.id.textprddispprice);
						holder.textprddispbaseunit=(TextView)rowView.findViewById(R.id.textprddispbaseunit);
						holder.textprddispiddseq=(TextView)rowView.findViewById(R.id.textprddispiddseq);

						rowView.setTag(holder);
					} else {
						holder = (ViewHolder) rowView.getTag();
					}

					final Product listitem = dataprddisp.get(position);
					
					holder.textprddispiddseq.setText(""+listitem.getPrdseq());
					holder.textprddispidd.setText(""+listitem.getId());
					holder.textprddispshortname.setText(""+listitem.getPrdShortName());
					holder.textprddisplongname.setText(""+listitem.getPrdLongName());
					// Price uses the static currency symbol and formatter held by ProductMain.
					holder.textprddispprice.setText(ProductMain.currsymbllll+ProductMain.formatter.format(listitem.getPrdRetailPrice()));
					
					// Category and base unit names are set only when the product has them.
					if(listitem.getCategoryType()!=null){
						holder.textprddispcategory.setText(""+listitem.getCategoryType().getCategoryName());
					}
					if(listitem.getBaseUnitType()!=null){
						holder.textprddispbaseunit.setText(""+listitem.getBaseUnitType().getBaseUnitName());
					}
					
					final ViewHolder holderForClick = holder;
					
					holder.listrowsequence.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Tapping a row selects it and redraws the list, so the old highlight
							// is cleared and the new one drawn.
							selectedPos = position;
						    holderForClick.listrowsequence.setBackgroundColor(Color.CYAN);
						    notifyDataSetChanged();
						    System.out.println("selectedPos="+selectedPos);
						}
					});
					
					// Colour is set on every bind because recycled rows may carry the highlight of
					// a row shown before.
					if (selectedPos == position) {
					    holderForClick.listrowsequence.setBackgroundColor(Color.CYAN);  //highlight color
					} else {
					    holderForClick.listrowsequence.setBackgroundColor(Color.TRANSPARENT);  //standard background color
					}
										
					return rowView;
				}
				
			}

	//=========Adapter for list==============///

	
	
	@Override
	public void onBackPressed() {
		// Back opens the main screen after this one finishes.
		super.onBackPressed();
		
		finish();
		Intent gotoTable=new Intent(AdjustProductSequence.this, MainActivity.class);
		startActivity(gotoTable);
	}

	
}
