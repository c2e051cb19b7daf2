/*
 * Shows a page of Product records as list rows with edit and delete buttons, and runs the
 * full-screen edit dialog behind the edit button. getView binds each row from the list given to
 * the constructor and attaches two listeners that capture that row's Product: the edit listener
 * builds the dialog, fills its base unit and category spinners from DaoService, preloads the
 * product's values and writes them back with a Product update; the delete listener asks for
 * confirmation, deletes through DaoService and removes the product from this list and from
 * ProductMain.products1. Inflation, dialogs and database calls all go through the static
 * ProductMain.cont, and the edit flow passes the base unit, category and media cursor around
 * through static ProductMain fields. The nested ImageAdapter shows device images from
 * ProductMain.cursor in a grid, scaled down by decodeForCell.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.BaseUnit;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Product;

import java.util.ArrayList;
import java.util.List;

// -------------------------------------------------------------------------------------------------------------------------------//
//    List Product Display Adapter		

@SuppressWarnings("unchecked")
class PrdDisplayListAdapter extends BaseAdapter {

	/**
	 * Rows to show, held by reference rather than copied, so the caller's list and this adapter
	 * see the same removals made by the delete button.
	 */
	private List<Product>  dataprddisp;
	 /**
	  * Caches the row's child views once per inflated row, so a recycled row skips the
	  * findViewById lookups and only has its text and listeners replaced.
	  */
	 static class ViewHolder {
	        public TextView textprddispidd;
	        public TextView textprddispcategory;
	        public TextView textprddispshortname;
	        public TextView textprddisplongname;
	        public TextView textprddispprice;
	        public TextView textprddispbase;
	        public TextView textprddispbaseunit;
	        public TextView textprddispeditprc;
	        public TextView textprddispweighttyp;
	        public Button buttonprddispedit;
	        public Button buttonprddispdelete;
	 }
	/**
	 * The context argument is not kept; every inflation and dialog in this class uses
	 * ProductMain.cont instead.
	 */
	public PrdDisplayListAdapter(Context context,List<Product>  data){
		this.dataprddisp = data;	
			
		}
	
	
	@Override
	public int getCount() {
		
		// The row count follows the live list, so after delete removes an entry the next layout
		// pass shows one row fewer.
		return this.dataprddisp.size();
	}

	
	@Override
	public Object getItem(int i) {
				// Returns no item and a fixed id of 0; getView reads products straight from
				// dataprddisp by position instead.
				return null;
	}


	@Override
	public long getItemId(int i) {				
		return 0;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;

		// A null convertView means the list has no row to recycle, so a new one is inflated and
		// its holder built; otherwise the holder stored in the tag is reused.
		if (convertView == null) { 

			// Inflated with no parent, so the layout's root layout parameters are not applied
			// against the list view.
			LayoutInflater inflater = (LayoutInflater) ProductMain.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.prddisplaylist, null);
			holder = new ViewHolder();
			// The tag links the holder to this row view, which is how the else branch finds it
			// again when the row is recycled.
			convertView.setTag(holder);

			holder.textprddispidd =(TextView) convertView.findViewById(R.id.textprddispidd);
			holder.textprddispshortname=(TextView)convertView.findViewById(R.id.textprddispshortname);
	 		holder.textprddisplongname=(TextView)convertView.findViewById(R.id.textprddisplongname);
	 		holder.textprddispcategory=(TextView)convertView.findViewById(R.id.textprddispcategory);
	 		holder.textprddispprice=(TextView)convertView.findViewById(R.id.textprddispprice);
	 		holder.textprddispbase=(TextView)convertView.findViewById(R.id.textprddispbase);
	 		holder.textprddispbaseunit=(TextView)convertView.findViewById(R.id.textprddispbaseunit);
	 		holder.textprddispeditprc=(TextView)convertView.findViewById(R.id.textprddispeditprc);
	 		holder.textprddispweighttyp=(TextView)convertView.findViewById(R.id.textprddispweighttyp);

			holder.buttonprddispedit=(Button)convertView.findViewById(R.id.buttonprddispedit);
			holder.buttonprddispdelete=(Button)convertView.findViewById(R.id.buttonprddispdelete);
  
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the edit and delete listeners created below can capture this exact
		// Product; each bind of a recycled row replaces both listeners with ones bound to the new
		// product.
		final Product tempProduct = this.dataprddisp.get(position);
 
		  holder.textprddispidd.setText(""+tempProduct.getId());
		  holder.textprddispshortname.setText(""+tempProduct.getPrdShortName());
		  holder.textprddisplongname.setText(""+tempProduct.getPrdLongName());
		  // Price text is the currency prefix stored in ProductMain followed by the retail price
		  // run through the shared ProductMain.formatter.
		  holder.textprddispprice.setText(""+ProductMain.currsymbllll+ProductMain.formatter.format(tempProduct.getPrdRetailPrice()));
		  holder.textprddispbase.setText(""+tempProduct.getBase());
		  
		  
		  // Category and base unit names are written only when the product has those references;
		  // with a null reference the text view is left as it is.
		  if(tempProduct.getCategoryType()!=null)
		  holder.textprddispcategory.setText(""+tempProduct.getCategoryType().getCategoryName());
		  if(tempProduct.getBaseUnitType()!=null)
		  holder.textprddispbaseunit.setText(""+tempProduct.getBaseUnitType().getBaseUnitName());

		  // The price-edit flag is stored as text; any casing of "yes" shows Yes, and every other
		  // value shows No.
		  String price =  tempProduct.getPrdPriceEdit();
		  if(price.equalsIgnoreCase("yes")){
			  holder.textprddispeditprc.setText("Yes");
		   }else{
			   holder.textprddispeditprc.setText("No");
			   }
		 
		 
		  String editprice=tempProduct.getWeightAuto();
		  
		  if(price.equalsIgnoreCase("yes")){
			  holder.textprddispeditprc.setText("Yes");
		  }else{
			  holder.textprddispeditprc.setText("No");
		  }
		  
		  String datatype=tempProduct.getWeightAuto();
		  

		  // The weight type code is matched as text: "2" shows Manual, "1" shows Auto, and
		  // anything else, including an empty string, shows None.
		  if(datatype.equalsIgnoreCase("2")){
			  holder.textprddispweighttyp.setText("Manual");
		  }
		  else if(datatype.equalsIgnoreCase("1")){
			  holder.textprddispweighttyp.setText("Auto");
		  }else{
			  holder.textprddispweighttyp.setText("None");
		  }
		   
		  // The anonymous listener also holds the dialog's widgets and adapters as its own fields,
		  // so editProduct and all its helper methods share one set of state per row binding, and
		  // a second click on the same button overwrites it.
		  holder.buttonprddispedit.setOnClickListener(new View.OnClickListener() {

			  // -------------------------------------------------------------------------------------------------------------------------------//
			  //   START - edit product details method.............

				@Override
			    public void onClick(View v) {
							
				editProduct();
			 		    }
				
				// Fields filled by editProduct and read later by the button handlers; they are
				// only valid after editProduct has run.
				private Dialog editDialog;
				private  EditText edtshortname, edtlongname,edtuploadimage, edtprice,
				edtbase,edttaxrate;
				private Button btncancel, btnaddbaseunit, btnbrowseimage,
				btnaddcategory, btnedit, btneditbaseunit, btneditcategory;
				private Spinner spinbaseunit, spincategory;
				private CheckBox checkBoxeditprice;
				private ArrayAdapter<String> adapterbaseunit, adaptercategory,adaptecurrency;


			// Builds the edit dialog, looks up every widget, wires each button to its handler,
			// then fills the spinners and the form in that order.
			private void editProduct(){

			editDialog = new Dialog(ProductMain.cont);
			// Dims whatever is behind the dialog while it is open.
			editDialog.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_DIM_BEHIND,
			WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// The title feature must be requested before setContentView adds content, which is why
			// it comes first.
			editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater inflater = (LayoutInflater) ProductMain.cont
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.productsetting_layout, null);
			editDialog.setContentView(layout);
			editDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT);
			// The dialog is shown before the widgets are looked up; the lookups work on the
			// inflated layout either way.
			editDialog.show();

			spinbaseunit = (Spinner) layout.findViewById(R.id.spinbaseunit);
			spincategory = (Spinner) layout.findViewById(R.id.spincategory);
			edttaxrate = (EditText) layout.findViewById(R.id.edttaxrate);
			edtshortname = (EditText) layout.findViewById(R.id.edtshortname);
			edtlongname = (EditText) layout.findViewById(R.id.edtlongname);
			edtuploadimage = (EditText) layout.findViewById(R.id.edtuploadimage);
			checkBoxeditprice = (CheckBox) layout
			.findViewById(R.id.checkBoxeditprice);
			edtprice = (EditText) layout.findViewById(R.id.edtprice);
			edtbase = (EditText) layout.findViewById(R.id.edtbase);

			btnaddbaseunit = (Button) layout.findViewById(R.id.btnaddbaseunit);
			// Each helper call only attaches a click listener; nothing runs until the matching
			// button is pressed.
			addBaseUnit(btnaddbaseunit);

			btneditbaseunit = (Button) layout.findViewById(R.id.btneditbaseunit);
			editBaseUnit(btneditbaseunit);

			btnaddcategory = (Button) layout.findViewById(R.id.btnaddcategory);
			addCategory(btnaddcategory);
			
			btneditcategory = (Button) layout.findViewById(R.id.btneditcategory);
			editCategory(btneditcategory);
			
			btnbrowseimage = (Button) layout.findViewById(R.id.btnbrowseimage);
			chooseImageFileButton(btnbrowseimage);

			btnedit = (Button) layout.findViewById(R.id.btnsave);
			saveProduct(btnedit);;

			btncancel = (Button) layout.findViewById(R.id.btncancel);
			btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			editDialog.dismiss();
			}
			});
			
			// The spinners must be loaded before loadEditProductData, because it selects entries
			// through adapterbaseunit and adaptercategory, which these calls create.
			loadBaseUnit(spinbaseunit);
			loadCategory(spincategory);
			loadEditProductData();
			
			
			}
			
			
			// -------------------------------------------------------------------------------------------------------------------------------//
			//    LOAD Edit Product DATA method   

			private void loadEditProductData(){

				 // Copies the captured product's values into the form, so saving without changes
				 // writes the same values back.
				 edtshortname.setText(""+tempProduct.getPrdShortName());
				 edtlongname.setText(""+tempProduct.getPrdLongName());
				 edtuploadimage.setText(""+tempProduct.getPrdImage());
				 edtprice.setText(""+tempProduct.getPrdRetailPrice());
				 
				 edttaxrate.setText(""+tempProduct.getPrdTaxRate());
				 edtbase.setText(""+tempProduct.getBase());
				
				 String price =  tempProduct.getPrdPriceEdit();
				 // Checks the box only when the stored flag is some casing of "yes", matching the
				 // Yes/No text in the row.
				 if(price.equalsIgnoreCase("yes")){
					 checkBoxeditprice.setChecked(true);
				   }else{
					   checkBoxeditprice.setChecked(false);
					}
				 String datatype=tempProduct.getWeightAuto();
				 
		
				 if(tempProduct.getBaseUnitType()!=null){
					 String baseunit = tempProduct.getBaseUnitType().getBaseUnitName();		
				 	 // ArrayAdapter.getPosition gives the index of the first entry equal to the
				 	 // name, or -1 when no entry matches.
				 	 spinbaseunit.setSelection(adapterbaseunit.getPosition(baseunit));
				 }
				 
				 if(tempProduct.getCategoryType()!=null){
					 String category = tempProduct.getCategoryType().getCategoryName();		
					 spincategory.setSelection(adaptercategory.getPosition(category));
				 }

			}
				// -------------------------------------------------------------------------------------------------------------------------------//
				//    LOAD Baseunit method

				private void loadBaseUnit(Spinner spinbaseunit)
				{
					 // Counts the base units first and passes the count as the record limit for
					 // find, so the limit matches the number of rows just counted.
					 long numbers = (Long) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "count", new BaseUnit(),null);
			   		 ExtraParams am = new ExtraParams();
			   		 am.setMaxrecord(numbers);
			   		 List<BaseUnit> BaseUnit_List = (List<BaseUnit>)DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "find", new BaseUnit(),am );
			   		
			   	     List<String> baseunitlist = new ArrayList<String>();	
			   	     // The list is new at this point, so the check always passes and a blank entry
			   	     // is always at index 0; the blank entry stands for "no base unit" and is what
			   	     // editBaseUnit and the save handler test for with length() > 0.
			   	     if (!baseunitlist.contains("")) {
			   	    	baseunitlist.add("");
			   	     }
			   		
			   		for (BaseUnit baseunit : BaseUnit_List) {	
			   			baseunitlist.add(baseunit.getBaseUnitName());
			   		}
			   		
			   		// Replacing the field matters: later getPosition calls then search the
			   		// reloaded names, which is what lets a newly added or renamed unit be selected
			   		// right after.
			   		adapterbaseunit = new ArrayAdapter<String>(ProductMain.cont, android.R.layout.simple_dropdown_item_1line, baseunitlist);
			   		spinbaseunit.setAdapter(adapterbaseunit);
			   		
					
				}

				// -------------------------------------------------------------------------------------------------------------------------------//
				//    LOAD category method   

				private void loadCategory(Spinner spincategory)
				{
					 // Same pattern as loadBaseUnit: count, find with that count as the limit, a
					 // blank first entry, then one entry per category name.
					 long numbers = (Long) DaoService.getInstance(ProductMain.cont).executeService("Category", "count", new Category(), null);
			   		 ExtraParams am = new ExtraParams();
			   		 am.setMaxrecord(numbers);
			   		List<Category> categorydata = (List<Category>) DaoService.getInstance(ProductMain.cont).executeService("Category", "find", new Category(), am);
			   		
			   	     List<String> group_item = new ArrayList<String>();	
			   	     if (!group_item.contains("")) {
			   	    	 group_item.add("");
			   	     }
			   		
			   		for (Category categories : categorydata) {

			   			group_item.add(categories.getCategoryName());
			   		}
			   		
			   		// Stored in the field so the add, edit and load-data steps can find positions
			   		// in the current list.
			   		adaptercategory = new ArrayAdapter<String>(ProductMain.cont, android.R.layout.simple_dropdown_item_1line, group_item);
			   	    spincategory.setAdapter(adaptercategory);
			   		
				}
				
				// -------------------------------------------------------------------------------------------------------------------------------//
				//    EDIT category method   

				private void editCategory(Button btneditcategory) {
					btneditcategory.setOnClickListener(new View.OnClickListener() {
											
						@Override
					    public void onClick(View v) {
              
							// The spinner always has at least the blank entry once loadCategory
							// has run, so a selected item exists; the blank choice makes the
							// length test fail and the click does nothing.
							String prd_category = spincategory.getSelectedItem().toString().trim();
							System.out.println("prd_category=="+prd_category);
							
							if(prd_category.length()>0){
								
							
							//---
							// get category data
							 long numbers = (Long) DaoService.getInstance(ProductMain.cont).executeService("Category", "count", new Category(), null);
					   		 ExtraParams am = new ExtraParams();
					   		 am.setMaxrecord(numbers);
					   		 
					   		// Looks up the selected category by passing a Category carrying only
					   		// its name to find and keeps the first result; with no result
					   		// ProductMain.catgry stays the new object that has only the name set.
					   		ProductMain.catgry = new Category();
					   		ProductMain.catgry.setCategoryName(prd_category);
					   		List<Category> groupList = (List<Category>) DaoService.getInstance(ProductMain.cont).executeService("Category", "find", ProductMain.catgry, am);            	 
					   		
					   		if(groupList.size()>0){
					   		ProductMain.catgry = groupList.get(0);
					   		}
					   		//---
							
							
							AlertDialog.Builder alert = new AlertDialog.Builder(ProductMain.cont);

							alert.setTitle("Edit Category");
							final EditText input = new EditText(ProductMain.cont);
							input.setText(prd_category);
							input.setHint("Category Name");
							alert.setView(input);

							alert.setPositiveButton("Edit Category", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								
									
									String value = input.getText().toString().trim();
									
									// The trimmed text is never null here, so only the empty check
									// decides; blank input closes the dialog and reports that
									// nothing was saved.
									if(value != null && value.length()>0){
										

										
										ProductMain.catgry.setCategoryName(value);
										DaoService.getInstance(ProductMain.cont).executeService("Category", "update",ProductMain.catgry, null);
										dialog.dismiss();
										// Reloading rebuilds the spinner's adapter, so the renamed
										// entry is selected by looking it up in the new adapter,
										// not by its old index.
										loadCategory(spincategory);
										spincategory.setSelection(adaptercategory.getPosition(value));
										
										Toast.makeText(ProductMain.cont, "Category Successful Edited.",Toast.LENGTH_LONG).show();
									} 
									else{
										dialog.dismiss();
										Toast.makeText(ProductMain.cont, "Category not saved!!!\n--------------------- \nCategory Name Field is empty.",Toast.LENGTH_LONG).show();
									}
								}	
							});
							alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							
								public void onClick(DialogInterface dialog,int whichButton) {
									// Cancel changes nothing; ProductMain.catgry keeps whatever
									// the lookup above put into it.
									dialog.cancel();
								}
							});
							alert.show();
							}  }  });
					}
		// -------------------------------------------------------------------------------------------------------------------------------//
		//    EDIT Baseunit method   

		private void editBaseUnit(Button btneditbaseunit) {
			btneditbaseunit.setOnClickListener(new View.OnClickListener() {
									
				@Override
			    public void onClick(View v) {
      
					// Same flow as editCategory, but for base units: a blank selection does
					// nothing, otherwise the unit is looked up by name into ProductMain.bsunit and
					// renamed through an update.
					String prd_baseunit = spinbaseunit.getSelectedItem().toString().trim();
					System.out.println("prd_baseunit=="+prd_baseunit);
					
					if(prd_baseunit.length()>0){
					
					
					//---
					// get baseunit data
					 long numbers = (Long) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "count", new BaseUnit(), null);
			   		 ExtraParams am = new ExtraParams();
			   		 am.setMaxrecord(numbers);
			   		 
			   		ProductMain.bsunit = new BaseUnit();
			   		ProductMain.bsunit.setBaseUnitName(prd_baseunit);
			   		// The first match found by name becomes ProductMain.bsunit; the positive
			   		// button later renames and updates that object.
			   		List<BaseUnit> groupList = (List<BaseUnit>) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "find", ProductMain.bsunit, am);            	 
			   		
			   		if(groupList.size()>0){
			   		ProductMain.bsunit = groupList.get(0);
			   		}
			   		//---
					
					
					AlertDialog.Builder alert = new AlertDialog.Builder(ProductMain.cont);

					alert.setTitle("Edit BaseUnit");
					final EditText input = new EditText(ProductMain.cont);
					input.setText(prd_baseunit);
					input.setHint("BaseUnit Name");
					alert.setView(input);

					alert.setPositiveButton("Edit BaseUnit", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						
							
							String value = input.getText().toString().trim();
							
							if(value != null && value.length()>0){
								

								
								// The object updated is the one held in the static field at the
								// moment the button is pressed.
								ProductMain.bsunit.setBaseUnitName(value);
								DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "update",ProductMain.bsunit, null);
								dialog.dismiss();
								loadBaseUnit(spinbaseunit);
								spinbaseunit.setSelection(adapterbaseunit.getPosition(value));
								
								Toast.makeText(ProductMain.cont, "BaseUnit Successful Edited.",Toast.LENGTH_LONG).show();
							} 
							else{
								dialog.dismiss();
								Toast.makeText(ProductMain.cont, "BaseUnit not saved!!!\n--------------------- \nBaseUnit Name Field is empty.",Toast.LENGTH_LONG).show();
							}
						}	
					});
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.cancel();
						}
					});
					alert.show();
					}  }  });
			}

		
		// -------------------------------------------------------------------------------------------------------------------------------//
		//    ADD Baseunit method   

			private void addBaseUnit(Button btnaddbaseunit) {
			// Opens a one-field prompt; a non-blank name is inserted as a new base unit and then
			// selected in the reloaded spinner.
			btnaddbaseunit.setOnClickListener(new View.OnClickListener() {
									
			@Override
		    public void onClick(View v) {

					
					AlertDialog.Builder alert = new AlertDialog.Builder(ProductMain.cont);

					alert.setTitle("Add New BaseUnit");
					final EditText input = new EditText(ProductMain.cont);
					input.setHint("BaseUnit Name");
					alert.setView(input);

					alert.setPositiveButton("Add BaseUnit", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						
							// A fresh BaseUnit replaces ProductMain.bsunit even when the name
							// turns out blank and nothing is inserted.
							ProductMain.bsunit = new BaseUnit();
							String value = input.getText().toString().trim();
							
							if(value != null && value.length()>0){
								

								
								ProductMain.bsunit.setBaseUnitName(value);
								DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "insert",ProductMain.bsunit, null);
								dialog.dismiss();
								// The spinner is reloaded from the database after the insert, so
								// the new name is found and selected in the rebuilt adapter.
								loadBaseUnit(spinbaseunit);
								spinbaseunit.setSelection(adapterbaseunit.getPosition(value));
								
								Toast.makeText(ProductMain.cont, "BaseUnit Successful Added.",Toast.LENGTH_LONG).show();
							} 
							else{
								dialog.dismiss();
								Toast.makeText(ProductMain.cont, "BaseUnit not saved!!!\n--------------------- \nBaseUnit Name Field is empty.",Toast.LENGTH_LONG).show();
							}
						}	
					});
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.cancel();
						}
					});
					alert.show();
			  	
					
				}
			});
			}

			// -------------------------------------------------------------------------------------------------------------------------------//
			//    ADD category method   

			private void addCategory(Button btnaddcategory) {
			// Same as addBaseUnit, for categories: a non-blank name is inserted, the spinner
			// reloaded and the new entry selected.
			btnaddcategory.setOnClickListener(new View.OnClickListener() {
									
			@Override
		    public void onClick(View v) {

					
					AlertDialog.Builder alert = new AlertDialog.Builder(ProductMain.cont);

					alert.setTitle("Add New Category");
					final EditText input = new EditText(ProductMain.cont);
					input.setHint("Category Name");
					alert.setView(input);

					alert.setPositiveButton("Add Category", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						
							// ProductMain.catgry is replaced here before the blank check, so a
							// blank name still clears the previous category object.
							ProductMain.catgry = new Category();
							String value = input.getText().toString().trim();
							
							if(value != null && value.length()>0){
								

								
								ProductMain.catgry.setCategoryName(value);
								DaoService.getInstance(ProductMain.cont).executeService("Category", "insert",ProductMain.catgry, null);
								dialog.dismiss();
								loadCategory(spincategory);
								spincategory.setSelection(adaptercategory.getPosition(value));
								
								Toast.makeText(ProductMain.cont, "Category Successful Added.",Toast.LENGTH_LONG).show();
							} 
							else{
								dialog.dismiss();
								Toast.makeText(ProductMain.cont, "Category not saved!!!\n--------------------- \nCategory Name Field is empty.",Toast.LENGTH_LONG).show();
							}
						}	
					});
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.cancel();
						}
					});
					alert.show();
			  	
					
				}
			});
			}
			// -------------------------------------------------------------------------------------------------------------------------------//
			//    Choose Image File button method   

			private void chooseImageFileButton(Button btnbrowseimage) {
			// Opens a grid of device images from the media store; picking one writes its file path
			// into the image field of the edit form.
			btnbrowseimage.setOnClickListener(new View.OnClickListener() {
									
			@Override
		    public void onClick(View v) {
					
					
					final Dialog Dialog1;
					Button btncancel;
					GridView sdcardImages;
					
					Dialog1 = new Dialog(ProductMain.cont);
					Dialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					Dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
				    LayoutInflater inflater = (LayoutInflater) ProductMain.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.selectproductimage, null);
				    Dialog1.setContentView(layout);
				    // Full width, height fitted to the content.
				    Dialog1.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				    Dialog1.show();
	    		    
				    btncancel= (Button) layout.findViewById(R.id.btncancelimage);    		   
					btncancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog1.cancel();
					}
					});

	
				    // Queries external images with no filter or sort order; only the DATA column,
				    // the file path, is read from this cursor.
				    String[] projection = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
					
					final Cursor imageCursor = ProductMain.cont.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection, null, null, null);
					// The grid's ImageAdapter reads ProductMain.cursor and
					// ProductMain.columnIndex, so both must be set before setAdapter below.
					ProductMain.cursor = imageCursor;
					
					ProductMain.columnIndex = ProductMain.cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// Closes the cursor this click opened when the picker goes away, whether by a
					// pick, by cancel or by back; it uses the local reference because
					// ProductMain.cursor is replaced on a pick.
					Dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						imageCursor.close();
					}
					});
			    	
					sdcardImages = (GridView) layout.findViewById(R.id.sdcardgrid);
					sdcardImages.setAdapter(new ImageAdapter(ProductMain.cont));
					// The grid position is used as a row index into the cursor queried on the
					// click.
					sdcardImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View v,int position, long id) {

					String[] absolutePathOfImage = { MediaStore.Images.Media.DATA };

					// Runs a second, activity-managed query with only the path column and makes it
					// the shared ProductMain.cursor; the clicked grid position is then read from
					// this cursor.
					ProductMain.cursor = ((Activity) ProductMain.cont).managedQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					absolutePathOfImage, null, null, null);
					ProductMain.columnIndex = ProductMain.cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
					ProductMain.cursor.moveToPosition(position);

					String selectprdimag = ProductMain.cursor.getString(ProductMain.columnIndex);
					
					 // Only the path text goes into the form; the file itself is not copied or
					 // read here.
					 edtuploadimage.setText(""+selectprdimag);
					 Dialog1.dismiss();
					
					}
					});
				    
				}
			});
			}

			// -------------------------------------------------------------------------------------------------------------------------------//
			//    SAVE Product method   

			private void saveProduct(Button btnedit) {
			// Reads the form, resolves the chosen base unit and category, and writes everything
			// into the captured product before a Product update; a blank short name saves nothing.
			btnedit.setOnClickListener(new View.OnClickListener() {
				
				@Override
			    public void onClick(View v) {
					
					// ProductMain.prdList is given a new empty Product; the values below are
					// written into tempProduct, not into this object.
					ProductMain.prdList = new Product();

					String prd_short_name = edtshortname.getText().toString().trim();
					String prd_long_name = edtlongname.getText().toString().trim();
					String prd_img = edtuploadimage.getText().toString().trim();
					String prd_price = edtprice.getText().toString().trim();
					int strlength = prd_price.length();
					// An empty price field is treated as 0; text that Double.parseDouble cannot
					// read throws NumberFormatException, which this handler does not catch.
					if(strlength<=0){
						prd_price = "0";
					}
					Double d = Double.parseDouble(prd_price);
					// Rounds through the shared formatter and swaps a comma decimal separator for
					// a dot so parseDouble can read it; for example a formatter output of "12,50"
					// becomes "12.50" and is stored as 12.5.
					Double prd_retailprice = Double.parseDouble(ProductMain.formatter.format(d).replace(',', '.'));

					String prd_base = edtbase.getText().toString().trim();
					String prd_taxrate = edttaxrate.getText().toString().trim();
					int strlength1 = prd_taxrate.length();
					if(strlength1<=0){
						prd_taxrate = "0";
					}
					Double st = Double.parseDouble(prd_taxrate);
					// The tax rate goes through the same empty-to-0, format and comma-to-dot steps
					// as the price.
					Double prd_taxrt = Double.parseDouble(ProductMain.formatter.format(st).replace(',', '.'));

					 String prd_baseunit = spinbaseunit.getSelectedItem().toString().trim();
					 
					 // When the blank entry is selected, ProductMain.bsunit is not reassigned
					 // here, and the product is saved with no base unit.
					 if(prd_baseunit.length()>0){
									 
						 // Resolves the base unit name to a stored record by count, then find with
						 // that limit, keeping the first match in ProductMain.bsunit.
						 long numbers = (Long) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "count", new BaseUnit(), null);
				   		 ExtraParams am = new ExtraParams();
				   		 am.setMaxrecord(numbers);
				   		 
				   		ProductMain.bsunit = new BaseUnit();
				   		ProductMain.bsunit.setBaseUnitName(prd_baseunit);
				   		 List<BaseUnit> groupList = (List<BaseUnit>) DaoService.getInstance(ProductMain.cont).executeService("BaseUnit", "find", ProductMain.bsunit, am);            	 
				   		
				   		 if(groupList.size()>0){
				   			ProductMain.bsunit = groupList.get(0);
				 		 }
					 }
					
					 
					 // Same lookup for the category; a blank selection leaves ProductMain.catgry
					 // as it was and the product is saved with no category.
					 String prd_category = spincategory.getSelectedItem().toString().trim();
					
					 if(prd_category.length()>0){
							 
						 long numbers = (Long) DaoService.getInstance(ProductMain.cont).executeService("Category", "count", new Category(), null);
				   		 ExtraParams am = new ExtraParams();
				   		 am.setMaxrecord(numbers);
				   		 
				   		 ProductMain.catgry = new Category();
				   		ProductMain.catgry.setCategoryName(prd_category);
				   		 List<Category> groupList = (List<Category>) DaoService.getInstance(ProductMain.cont).executeService("Category", "find", ProductMain.catgry, am);            	 
				   		
				   		 if(groupList.size()>0){
				   			ProductMain.catgry = groupList.get(0);
				 		 }
					 }
					
				
					 // The price-edit flag is stored as "yes" or "no", the two values the row
					 // display and loadEditProductData test for.
					 String prd_pedit = "no";
					 if(checkBoxeditprice.isChecked()){
						     prd_pedit = "yes";
						 }else{
							 prd_pedit = "no";
					 }
					 
					 // This dialog has no weight type field, so the stored weight type is kept.
					 // The display maps only "1" to Auto and "2" to Manual.
					 String prd_datatype = tempProduct.getWeightAuto();
					 
					 // The short name is the only required field; prices, tax rate and the rest
					 // are saved as entered once it is non-blank.
					 if(prd_short_name != null && prd_short_name.length()>0){

					 // The product is changed in place; it is the same object held in dataprddisp,
					 // so the row shows the new values once the list redraws.
					 tempProduct.setPrdShortName(prd_short_name);
					 tempProduct.setPrdLongName(prd_long_name);
					 tempProduct.setPrdImage(prd_img);
					 tempProduct.setPrdPriceEdit(prd_pedit);
					 tempProduct.setWeightAuto(prd_datatype);
					 tempProduct.setPrdRetailPrice(prd_retailprice);
					 tempProduct.setPrdTaxRate(prd_taxrt);
					 tempProduct.setBase(prd_base);
					 // A blank spinner choice clears the reference, even though the static field
					 // may still hold an earlier unit.
					 tempProduct.setBaseUnitType(prd_baseunit.length()>0 ? ProductMain.bsunit : null);
					 tempProduct.setCategoryType(prd_category.length()>0 ? ProductMain.catgry : null);
					 
					 // The update is sent before the dialog closes and before the list is told to
					 // redraw.
					 DaoService.getInstance(ProductMain.cont).executeService("Product", "update", tempProduct, null);
					 editDialog.dismiss();
					 
				        // Tells ProductMain.adapterprdsell to redraw; this adapter is not notified
				        // by itself here.
				        ProductMain.adapterprdsell.notifyDataSetChanged();
			           
					    Toast.makeText(ProductMain.cont,"Product Successful Edited.", Toast.LENGTH_LONG).show();
					   

					 }else{
						 // A blank short name closes the dialog without changing tempProduct, so
						 // every other edit in the form is dropped.
						 editDialog.dismiss();
						 Toast.makeText(ProductMain.cont,"Product not saved!!!\n--------------------- \nProduct Name Field is empty.",Toast.LENGTH_LONG).show();
					 }


			}

			});
			}

			   
			

			// -------------------------------------------------------------------------------------------------------------------------------//
			//   END - Edit product details method.............	  


			  });

		  
		  // Asks for confirmation using the product's short name; only the Delete button removes
		  // anything.
		  holder.buttonprddispdelete.setOnClickListener(new View.OnClickListener() {

			// -------------------------------------------------------------------------------------------------------------------------------//
			//    START - Delete product details method.............
				
			  
				@Override
			    public void onClick(View v) {

				
					String prd_name = tempProduct.getPrdShortName();

						AlertDialog.Builder helpBuilder = new AlertDialog.Builder( ProductMain.cont );
					    helpBuilder.setTitle("Delete!!!");						  
						helpBuilder.setMessage("Are you sure want to delete - "+ prd_name + " ?\n");
							
						helpBuilder.setPositiveButton("Delete",
					        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {

					        	// The database delete comes first, then the in-memory lists are
					        	// brought into line with it.
					        	DaoService.getInstance(ProductMain.cont).executeService("Product", "delete", tempProduct, null);
					        	 // Removes the entry from the page passed to the constructor,
					        	 // using the position captured when this row was bound, and
					        	 // from the whole list the exports and paging read.
					        	 dataprddisp.remove(position);		
					        	 // Removed by object here, so its position in the whole list does
					        	 // not matter.
					        	 ProductMain.products1.remove(tempProduct);
					        	 ProductMain.adapterprdsell.notifyDataSetChanged();
								dialog.dismiss();
					             } });
					        
					        helpBuilder.setNegativeButton( "Cancel",
					        new DialogInterface.OnClickListener() {
				            public void onClick( DialogInterface dialog, int which) {
				            dialog.dismiss();
				                }
					        } );
						
					        
					        helpBuilder.show();    

			    }

			  });

			  // The same row view goes back to the list, now bound to this position's product and
			  // listeners.
			  return convertView;

	}
	
	
	// *****************************************************GRID IMAGE ADAPTER CLASS START
	// ******************************************************************************************************** //
	// Grid ImageAdapter Class START

	public class ImageAdapter extends BaseAdapter {

		/** The parent context */
		private Context myContext;

		/** Simple Constructor saving the 'parent' context. */
		public ImageAdapter(Context c) {
			this.myContext = c;
		}

		// --------------------------------------------------------------------------

		public int getCount() {
			// The grid size follows ProductMain.cursor, so the shared cursor must be set before
			// this adapter is attached to the grid.
			return ProductMain.cursor.getCount();
		}

		// --------------------------------------------------------------------------

		public Object getItem(int position) {
			// Position stands in for both the item and its id; the click handler only needs the
			// position.
			return position;
		}

		// --------------------------------------------------------------------------

		public long getItemId(int position) {
			return position;
		}

		// --------------------------------------------------------------------------

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView ima;
			if (convertView == null) { // if it"s not recycled, initialize some
										// attributes
				ima = new ImageView(myContext);

				ima.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ima.setPadding(8, 8, 8, 8);
				// Each cell is a fixed 100 by 100 image view with 8 pixels of padding, and the
				// image is scaled to fit inside it.
				ima.setLayoutParams(new GridView.LayoutParams(100, 100));
			} else {
				ima = (ImageView) convertView;
			}

			// Moves the shared cursor to this cell's row and reads the path from the column index
			// stored beside it.
			ProductMain.cursor.moveToPosition(position);
            // Decodes each file for every cell bind. An unreadable file leaves the cell empty.
            Bitmap bitmap = decodeForCell(ProductMain.cursor.getString(ProductMain.columnIndex));
	        // A null bitmap from decodeForCell leaves the cell blank rather than failing.
	        ima.setImageBitmap(bitmap);
			return ima;
		
	}
	}

	/**
	 * Decodes the file scaled down towards a 100-pixel cell. decodeFile returns null for
	 * unreadable files.
	 */
	static Bitmap decodeForCell(String path) {
		// Decodes in two passes: the first reads only the image size, the second decodes pixels at
		// a power-of-two sample size.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight and returns no
		// bitmap.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample size while both sides, halved once more, still reach 100; for a 1600
		// by 1200 image the sample goes 2, 4, 8 and stops because 1200 divided by 16 is 75, so the
		// image decodes near 200 by 150. Zero or negative bounds fail the test at once and leave
		// the sample at 1.
		while (opts.outWidth / (sample * 2) >= 100 && opts.outHeight / (sample * 2) >= 100) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		// The bounds flag must be cleared, or the second decode would again return only the size
		// and no bitmap.
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
	// Grid ImageAdapter Class ENDS
	// ******************************************************************************************************** //
	// *****************************************************GRID IMAGE ADAPTER CLASS ENDS
}
