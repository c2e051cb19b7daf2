/*
 * Shows every stored product in a paged list and exports the whole list to CSV, Excel or
 * plain-text files. onStart fills the page-size spinner and then loads all products into the
 * static products1 list. paging() cuts that list into the page given by pagenumber and the chosen
 * page size, and rebuilds the jump-to-page spinner, the page label and the list adapter each time.
 * The next, previous, page-size and jump-to-page controls respond by adjusting pagenumber or the
 * page size and recomputing the slice. Export reads products1 directly, so it writes every product
 * rather than the current page, into TableOrderPOS/ReportFolder.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.BaseUnit;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ProductMain extends Activity{
	   /**
	    * Views and paging state are static so that the static paging() can reach them; they hold
	    * the views of whichever instance last ran onCreate.
	    */
	   private static ListView lvprddisplist;
	   private Button btnaddprdmain;
	   private Button btnnextpage;
	   private Button btnprevpage;
	   private Button btnexportprdmain;
	   protected static int rowlength;
	   protected static int pagenumber;
	   /**
	    * Starts at 5 but is overwritten from the page-size spinner on every paging pass; 5 is also
	    * the fallback whenever the computed size is zero or less.
	    */
	   protected static int itemperlist=5;
	   /**
	    * Number of pages, kept at least 1 so that the "page/total" label and the jump spinner
	    * always have an entry.
	    */
	   protected static int pagelength;
	   /**
	    * Context used by the static paging() and by every listener and dialog builder in this
	    * class.
	    */
	   static Context cont;
	   protected static Cursor cursor;
	   protected static int columnIndex;
	   protected static ArrayList<Product> listOfProduct;
	   protected static BaseUnit bsunit;
	   protected static Category catgry;
	   protected static Product prdList;
	   protected static PrdDisplayListAdapter adapterprdsell;
	   private static Spinner spinpageperrecord2;
	   private static Spinner spinjumptopage;
	   private static TextView textviewpage;
	   /**
	    * Two fixed decimals, for example 3.5 becomes "3.50"; used for price and tax in both export
	    * formats.
	    */
	   protected static NumberFormat formatter= new DecimalFormat("#0.00");
	   /**
	    * The full product list from the last load; paging slices it and every export format writes
	    * all of it.
	    */
	   protected static List<Product> products1;
	   /**
	    * Currency text placed in front of each exported price; appending "" in onCreate turns the
	    * setting value into a String.
	    */
	   static String currsymbllll="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productsmain);
		// Every thread-policy check is permitted, so the DAO calls made from onCreate and onStart
		// on the UI thread raise no StrictMode violation.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		cont=this;
		DaoService daoService=DaoService.getInstance(cont);
		ImageView linlay_back=(ImageView)findViewById(R.id.linlay_back);
		btnaddprdmain=(Button)findViewById(R.id.btnaddprdmain);
		lvprddisplist=(ListView)findViewById(R.id.lvprddisplist);
		spinpageperrecord2 = (Spinner)findViewById(R.id.spinpageperrecord);
		spinjumptopage = (Spinner)findViewById(R.id.spinjumptopage);
		btnnextpage=(Button)findViewById(R.id.btnnextpage);
		// Only attaches the click listener; pagenumber and pagelength are read when the button is
		// pressed, not now.
		nextPageMethod(btnnextpage);
		btnprevpage=(Button)findViewById(R.id.btnprevpage);
		prevPageMethod(btnprevpage);
		textviewpage=(TextView)findViewById(R.id.textviewpage);
		btnexportprdmain=(Button)findViewById(R.id.btnexportprdmain);
		exportProductsCSV(btnexportprdmain);
		// Reads the app settings object built from 1 and keeps only its currency for the export
		// columns.
		AppSetting appSetting = (AppSetting)daoService.executeService("AppSetting", "get", new BaseEntity(1l), null);
		currsymbllll=appSetting.getCurrency()+"";
		spinpageperrecord2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedView,
					int position, long id) {
				// A new page size restarts at the first page because the old index may lie past
				// the new last page; for example, page 3 of 3 at 5 per page with 12 products no
				// longer exists once "All" is chosen.
				pagenumber=0;
				paging();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}});
		spinjumptopage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedView,
					int position, long id) {
				Product product = null;
				listOfProduct=new ArrayList<Product>();
				// Repeats paging's size arithmetic but does not rebuild the jump spinner, so
				// picking a page does not replace the adapter that holds the selection.
				String items=spinpageperrecord2.getSelectedItem().toString().trim();
				if(items.equalsIgnoreCase("All")){
					itemperlist=products1.size();
				}else{
					itemperlist=Integer.parseInt(items);
				}	
				rowlength=products1.size();
				if(itemperlist<=0)itemperlist=5;
				pagelength=rowlength/itemperlist;
				int reamainder=rowlength % itemperlist;
				if(reamainder >0)pagelength=pagelength+1;
				if(pagelength==0)pagelength=1;
				// Spinner position is the 0-based page index; position 0 is labelled "1".
				pagenumber = spinjumptopage.getSelectedItemPosition() ;
				spinjumptopage.setSelection(pagenumber);
				int start = pagenumber * itemperlist;
				int end = start+itemperlist;
				if(end >rowlength)end=rowlength;	
				textviewpage.setText((pagenumber+1)+"/"+pagelength);			
				for(int i=start;i<end;i++){
					product=products1.get(i);
					listOfProduct.add(product);
				}
				adapterprdsell=new PrdDisplayListAdapter(cont,listOfProduct);
				lvprddisplist.setAdapter(adapterprdsell);
				adapterprdsell.notifyDataSetChanged();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}});
		// Closes this screen and opens MainActivity in its place.
		linlay_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
				Intent intent1 = new Intent(cont,MainActivity.class);
				startActivity(intent1);					
			}});
		// Closes this screen and opens the product settings screen.
		btnaddprdmain.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
				Intent intent2 = new Intent(cont,ProductSetting.class);
				startActivity(intent2);
			}});
	}

/**
 * Attaches the export handler: on click it checks that external storage is mounted and that
 * products were loaded, creates the output folders, then asks which of three formats to write.
 */
private void exportProductsCSV(Button btnexportprdmain2) {
		btnexportprdmain2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					// An empty product list shows a "no records" dialog instead of the format
					// chooser.
					if(products1.size()>0){
						String path = null;
						try {
							// On Android 11 and later the app-specific Downloads folder is used,
							// on older versions the shared external storage root; if the lookup
							// throws, the path becomes empty and the folders are made at
							// "/TableOrderPOS".
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
								path= cont.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
					        }else{
					        	path= Environment.getExternalStorageDirectory().toString();
					        }
						} 
						catch (Exception e) {
							e.printStackTrace();
							path="";
						}
						File file = new File(path+"/TableOrderPOS");
						// The mkdirs results are not checked; if the folders already exist nothing
						// changes.
						file.mkdirs();
						final String extStorageDirectory=path+"/TableOrderPOS";
						File file2 = new File(extStorageDirectory+"/ReportFolder");
						file2.mkdirs();
						// The chosen item's index selects the case below: 0 CSV, 1 Excel, 2 Text.
						final CharSequence[] items = {"CSV","Excel","Text" };
						AlertDialog.Builder builder = new AlertDialog.Builder(
								cont);
						builder.setTitle("Select File Type");
						builder.setItems(items, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int item) {
						    	switch(item)
						        {
						         case 0:
						        	 generateCsvFile(extStorageDirectory+"/ReportFolder"+"/productcsv.csv");
						              break;
						         case 1:
						        	// An IOException during the Excel write arrives wrapped in
						        	// HPSFException and is logged and shown in a toast, so no save dialog appears.
						        	try {
						        		generateExcelFile(extStorageDirectory+"/ReportFolder"+"/productexcel.xls");
						        	} catch (HPSFException e) {
						        		e.printStackTrace();
						        		Toast.makeText(cont, "Export failed: "+e.getMessage(), Toast.LENGTH_LONG).show();
						        	}
						         break;
						         case 2:
						        	 // Text export goes through the CSV writer as well, so the
						        	 // .txt file holds the same comma-separated lines under a
						        	 // different extension.
						        	 generateCsvFile(extStorageDirectory+"/ReportFolder"+"/producttxt.txt");
						          break;
						        }
						    }
						}).create().show();
					}else{
						AlertDialog.Builder super_alert = new AlertDialog.Builder(
								cont);
						super_alert.setTitle("Sorry!!!");
						super_alert.setMessage("There is no any records to export!!!");
						super_alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
									}
								});
						super_alert.show();
					}
				}else{
					AlertDialog.Builder super_alert = new AlertDialog.Builder(
							cont);
					super_alert.setTitle("Sorry!!!");
					super_alert.setMessage("External Memory card is not available for usage.");
					super_alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
								}
							});
					super_alert.show();
				}
			}});
	}
/**
 * Turns every product into a row of seven strings under a seven-name header, with the same
 * formatting as the CSV writer, and hands the table to exportToExcel.
 */
protected void generateExcelFile(String filenamestr) throws HPSFException{
	ArrayList<ArrayList<String>> rowItems =new ArrayList<ArrayList<String>>();
	ArrayList<String> headerItems =new ArrayList<String>();
	int rows=products1.size();
		File file =new File(filenamestr);
		Product product = null;
		headerItems.add("Short Name"); headerItems.add("Long Name"); 
		headerItems.add("Price"); headerItems.add("Tax"); 
		headerItems.add("Base"); headerItems.add("Base Unit");
		headerItems.add("Category");
		for(int i=0;i<rows;i++){
			product=products1.get(i);
			ArrayList<String> rowData =new ArrayList<String>();
			rowData.add(""+product.getPrdShortName());
			rowData.add(""+product.getPrdLongName());
			// For example, currency "$" with price 12.5 gives "$12.50", and tax 5 gives "5.00%" in
			// the next column.
			rowData.add(currsymbllll+formatter.format(product.getPrdRetailPrice()));
			rowData.add(formatter.format(product.getPrdTaxRate()) + "%");
			rowData.add(product.getBase()+"");
			// A missing base unit or category becomes an empty string, so every row still has
			// seven cells lined up under the header.
			if(product.getBaseUnitType()!=null)rowData.add(product.getBaseUnitType().getBaseUnitName()+"");
			else rowData.add("");
			if(product.getCategoryType()!=null)rowData.add(product.getCategoryType().getCategoryName()+"");
			else rowData.add("");
			rowItems.add(rowData);
		}
		// The sheet is always named "Test".
		exportToExcel("Test",headerItems,rowItems,file);
}
/**
 * Builds a one-sheet HSSF workbook (.xls) with the header in row 0, centred, and each data row
 * below it, writes it to the file, then shows a save dialog that can share the file.
 */
private void exportToExcel(String sheetName,ArrayList<String> headerItems,ArrayList<ArrayList<String>> rowItems,final File file) throws HPSFException{
// Create A New Excel File
	HSSFWorkbook hwb = new HSSFWorkbook();

	// Create A New Sheet
	HSSFSheet sheet = hwb.createSheet(sheetName);

	// Create A New Row For Sheet
	HSSFRow rowhead = sheet.createRow(0);
	

	// Create A New Style For Header
	HSSFCellStyle headerCellStyle = hwb.createCellStyle();

	// Set Header Formatting
	headerCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
	
	// Set Header Data
	short i = 0;
	// s counts the data rows written; the row index s + 1 leaves row 0 to the header, so the first
	// product lands in row 1 and the third in row 3.
	int s = 0;
	for (String myHeaderItem : headerItems) {
		HSSFCell headerCell = rowhead.createCell(i);
		headerCell.setCellStyle(headerCellStyle); // Set Style
		headerCell.setCellValue(myHeaderItem);
		i++;
	}
	// Set Other Rows Data
	for (ArrayList<String> myContentItem : rowItems) {
		HSSFRow row = sheet.createRow((short) s + 1);
		short j = 0;
		for (String myContent : myContentItem) {
			// Data cells get no style, unlike the centred header cells.
			HSSFCell headerCell = row.createCell(j);
			headerCell.setCellValue(myContent);
			j++;
		}
		s++;
	}
	// Sets sheet 0 to the name it was created with.
	hwb.setSheetName(0, sheetName);
	FileOutputStream fileOut;
	try {
		fileOut = new FileOutputStream(file);
		// The finally block closes the stream even if the write throws; that IOException then
		// reaches the catch below.
		try {
			hwb.write(fileOut);
		} finally {
			fileOut.close();
		}
		// The dialog is reached only after the write and close both succeed.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				cont);

		// Setting Dialog Title
		alertDialogBuilder.setTitle("File Save...");
		alertDialogBuilder.setMessage("File is saved at:-\n"+file.getPath());
		alertDialogBuilder.setPositiveButton("Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.setNegativeButton("Share",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// If the file is gone by the time Share is pressed, the dialog only
						// closes.
						if(file.exists()){
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// FileProvider needs this authority to match a provider the app
							// declares, otherwise getUriForFile throws.
							Uri uri = FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", file);
							share.putExtra(Intent.EXTRA_STREAM, uri);
							share.setType("application/vnd.ms-excel");//for Excel

							startActivity(Intent.createChooser(share, "Share Report via"));
						}
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();			
	

	} catch (IOException e) {
		// Only the message survives the wrapping; the caller in the export dialog logs it and
		// shows a toast.
		throw new HPSFException(e.getMessage());
	}
}
	/**
	 * Writes a header line and one line per product with seven comma-separated fields, replacing
	 * any existing file. The save dialog appears only after flush and close succeed; on
	 * IOException the stack trace is logged and a toast is shown.
	 */
	protected void generateCsvFile(String sFileName) {
		try {
			int arraysize=products1.size();
			final File file =new File(sFileName);			
	        FileWriter writer = new FileWriter(sFileName);
	        try {
	        
	        Product product = null;
	        writer.append("Short Name");
	        writer.append(',');
	        writer.append("Long Name");
	        writer.append(',');
	        writer.append("Price");
	        writer.append(',');
	        writer.append("Tax");
	        writer.append(',');
	        writer.append("Base");
	        writer.append(',');
	        writer.append("Base Unit");
	        writer.append(',');
	        writer.append("Category");
	        writer.append('\n');
	        for(int i=0;i<arraysize;i++){
	        	product=products1.get(i);
	        	// Only the two name fields pass through Utility.csvField; price, tax, base, base
	        	// unit and category are written as they are.
	        	writer.append(Utility.csvField(product.getPrdShortName()+""));
	            writer.append(',');
	            writer.append(Utility.csvField(product.getPrdLongName()+""));
	            writer.append(',');
	            writer.append(currsymbllll+formatter.format(product.getPrdRetailPrice()));
	            writer.append(',');
	            writer.append(formatter.format(product.getPrdTaxRate()) + "%");
	            writer.append(',');
	            writer.append(product.getBase()+"");
	            writer.append(',');
	            // When the base unit or category is null, an empty value is written followed by
	            // the same separator, so the line keeps seven fields.
	            if(product.getBaseUnitType()!=null){writer.append(product.getBaseUnitType().getBaseUnitName()+"");
	            	writer.append(',');
	            }else{writer.append("");
	            writer.append(',');}
	            // Category is the last column, so its line ends with a newline instead of a comma.
	            if(product.getCategoryType()!=null){writer.append(product.getCategoryType().getCategoryName()+"");
	            writer.append('\n');}
	            else{writer.append("");
		        writer.append('\n');}
	        }
	        writer.flush();
	        } finally {
	        writer.close();
	        }
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					cont);

			// Setting Dialog Title
			alertDialogBuilder.setTitle("File Save...");
			alertDialogBuilder.setMessage("File is saved at:-\n"+sFileName);
			alertDialogBuilder.setPositiveButton("Close",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			alertDialogBuilder.setNegativeButton("Share",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if(file.exists()){
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Uri uri = FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", file);
								share.putExtra(Intent.EXTRA_STREAM, uri);
								share.setType("text/*");//for text

								startActivity(Intent.createChooser(share, "Share Report via"));
							}
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();	
	} catch (IOException e) {
		e.printStackTrace();
		Toast.makeText(cont, "Export failed: "+e.getMessage(), Toast.LENGTH_LONG).show();
	}

}
//******************Generate CSV file method******************************//
//******************Back Button Press Method******************************//
@Override
	public void onBackPressed() {
		// Back leaves this screen and starts MainActivity instead of only returning to the
		// previous one.
		super.onBackPressed();
		finish();
		Intent intent3 = new Intent(this,MainActivity.class);
		startActivity(intent3);

}
//******************Back Button Press Method******************************//
//****************** Start Activity Method******************************//
@Override
protected void onStart() {
	// onStart runs each time the screen becomes visible, so products are reloaded after returning
	// from another screen.
	super.onStart();
	// The page-size spinner must have its adapter before loading, because paging reads its
	// selected item and calls toString on it.
	loadPageRecord(spinpageperrecord2);
	loadlistproducts(lvprddisplist);
}
//****************** Start Activity Method******************************//
//****************** Load Records-per-Page Options in the Spinner********************************//
private void loadPageRecord(Spinner spinner){
	// Options come from pageperrecords_array; paging treats "All" as the whole list and parses any
	// other entry as an integer, so each entry must be "All" or a number.
	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			cont, R.array.pageperrecords_array,R.layout.custom_spinner_list);
	adapter.setDropDownViewResource(R.layout.customer_spinner);
	spinner.setAdapter(adapter);
	adapter.notifyDataSetChanged();
}
//****************** Load Records-per-Page Options in the Spinner********************************//
//******************Load ListView updated Records******************************//
private void loadlistproducts(ListView listview){
	DaoService daoService=DaoService.getInstance(cont);
	// The count is fetched first and passed as the maximum record count, so the find call returns
	// the whole product table.
	long totalrec = (Long)daoService.executeService("Product", "count", new Product(), null);
	ExtraParams extraParams = new ExtraParams();
	extraParams.setMaxrecord(totalrec);
	products1 = (List<Product>)daoService.executeService("Product", "find", new Product(), extraParams);
	// Keeps the current pagenumber, so a reload stays on the same page index.
	paging();
}
//******************Load ListView updated Records******************************//
//****************** Next Page Button  Method**********************************//	
private void nextPageMethod(Button mbtnnextpage){
	mbtnnextpage.setOnClickListener(new View.OnClickListener(){
	@Override
	public void onClick(View v) {
		// On the last page, for example pagenumber 2 of 3 pages, the click only shows the position
		// and pagenumber stays the same.
		if((pagenumber+1)==pagelength){
			Toast.makeText(cont, "Page- "+(pagenumber+1)+" / "+pagelength, Toast.LENGTH_SHORT).show();
		}
		else{
			pagenumber++;
			Toast.makeText(cont, "Page- "+(pagenumber+1)+" / "+pagelength, Toast.LENGTH_SHORT).show();
			paging();
		}
		
	}});
}
//****************** Next Page Button Method**********************************//
//****************** Previous Page Button  Method**********************************//	
private void prevPageMethod(Button mbtnprevpage){
	mbtnprevpage.setOnClickListener(new View.OnClickListener(){
	@Override
	public void onClick(View v) {
		// On the first page the click only shows "Page- 1 / n" and nothing moves.
		if(pagenumber==0){
			Toast.makeText(cont, "Page- "+(pagenumber+1)+" / "+pagelength, Toast.LENGTH_SHORT).show();
		}else{
			pagenumber--;
			Toast.makeText(cont, "Page- "+(pagenumber+1)+" / "+pagelength, Toast.LENGTH_SHORT).show();
			paging();
		}
	}});
}
//****************** Previous Page Button  Method**********************************//
//****************** Paging of the Product List**********************************//	
protected static void paging() {
	Product product = null;
	listOfProduct=new ArrayList<Product>();
	String items=spinpageperrecord2.getSelectedItem().toString().trim();
	if(items.equalsIgnoreCase("All")){
		itemperlist=products1.size();
	}else{
		itemperlist=Integer.parseInt(items);
	}
	rowlength=products1.size();
	// "All" with no products gives a size of 0; falling back to 5 avoids dividing by zero below.
	if(itemperlist<=0)itemperlist=5;
	pagelength=rowlength/itemperlist;
	int reamainder=rowlength % itemperlist;
	if(reamainder>0)pagelength=pagelength+1;
	// An empty list still gets one page, so the label reads "1/1", the jump spinner has one option
	// and the slice is empty.
	if(pagelength==0)pagelength=1;
	String[] pagerecords=new String[pagelength];
	for(int i=0;i<pagelength;i++){
		pagerecords[i]=String.valueOf(i+1);
	}
	ArrayAdapter adapter = new ArrayAdapter<String>(cont,R.layout.custom_spinner_list,pagerecords);
	adapter.setDropDownViewResource(R.layout.customer_spinner);
	spinjumptopage.setAdapter(adapter);
	adapter.notifyDataSetChanged();
	// Keeps the jump spinner in step with pagenumber, so its listener, if it runs, computes the
	// same slice.
	spinjumptopage.setSelection(pagenumber);
	int start = pagenumber * itemperlist;
	int end = start+itemperlist;
	// Clamps the last page, for example start 10 and end 15 become 10 to 12 with 12 products.
	if(end >rowlength)end=rowlength;	
	textviewpage.setText((pagenumber+1)+"/"+pagelength);			
	for(int i=start;i<end;i++){
		product=products1.get(i);
		listOfProduct.add(product);
	}
	// A new adapter is built on each pass rather than updating the old one.
	adapterprdsell=new PrdDisplayListAdapter(cont,listOfProduct);
	lvprddisplist.setAdapter(adapterprdsell);
	adapterprdsell.notifyDataSetChanged();
}
//****************** Paging of the Product List******************************//

}
