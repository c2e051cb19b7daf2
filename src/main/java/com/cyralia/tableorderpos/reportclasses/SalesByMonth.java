/*
 * Shows the current day's sales as three overall totals and a per-category breakdown, and exports
 * them as CSV, Excel or plain-text files that can then be shared. loadSaleMethod queries the day's
 * sales and fills the shared fields salestodaylist, catlist, catPrices and salelist, then binds
 * them to the two lists. The export handlers read those same fields and do not query again.
 * onCreate runs loadSaleMethod before any button can be pressed, and the refresh button and both
 * checkboxes run it again to rebuild every field and adapter.
 */
package com.cyralia.tableorderpos.reportclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.ExtraParams;
import com.cyralia.tableorderpos.MainActivity;
import com.cyralia.tableorderpos.R;
import com.cyralia.tableorderpos.Utility;
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Sale;
import com.cyralia.tableorderpos.model.SaleProduct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class SalesByMonth extends Activity{
	private CategoryListAdapter adaptercategory;
	private ArrayAdapter<String> adaptertodaylist;
	private Context cont;
	private Button btnrefresh,btnexporttodaysalesbycat;
	private SaleProduct saleProduct;
	private Sale sale;
	/**
	 * Sales whose payment date falls within the current day; its size decides whether the export
	 * dialog opens.
	 */
	private List<Sale> salestodaylist;
	/**
	 * salelist holds three formatted strings in the order sub total, discount total, grand total,
	 * matching the label arrays in both exporters; catlist holds distinct category names in
	 * first-seen order.
	 */
	private ArrayList<String> salelist,catlist;
	/**
	 * Static, so they outlive a single instance; onDestroy clears them only while they still
	 * belong to the closing activity.
	 */
	static TextView textviewsubttl,textviewtaxttl;
	private ListView lvcategory,lvtodaysales;
	/**
	 * One row per catlist entry at the same index: column 0 sums item totals, 1 sums item tax, 2
	 * is their sum and 3 sums item discounts.
	 */
	private double catPrices[][];
	private CheckBox checkboxsub,checkboxtax;
	/**
	 * US symbols keep the decimal separator a period whatever the device locale, so 12.5 formats
	 * as "12.50".
	 */
	static NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Currency symbol read in onCreate and put in front of every amount shown or exported.
	 */
	static String currsymbol="";
	private TextView lblhistorytodaydate;
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesbymonth);
		/*
		 * To set the strict mode policy, here we allow all.
		 */
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			// Permits disk and network work on the main thread, where this activity runs its
			// database queries and file writes.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
        
		cont = this;        
		DaoService dao = DaoService.getInstance(SalesByMonth.this);

		btnexporttodaysalesbycat = (Button)findViewById(R.id.btnexporttodaysalesbycat);
		// Only attaches the click handler; the export itself reads fields that loadSaleMethod
		// fills further down.
		exportTdyCatCSV(btnexporttodaysalesbycat);
		
		lvcategory = (ListView)findViewById(R.id.lvcategory);
		lvtodaysales =(ListView) findViewById(R.id.lvtodaysales);
		lblhistorytodaydate=(TextView)findViewById(R.id.lblhistorytodaydate);
		btnrefresh=(Button)findViewById(R.id.btnrefresh);
		
		checkboxsub=(CheckBox)findViewById(R.id.checkboxsub);
		checkboxtax=(CheckBox)findViewById(R.id.checkboxtax);
		
		textviewsubttl=(TextView)findViewById(R.id.textviewsubttl);
		textviewtaxttl=(TextView)findViewById(R.id.textviewtaxttl);
		
		// Both totals start checked; their states are passed to the category adapter on each load.
		checkboxtax.setChecked(true);
		checkboxsub.setChecked(true);

		/* get data for currency symbol. */
		AppSetting appsetting = (AppSetting) dao.executeService("AppSetting", "get", new BaseEntity(1L),null);
		currsymbol = "" + appsetting.getCurrency();

		// Runs before any click is possible, so salestodaylist is set by the time export checks
		// its size.
		loadSaleMethod();
		btnrefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSaleMethod();
			}
		});
		checkboxsub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides or shows the sub total label, then reloads so the adapter receives the new
				// checkbox state.
				if(!checkboxsub.isChecked())
				{
					textviewsubttl.setVisibility(View.INVISIBLE);
				}else
				{
					textviewsubttl.setVisibility(View.VISIBLE);
				}
				loadSaleMethod();
			}
		});
		checkboxtax.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!checkboxtax.isChecked())
				{
					textviewtaxttl.setVisibility(View.INVISIBLE);
				}else
				{
					textviewtaxttl.setVisibility(View.VISIBLE);
				}
				loadSaleMethod();
			}
		});
	}
	/**
	 * Wires the export button: it checks that external storage is mounted and that today has
	 * sales, creates the TableOrderPOS/ReportFolder directories, then asks for a file type and
	 * hands the full path to the matching generator.
	 */
	private void exportTdyCatCSV(Button btnexporttodaysalesbycat)
	{
		btnexporttodaysalesbycat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A failed storage check and an empty sales list each show a dialog instead of
				// exporting.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if(salestodaylist.size()>0)
					{
						final CharSequence[] items = {"CSV","Excel","Text"};
						String extStorageDirectory="";
				
						try {
							// From API 30 the app-specific Downloads folder is used; earlier
							// versions use the external storage root.
							if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.R)
							{
								extStorageDirectory = (cont.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).toString();
							}else {
								extStorageDirectory = Environment.getExternalStorageDirectory().toString();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
						File folder = new File(extStorageDirectory+"/TableOrderPOS");
						// mkdirs creates any missing parent folders and leaves existing ones as
						// they are.
						folder.mkdirs();
						extStorageDirectory=extStorageDirectory+"/TableOrderPOS";
						File folder1 = new File(extStorageDirectory+"/ReportFolder");
						folder1.mkdirs();
	
						AlertDialog.Builder builder = new AlertDialog.Builder(cont);
						builder.setTitle("Select File Type");
						final String myextStorageDirectory = extStorageDirectory;
						builder.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch (item) {
									case 0:
										generateCsvFile2(myextStorageDirectory+"/ReportFolder"+ "/todaysalesbycategoriescsv.csv");
										break;
									case 1:
										try {
											generateExcelFile2(myextStorageDirectory+"/ReportFolder"+ "/todaysalesbycategoriesexcel.xls");
										
										} catch (HPSFException e) {
											e.printStackTrace();
											new AlertDialog.Builder(cont).setTitle("Sorry!!!").setMessage("File could not be saved.").setPositiveButton("OK", null).show();
										}
										break;
									// Text uses the same writer as CSV, so the .txt file holds the
									// same comma-separated content.
									case 2:
										generateCsvFile2(myextStorageDirectory+"/ReportFolder"+ "/todaysalesbycategoriestxt.txt");
										break;
								}
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(cont);
						builder.setTitle("Sorry!!!");
						builder.setMessage("There is no any records to export!!!");
						builder.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						
						});
						builder.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(cont);
					builder.setTitle("Sorry!!!");
					builder.setMessage("External Memory card is not available for usage.");
					builder.setPositiveButton("OK", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.show();
				}
				
				}
			});
		
	}
	
	/**
	 * Builds rows as string lists: a date row, three labelled totals, a header row and one row per
	 * category, then passes them to exportToExcel2 with an empty header list.
	 */
	protected void generateExcelFile2(String myFile) throws HPSFException {
		ArrayList<ArrayList<String>> myarr = new ArrayList<ArrayList<String>>();
		ArrayList<String> c = new ArrayList<String>();
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
	String[] lblstring = {"Sub Total","Discount Total","Grand Total"};
	File fileToCreate = new File(myFile);

	for (int w = 0; w < 1; w++) {
		ArrayList<String> counter8 = new ArrayList<String>();
		counter8.add("Date");
		// sale is the last sale visited by loadSaleMethod, and export runs only when the list is
		// not empty, so the date is that of the loaded day.
		counter8.add(""+sdf.format(sale.getPaymentDate()));
		myarr.add(counter8);
	}
	for (int w =0, length=salelist.size(); w < length; w++) {
		ArrayList<String> counter8 = new ArrayList<String>();
		// salelist always has three entries, so w stays within the three labels.
		counter8.add("" + lblstring[w]);
		counter8.add("" + (salelist.get(w)));
	
		myarr.add(counter8);
	}
	for (int w = 0; w < 1; w++) {
		ArrayList<String> counter8 = new ArrayList<String>();
		counter8.add("Category");
		counter8.add("Grand Total");
		counter8.add("Sub Total");
		counter8.add("Tax Total");
		counter8.add("Item Discount Total");
		myarr.add(counter8);
	}
	for (int w =0, length=catlist.size(); w < length; w++) {
		ArrayList<String> counter8 = new ArrayList<String>();
		counter8.add("" + catlist.get(w));
		// Columns are written as grand total, sub total, tax, discount, which are catPrices
		// indexes 2, 0, 1, 3.
		counter8.add(currsymbol+formatter.format(catPrices[w][2]));
		counter8.add(currsymbol+formatter.format(catPrices[w][0]));
		counter8.add(currsymbol+formatter.format(catPrices[w][1]));
		counter8.add(currsymbol+formatter.format(catPrices[w][3]));
		myarr.add(counter8);
	}

	// c is empty, so header row 0 gets no cells and the content starts on row 1.
	exportToExcel2("Test", c, myarr, fileToCreate);
}
	 /**
	  * Writes each inner list as one row starting at row 1, one cell per string, then saves the
	  * workbook and offers Close or Share.
	  */
	 private void exportToExcel2(String sheetName, ArrayList<String> myList,ArrayList<ArrayList<String>> arr, File fileLocation) throws HPSFException {

		HSSFWorkbook myWorkBook = new HSSFWorkbook();
		HSSFSheet mySheet = myWorkBook.createSheet(sheetName);
		HSSFRow myRow = null;
		HSSFCell myCell = null;
		/*
		 * Header row with centered cells.
		 */
		myRow = mySheet.createRow(0);
		HSSFCellStyle style = myWorkBook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		/*
		 * Create the attribute list on the first row.
		 */
		short r = 0;
		for (String temp : myList) {
			myCell = myRow.createCell(r);
			myCell.setCellStyle(style);
			myCell.setCellValue(temp);
			r++;
		}
		// Row 0 is kept for the header list, so data rows begin at 1.
		int t = 1;
		for(ArrayList<String> loop2 :arr){
			myRow = mySheet.createRow(t);
			short ArrayColumn = 0;
			/*
			 * The following loop will cycle through the loop2 list and place the data in Excel
			 */
			for(String loop3 : loop2){
				myCell = myRow.createCell(ArrayColumn);
				myCell.setCellValue(loop3);
				ArrayColumn++;
				
				
			}
			t++;
		}
	
		myWorkBook.setSheetName(0, sheetName);
		/*
		 * Output the workbook to external media.
		 */
		try {
			// Any write error is rethrown as HPSFException, which the dialog handler reports.
			FileOutputStream outputStream = new FileOutputStream(fileLocation);
			try {
				myWorkBook.write(outputStream);
			} finally {
				outputStream.close();
			}
			AlertDialog.Builder builder1 = new AlertDialog.Builder(cont);
			builder1.setTitle("File Save...");
			builder1.setMessage("File is saved at:-\n"+fileLocation.getPath());
			builder1.setPositiveButton("Close", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder1.setNegativeButton("Share", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (fileLocation.exists()){
						Intent intentShareFile = new Intent(Intent.ACTION_SEND);
						intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// getUriForFile needs this authority to match a FileProvider declared for
						// the app.
						intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", fileLocation));
						intentShareFile.setType("application/vnd.ms-excel");
						startActivity(Intent.createChooser(intentShareFile,"Share Report via"));
					}
				dialog.dismiss();
				}
			});
			builder1.show();
		} catch (IOException e) {
		
			throw (new HPSFException(e.getMessage()));
		}
	}
	
	/**
	 * Writes the date, a blank line, "label = value" lines for the three totals, a blank line,
	 * then comma-separated header and category rows; an IOException shows an error dialog instead
	 * of the save dialog.
	 */
	protected void generateCsvFile2(String filepathname) {
		try {
			
			String[] lblstring = {"Sub Total","Discount Total","Grand Total"};
			File file=new File(filepathname);
			FileWriter fileWriter = new FileWriter(filepathname);
			try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			fileWriter.append("Date ");
			fileWriter.append(""+sdf.format(sale.getPaymentDate()));
			fileWriter.append('\n');
			fileWriter.append('\n');
			for (int w =0, length=salelist.size(); w < length; w++) {
				fileWriter.append("" + lblstring[w]);
				fileWriter.append(" = ");
				fileWriter.append("" + (salelist.get(w)));
				fileWriter.append('\n');
			}
			fileWriter.append('\n');
			fileWriter.append("Category");
			fileWriter.append(',');
			fileWriter.append("Grand Total");
			fileWriter.append(',');
			fileWriter.append("Sub Total");
			fileWriter.append(',');
			fileWriter.append("Tax Total");
			fileWriter.append(',');
			fileWriter.append("Item Discount Total");
			fileWriter.append('\n');
			for (int w =0, length=catlist.size(); w < length; w++) {
				// Only the category name goes through Utility.csvField; the amounts are written as
				// formatted.
				fileWriter.append(Utility.csvField("" + catlist.get(w)));
				fileWriter.append(',');
				fileWriter.append(currsymbol+formatter.format(catPrices[w][2]));
				fileWriter.append(',');
				fileWriter.append(currsymbol+formatter.format(catPrices[w][0]));
				fileWriter.append(',');
				fileWriter.append(currsymbol+formatter.format(catPrices[w][1]));
				fileWriter.append(',');
				fileWriter.append(currsymbol+formatter.format(catPrices[w][3]));
				fileWriter.append('\n');
			}

			fileWriter.flush();
			} finally {
			fileWriter.close();
			}
			
				AlertDialog.Builder builder1 = new AlertDialog.Builder(cont);
				builder1.setTitle("File Save...");
				builder1.setMessage("File is saved at:-\n"+filepathname);
				builder1.setPositiveButton("Close", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder1.setNegativeButton("Share", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Share is offered only if the file still exists when the button is
						// pressed.
						if (file.exists()){
							Intent intentShareFile = new Intent(Intent.ACTION_SEND);
							intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", file));
							intentShareFile.setType("text/*");
							startActivity(Intent.createChooser(intentShareFile,"Share Report via"));
						}
					dialog.dismiss();
					}
				});
				builder1.show();
			
		} catch (IOException e) {
			e.printStackTrace();
			new AlertDialog.Builder(cont).setTitle("Sorry!!!").setMessage("File could not be saved.").setPositiveButton("OK", null).show();
		} 
	}
	
	/**
	 * Rebuilds every shared field from a fresh query: totals over the day's sales, then category
	 * names, then per-category sums, then the two adapters.
	 */
	private void loadSaleMethod(){
		boolean subisChecked,taxischecked;
		subisChecked =checkboxsub.isChecked();
		taxischecked =checkboxtax.isChecked();
		catlist= new ArrayList<>();
		salelist = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf1=new SimpleDateFormat("dd/MM/yyyy");
		String curdate = sdf1.format(c.getTime());
		// The range runs from 00:00:00 to 23:59:59 of the current day, taken from the device clock
		// and time zone.
		String currdate=curdate+" 00:00:00";
		// The day range runs from 00:00:00 to 23:59:59 of the date string built above.
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date date1=null, date2;

		try {
			date1 = dateTimeFormat.parse(currdate);
			currdate=curdate+" 23:59:59";
			date2 = dateTimeFormat.parse(currdate);
		} catch (ParseException e) {
			date2=null;
			e.printStackTrace();
		}
		// The count of all sales is passed as the record limit so that the date query is not cut
		// short.
		long maxrec=(Long) DaoService.getInstance(cont).executeService("Sale", "count", new Sale(),null);
		ExtraParams eparams = new ExtraParams();
		eparams.setMaxrecord(maxrec);
		eparams.setStdt(date1);
		eparams.setEddt(date2);
		Sale sl=new Sale();
		// The query receives the start of today both in the entity and as the start bound in
		// eparams.
		sl.setPaymentDate(date1);
		salestodaylist = (List<Sale>) DaoService.getInstance(cont).executeService("Sale", "salebydate",sl,eparams);

	double totalGrandTotal=0,TotalSubTotal=0, DiscountTotal=0 ;
		// First pass: adds up the three totals over all sales and collects distinct category
		// names; products with no category are left out of both category passes but still count in
		// the sale totals.
		for(int i=0,length=salestodaylist.size();i<length;i++){
			sale=salestodaylist.get(i);
			totalGrandTotal+=sale.getGrandTotal();
			TotalSubTotal+=sale.getSubTotal();
			DiscountTotal+=sale.getDiscountTotal();
				for (Iterator<SaleProduct> iterProduct = sale.getSaleProductCollection().iterator();iterProduct.hasNext();){
						saleProduct = iterProduct.next();
						if(saleProduct.getCatForeign()!=null){
							if(!catlist.contains(saleProduct.getCatForeign().getCategoryName()))
								catlist.add((saleProduct.getCatForeign().getCategoryName()));
						
						}
				}		
		}
		// Allocated after the first pass so that rows match catlist indexes; Java starts each cell
		// at 0.
		catPrices = new double[catlist.size()][4];
		for(int i=0,length=salestodaylist.size();i<length;i++){
			sale=salestodaylist.get(i);
					for (Iterator<SaleProduct> iterProduct = sale.getSaleProductCollection().iterator();iterProduct.hasNext();){
						saleProduct = iterProduct.next();
						// Linear search over catlist to find the row for this product's category.
						for(int k=0;k<catlist.size();k++){
							if(saleProduct.getCatForeign()!=null){
								if(catlist.get(k).equals(saleProduct.getCatForeign().getCategoryName())){
									double qty=saleProduct.getItemQty();
									double uprice=saleProduct.getItemPrice();
									double mainprice=saleProduct.getItemmainprice();
									
									// Discount per line is qty × (main price − unit price); for
									// example qty 2, main 5.00 and unit 4.50 give 10.00 − 9.00 =
									// 1.00. A unit price above the main price gives a negative
									// value.
									double discount=(qty*mainprice)-(uprice*qty);
									
									catPrices[k][0] += saleProduct.getItemTtlPrice();
									catPrices[k][1] += saleProduct.getItemTaxTtl();
									// Recomputed after every addition, so it always equals the
									// current sub plus tax; for example 20.00 and 1.60 give 21.60.
									catPrices[k][2]=catPrices[k][0]+catPrices[k][1];
									catPrices[k][3]+=discount;
								}
							
							}
						}
					}		
		}
		adaptercategory= new CategoryListAdapter(cont,catlist,catPrices,subisChecked,taxischecked);
		lvcategory.setAdapter(adaptercategory);
		adaptercategory.notifyDataSetChanged();
		// Called after the new adapter is set, so the helper measures the rebuilt rows.
		Utility.setListViewHeightBasedOnChildren(lvcategory);
	
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
		// date1 is midnight of today, so the label shows the current date.
		lblhistorytodaydate.setText(""+sdf.format(date1));
		
		/**********************For total details****************************************/
		String arrString[] = {currsymbol+formatter.format(TotalSubTotal) , currsymbol+formatter.format(DiscountTotal), currsymbol+formatter.format(totalGrandTotal)};
		for(int i=0,len=arrString.length;i<len;i++){
			salelist.add(arrString[i]);
		}
		adaptertodaylist = new ArrayAdapter<String>(cont, R.layout.list, salelist);
		lvtodaysales.setAdapter(adaptertodaylist);
		adaptertodaylist.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have assigned the static views; the context check keeps
		// them in that case.
		if (textviewsubttl != null && textviewsubttl.getContext() == this) {
			textviewsubttl = null;
			textviewtaxttl = null;
		}
	}
	@Override
	public void onBackPressed() {
		// Finishes this screen and starts MainActivity instead of returning to whatever was below.
		super.onBackPressed();
		finish();
		 Intent iHome = new Intent(SalesByMonth.this, MainActivity.class);
		   startActivity(iHome);
	}
	
}
