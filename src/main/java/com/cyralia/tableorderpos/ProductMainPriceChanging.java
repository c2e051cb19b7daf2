/*
 * Shows all products in a list whose adapter can be filtered by id, by name or by both. onStart
 * loads every product and installs a new PrdprcchgListAdapter. The search button builds an
 * "id#name" query for that adapter's filter, and the clear button empties both fields and reloads
 * the full list. The context, list view and adapter are static fields shared by these methods and
 * cleared in onDestroy.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Product;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ProductMainPriceChanging extends Activity{
	   private static ListView lvprddisplistprc;
	   static Context contprchg;
	   protected static List<Product> productsprchg;
	   protected static PrdprcchgListAdapter adapterprdprcchg;
	   protected static NumberFormat formatter= new DecimalFormat("#0.00");
	   private EditText edtprdidchgprc;
	   private EditText edtprdcustnamechgprc;
	   private Button btnprdclearnamechgprc;
	   private Button btnprdsearchcustchgprc;
	   static String currsymbllll="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productspriceeditlist);
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		// Kept static so that onDestroy can tell whether this instance is still the one the static
		// fields refer to.
		contprchg=this;
		DaoService daoService=DaoService.getInstance(contprchg);
		lvprddisplistprc=(ListView)findViewById(R.id.lvprddisplist);
		
		AppSetting appSetting = (AppSetting)daoService.executeService("AppSetting", "get", new BaseEntity(1l), null);
		currsymbllll=appSetting.getCurrency()+"";
		btnprdclearnamechgprc=(Button)findViewById(R.id.btnprdclearnamechgprc);
		edtprdidchgprc=(EditText)findViewById(R.id.edtprdidchgprc);
		edtprdcustnamechgprc=(EditText)findViewById(R.id.edtprdcustnamechgprc);
		btnprdsearchcustchgprc=(Button)findViewById(R.id.btnprdsearchcustchgprc);
		btnprdclearnamechgprc.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Reloading installs a fresh adapter, which drops any filter applied earlier.
				edtprdidchgprc.setText("");
	    		edtprdcustnamechgprc.setText("");
	    		loadlistproducts();		
				
			}});
		btnprdsearchcustchgprc.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				String ids=edtprdidchgprc.getText().toString().trim();
	    		String strings=edtprdcustnamechgprc.getText().toString().trim();
	    		// the filter takes "id#name", with "-" standing for an empty field
	    		if(ids.length()<=0 && strings.length()<=0){
	    			// With both fields empty the list is left as it is and only a toast is shown.
	    			Toast.makeText(ProductMainPriceChanging.this, "Atleast one field must to Search.",Toast.LENGTH_LONG).show();
	    		}else if(ids.length()<=0 && strings.length()>0){
	    			// A name alone, for example "tea", becomes "-#tea".
	    			String stringConcat=""+"-"+"#"+strings;
	    			adapterprdprcchg.getFilter().filter(stringConcat);
	    		}else if(ids.length()>0 && strings.length()<=0){
	    			String stringConcat=ids+"#"+"-";
	    			adapterprdprcchg.getFilter().filter(stringConcat);
	    		}else if(ids.length()>0 && strings.length()>0){
	    			// Both fields, for example id "7" and name "tea", become "7#tea".
	    			String stringConcat=ids+"#"+strings;
	    			adapterprdprcchg.getFilter().filter(stringConcat);
	    		}
			}});
	}


//******************Back Button Press Method******************************//
@Override
	public void onBackPressed() {
		// Back returns to the product list screen instead of only popping this one.
		super.onBackPressed();
		finish();
		Intent intent3 = new Intent(this,ProductMain.class);
		startActivity(intent3);

}
//******************Back Button Press Method******************************//
//****************** Start Activity Method******************************//
@Override
protected void onStart() {
	super.onStart();
	loadlistproducts();
}
@Override
protected void onDestroy() {
	// Clears the static references only when they belong to this instance, so a newer instance
	// created before this one is destroyed keeps its own.
	if (contprchg == this) {
		contprchg = null;
		lvprddisplistprc = null;
		adapterprdprcchg = null;
	}
	super.onDestroy();
}
//****************** Start Activity Method******************************//
//******************Load ListView updated Records******************************//
private void loadlistproducts(){
	DaoService daoService=DaoService.getInstance(contprchg);
	// As in ProductMain, the count is passed as the maximum record count so that the whole product
	// table is fetched.
	long totalrec = (Long)daoService.executeService("Product", "count", new Product(), null);
	ExtraParams extraParams = new ExtraParams();
	extraParams.setMaxrecord(totalrec);
	productsprchg = (List<Product>)daoService.executeService("Product", "find", new Product(), extraParams);
	// A fresh adapter replaces any earlier one, and the loaded list is passed as both constructor
	// arguments.
	adapterprdprcchg=new PrdprcchgListAdapter(contprchg,productsprchg, productsprchg);
	lvprddisplistprc.setAdapter(adapterprdprcchg);
	adapterprdprcchg.notifyDataSetChanged();
	
}
//******************Load ListView updated Records******************************//

}
