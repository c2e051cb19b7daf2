/*
 * Shows today's sales broken down by product on a point-of-sale screen, and exports them as CSV,
 * Excel or text files. loadSaleMethod fetches the sales whose payment date falls within today and
 * sums their totals into salelist. It also builds the index-aligned lists prdlist and catlist plus
 * the per-product number table catprice1, which two adapters render. The export handlers read
 * those same fields at click time, so a file always reflects the most recent load. The refresh
 * button and the two checkboxes rerun the load.
 */
package com.cyralia.tableorderpos.reportclasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class SalesByMonthPrd extends Activity {



	private TextView lblhistorytodaydate;
	private List<Sale> salestodaylist;
	private Context cont;
	private ListView lvtodaysales;
	private ListView lvcategory;
	private ArrayAdapter<String> adaptertodaylist;
	private CategoryPrdListAdapter adaptercategory;

	private Sale sale;
	private SaleProduct saleProduct;

	private ArrayList<String> salelist;
	private ArrayList<String> prdlist;
	/**
	 * Pinned to US symbols, so the decimal mark is always '.' and two decimals are kept whatever
	 * the device locale. For example, 3.5 becomes "3.50", and no locale comma can clash with the
	 * CSV separator.
	 */
	static NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
	private ArrayList<String> catlist;

	private CheckBox checkboxsub;
	private CheckBox checkboxtax;
	/**
	 * Held in static fields and cleared in onDestroy only when they still belong to the activity
	 * being destroyed.
	 */
	static TextView textviewsubttl;
	static TextView textviewtaxttl;
	private Button btnrefresh;
	/**
	 * Filled from the AppSetting currency in onCreate and put in front of every money string on
	 * screen and in exports.
	 */
	static String currsymbol="";
	private Button btnexporttodaysalesbyprd;
	/**
	 * Each row k lines up with prdlist.get(k) and catlist.get(k). Its five columns are sub total,
	 * tax total, grand total, quantity and discount.
	 */
	private double[][] catprice1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesbymonthprd);

		// Lifts the StrictMode thread limits, since loadSaleMethod runs its database queries on
		// the UI thread.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		cont = this;

		DaoService dao_service=DaoService.getInstance(this);



		btnexporttodaysalesbyprd=(Button)findViewById(R.id.btnexporttodaysalesbyprd);
		// Only attaches the click listener. salestodaylist is read when the button is pressed,
		// which is after loadSaleMethod at the end of onCreate has filled it.
		exportTdyPrdCSV(btnexporttodaysalesbyprd);

		lvcategory = (ListView) findViewById(R.id.lvcategory);
		lvtodaysales=(ListView)findViewById(R.id.lvtodaysales);
		lblhistorytodaydate=(TextView)findViewById(R.id.lblhistorytodaydate);
		btnrefresh=(Button)findViewById(R.id.btnrefresh);
		checkboxsub=(CheckBox)findViewById(R.id.checkboxsub);
		checkboxtax=(CheckBox)findViewById(R.id.checkboxtax);
		textviewsubttl=(TextView)findViewById(R.id.textviewsubttl);
		textviewtaxttl=(TextView)findViewById(R.id.textviewtaxttl);
		// Both boxes start checked, so both total views are visible and the first load passes true
		// flags to the adapter.
		checkboxtax.setChecked(true);
		checkboxsub.setChecked(true);
		AppSetting appSetting= (AppSetting) dao_service
				.executeService("AppSetting", "get", new BaseEntity(1L), null);
		currsymbol=""+appSetting.getCurrency();

		loadSaleMethod();

		btnrefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadSaleMethod();


			}
		});

		checkboxsub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Visibility is switched here. loadSaleMethod then reads the checkbox states
				// itself and passes them on to the new adapter.
				if(checkboxsub.isChecked()==false){
					textviewsubttl.setVisibility(View.INVISIBLE);
				}
				else{
					textviewsubttl.setVisibility(View.VISIBLE);
				}

				loadSaleMethod();
			}
		});
		checkboxtax.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(checkboxtax.isChecked()==false){
					textviewtaxttl.setVisibility(View.INVISIBLE);}
				else{
					textviewtaxttl.setVisibility(View.VISIBLE);
				}
				loadSaleMethod();

			}
		});

	}


	private void exportTdyPrdCSV(Button btnexportdtysaletoCSV2) {
		btnexportdtysaletoCSV2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {

					// This guard also ensures the sale field was set by the load loop, so the
					// generators can format its payment date.
					if(salestodaylist.size() >0) {
						final CharSequence[] items = { "CSV","Excel","Text"};
						String PATH = "";
						try
						{
							// On API 30 and later, files go to the app-specific Downloads folder.
							// On older versions they go under the external storage root.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
								PATH = cont.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
							}else{
								PATH = Environment.getExternalStorageDirectory().toString();
							}

						}catch (Exception e){
							e.printStackTrace();
						}

						File f = new File(PATH+"/TableOrderPOS");
						// mkdirs results are ignored. If a folder can't be created, the later file
						// write fails and shows its own error.
						f.mkdirs();

						final String extStorageDirectory = PATH+ "/TableOrderPOS";
						File f1 = new File(extStorageDirectory+"/ReportFolder");
						f1.mkdirs();
						AlertDialog.Builder builder = new AlertDialog.Builder(cont);
						builder.setTitle("Select File Type");
						builder.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// The index follows the order of items. The Text option reuses the
								// CSV generator with a .txt name, so both files hold the same
								// comma-separated content.
								switch (item) {
								case 0:
									generateCsvFile2(extStorageDirectory+"/ReportFolder/todaysalesbyproductscsv.csv");
									break;
								case 1:
									try {
										generateExcelFile2(extStorageDirectory+"/ReportFolder/todaysalesbyproductsexcel.xls");
									} catch (HPSFException e) {
										e.printStackTrace();
										Toast.makeText(cont, "Could not save the report.", Toast.LENGTH_LONG).show();
									}
									break;
								case 2:
									generateCsvFile2(extStorageDirectory+"/ReportFolder/todaysalesbyproductstxt.txt");
									break;

								}
							}
						});
						AlertDialog alert = builder.create();
						alert.show();

					}
					else {
						AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(cont);
						alertDialog2.setTitle("Sorry!!!");
						alertDialog2.setMessage("There is no any records to export!!!");
						alertDialog2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog2.show();
					}
				}else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(cont);
					dialog.setTitle("Sorry!!!");
					dialog.setMessage("External Memory card is not available for usage.");
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dialog.show();
				}






			}
		});
	}

	/**
	 * Builds one list of string cells per row: a Date row, then three "label, value" summary rows,
	 * a column header row, and one row per product. The labels in salelst are indexed by salelist,
	 * which loadSaleMethod always fills with exactly three values in the same order.
	 */
	protected void generateExcelFile2(final String PATH_Joined) throws HPSFException {

		@SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatter=new SimpleDateFormat("dd/MM/yyyy");
		ArrayList al1 = new ArrayList();
		ArrayList al2= new ArrayList();
		String[] salelst={"Sub Total","Discount Total","Grand Total"};
		final File f = new File(PATH_Joined);

		for(int i=0;i<1;i++){

			ArrayList arl11 = new ArrayList();
			arl11.add("Date");
			// The date is that of the last sale visited in loadSaleMethod, formatted dd/MM/yyyy.
			arl11.add(""+dateFormatter.format(sale.getPaymentDate()));
			al1.add(arl11);

		}

		for(int i = 0;i<salelist.size();i++){
			ArrayList arl11 = new ArrayList();
			arl11.add(""+ salelst[i]);
			arl11.add(""+salelist.get(i));
			al1.add(arl11);
		}
		for(int k=0;k<1;k++){
			ArrayList arl11 = new ArrayList();
			arl11.add("Product");
			arl11.add("Qty");
			arl11.add("Category");
			arl11.add("Grand Total");
			arl11.add("Sub Total");
			arl11.add("Tax Total");
			arl11.add("Item Discount Total");
			al1.add(arl11);

		}
		for(int k=0;k<prdlist.size();k++){
			ArrayList arrlst1=new ArrayList();
			arrlst1.add(""+prdlist.get(k));
			// Quantity goes through the money formatter too, so 3 is written as "3.00". The
			// columns after it read catprice1 in the order 2, 0, 1, 4 to match the header.
			arrlst1.add(""+formatter.format(catprice1[k][3]));
			arrlst1.add(""+catlist.get(k));
			arrlst1.add(currsymbol+formatter.format(catprice1[k][2]));

			arrlst1.add(currsymbol+formatter.format(catprice1[k][0]));

			arrlst1.add(currsymbol+formatter.format(catprice1[k][1]));

			arrlst1.add(currsymbol+formatter.format(catprice1[k][4]));
			al1.add(arrlst1);
		}

		// al2 is an empty header row; al1 holds every data row
		exportToExcel2("Test", al2, al1, f); // Test is the sheet name
	}
	/**
	 * Writes the first list as row 0 with centered cells, then one row per inner list of the
	 * second. Here the first list is empty, so row 0 has no cells and data starts at row 1. Every
	 * cell value is cast to String.
	 */
	private void exportToExcel2(String sheetName, ArrayList al1, ArrayList al2,
								final File f) throws HPSFException {
		final HSSFWorkbook workbook = new HSSFWorkbook();
		final HSSFSheet sheet = workbook.createSheet(sheetName);
		int i = 0;
		HSSFRow rowA = sheet.createRow(i);

		final HSSFCellStyle style = workbook
				.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		Iterator it = al1.iterator();
		short cellNumb = 0;

		while (it.hasNext()) {
			final HSSFCell cellA = rowA.createCell(cellNumb);
			cellA.setCellStyle(style);
			cellA.setCellValue((String) it.next());
			cellNumb++;
		}

		i++;
		Iterator it2 = al2.iterator(); // al2 will be your list with arraylist

		while (it2.hasNext()) {
			ArrayList key = (ArrayList) it2.next();
			HSSFRow row2 = sheet.createRow(i);

			it = key.iterator();
			cellNumb = 0;
			while (it.hasNext()) {
				HSSFCell cell2 = row2.createCell(cellNumb);
				cell2.setCellValue((String) it.next());

				cellNumb++;
			}
			i++;

		}

		// Sets the same name again on the only sheet, at index 0.
		workbook.setSheetName(0, sheetName);
		// save excel file

		try {
			final FileOutputStream fos = new FileOutputStream(f);
			// The stream is closed in finally even if the write throws. The save dialog is shown
			// only when the write succeeds.
			try {
				workbook.write(fos);
			} finally {
				fos.close();
			}

			AlertDialog.Builder dialog = new AlertDialog.Builder(cont);
			dialog.setTitle("File Save...");
			dialog.setMessage("File is saved at:-\n"
					+ f.getPath());
			dialog.setPositiveButton("Close",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
			dialog.setNegativeButton("Share",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Sharing is offered only if the file exists. It sends a FileProvider
							// content URI rather than a raw file path.
							if (f.exists()) {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra(Intent.EXTRA_STREAM,
										FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", f));
								intent.setType("application/vnd.ms-excel");
								startActivity(Intent.createChooser(intent, "Share Report via"));
							}
							dialog.dismiss();
						}
					});
			dialog.show();

		} catch (IOException e) {
			// A write failure is rethrown as HPSFException. The caller shows a toast instead of the
			// save dialog.
			throw new HPSFException(e.getMessage());
		}
	}

	/**
	 * Writes the Date line, a blank line, three "label = value" summary lines, another blank line,
	 * the comma-separated header, and one line per product in the same column order as the Excel
	 * export. Only product and category names go through Utility.csvField. Any IOException,
	 * including one from opening the writer, skips the save dialog and shows a toast.
	 */
	protected void generateCsvFile2(String sFileName)
	{try {
		String[] salelst={"Sub Total","Discount Total","Grand Total"};
		final File f = new File(sFileName);
		FileWriter fw = new FileWriter(sFileName);
		try {
		@SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatter=new SimpleDateFormat("dd/MM/yyyy");
		fw.append("Date ");
		fw.append(""+dateFormatter.format(sale.getPaymentDate()));
		fw.append('\n');
		fw.append('\n');

		for(int i = 0;i<salelist.size();i++){
			fw.append(""+ salelst[i]);
			fw.append(" = ");
			fw.append("" + salelist.get(i));
			fw.append('\n');
		}
		fw.append('\n');
		fw.append("Product");
		fw.append(',');
		fw.append("Qty");
		fw.append(',');
		fw.append("Category");
		fw.append(',');
		fw.append("Grand Total");
		fw.append(',');
		fw.append("Sub Total");
		fw.append(',');
		fw.append("Tax Total");
		fw.append(',');
		fw.append("Item Discount Total");
		fw.append('\n');

		for (int k = 0; k < prdlist.size(); k++) {

			// Names may contain commas or quotes, so they are passed through the CSV field helper.
			// Numbers come from the US formatter and contain no commas.
			fw.append(Utility.csvField("" + prdlist.get(k)));
			fw.append(',');
			fw.append("" + formatter.format(catprice1[k][3]));
			fw.append(',');
			fw.append(Utility.csvField("" + catlist.get(k)));
			fw.append(',');
			fw.append(currsymbol + formatter.format(catprice1[k][2]));
			fw.append(',');

			fw.append(currsymbol + formatter.format(catprice1[k][0]));

			fw.append(',');
			fw.append(currsymbol + formatter.format(catprice1[k][1]));

			fw.append(',');
			fw.append(currsymbol + formatter.format(catprice1[k][4]));

			fw.append('\n');

		}


		fw.flush();
		} finally {
			// Closes the writer even when an append throws, before control reaches the outer
			// catch.
			fw.close();
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(cont);
		dialog.setTitle("File Save...");
		dialog.setMessage("File is saved at:-\n" + sFileName);
		dialog.setPositiveButton("Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		dialog.setNegativeButton("Share",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (f.exists()) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra(Intent.EXTRA_STREAM,
									FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", f));
							intent.setType("text/*");
							startActivity(Intent.createChooser(intent, "Share Report via"));
						}
						dialog.dismiss();
					}
				});
		dialog.show();

	} catch (IOException e) {
		e.printStackTrace();
		Toast.makeText(cont, "Could not save the report.", Toast.LENGTH_LONG).show();
	}}

	/**
	 * Rebuilds every list and the price table from scratch on each call, so a refresh never adds
	 * to the old totals. The checkbox states are captured first and given to the new adapter.
	 */
	private void loadSaleMethod() {
		final boolean checkboxsubisChecked=checkboxsub.isChecked();
		final boolean checkboxtaxisChecked=checkboxtax.isChecked();
		catlist=new ArrayList<String>();
		prdlist=new ArrayList<String>();
		salelist=new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		// Today's date is formatted and then parsed back with times added, giving the first and
		// last second of the local day.
		String str = df.format(c.getTime());
		// The day runs from 00:00:00 to 23:59:59 of today's date. If parsing fails, stdt and eddt
		// stay null.
		String startdt=str+" 00:00:00";
		String enddt=str+" 23:59:59";
		Date stdt = null,eddt=null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			stdt=dateFormat.parse(startdt);
			eddt=dateFormat.parse(enddt);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		DaoService dao_service=DaoService.getInstance(cont);

		// The number of sales this count returns is used as the record limit for the date query.
		long totalSales= (Long) dao_service.executeService("Sale","count" , new Sale(),null);
		ExtraParams params=new ExtraParams();
		params.setMaxrecord(totalSales);
		params.setStdt(stdt);
		params.setEddt(eddt);
		Double subttl=0.0;
		Double grandttl=0.0;
		Double totdiscttl=0.0;
		Sale sales=new Sale();
		// The day's start goes both on the sample sale and, together with the end, in params for
		// the salebydate query.
		sales.setPaymentDate(stdt);
		salestodaylist= (List<Sale>) dao_service
				.executeService("Sale", "salebydate", sales, params);
		for(int k=0;k<salestodaylist.size();k++){
			sale=salestodaylist.get(k);
			// Sale-level totals are summed for the summary list, apart from the per-product
			// figures.
			grandttl+=sale.getGrandTotal();
			subttl+=sale.getSubTotal();
			totdiscttl+= sale.getDiscountTotal();//sum for total discount
			for(Iterator iterator1=sale.getSaleProductCollection().iterator(); iterator1.hasNext();)
			{
				saleProduct=(SaleProduct) iterator1.next();
				// Product names are collected without repeats, in first-seen order. A category
				// name, or an empty string when there is none, is added at the same moment, so
				// catlist stays aligned with prdlist. A name seen under several categories keeps
				// the first category.
				if(!prdlist.contains(saleProduct.getItemName())){
					prdlist.add(saleProduct.getItemName());
					if(saleProduct.getCatForeign() !=null){
						catlist.add(saleProduct.getCatForeign().getCategoryName());
					}
					else{
						catlist.add("");
					}

				}
			}


		}
		double getitemprice1=0,taxttl1=0,total1=0,qty1=0,discttl1=0;

		// per product: 0 sub total, 1 tax total, 2 grand total, 3 qty, 4 discount
		catprice1= new double[catlist.size()][5];
		for(int k=0;k<salestodaylist.size();k++){
			sale=salestodaylist.get(k);
			for(Iterator iterator1=sale.getSaleProductCollection().iterator(); iterator1.hasNext();)
			{

				saleProduct=(SaleProduct) iterator1.next();
				// Product names in prdlist are unique, so at most one index matches each sale
				// product.
				for(int i1=0;i1<prdlist.size();i1++){
					if(prdlist.get(i1).equals(saleProduct.getItemName())){
						getitemprice1=saleProduct.getItemPrice();
						taxttl1=saleProduct.getItemTaxTtl();
						total1=saleProduct.getItemTtlPrice();
						qty1=saleProduct.getItemQty();
						// The discount is list price times quantity minus charged price times
						// quantity. For example, qty 2, main price 10 and item price 8 give 20 −
						// 16 = 4.
						double origamt=qty1*saleProduct.getItemmainprice();
						double totgetitemprice=getitemprice1*qty1;
						discttl1=origamt-totgetitemprice;
						catprice1[i1][0]+=total1;
						catprice1[i1][1]+=taxttl1;
						// The grand total is recomputed from the running sums rather than added
						// to. For lines with totals 10 and 20 and taxes 1 and 2, the columns end
						// up as 30, 3 and 33.
						catprice1[i1][2]=catprice1[i1][0]+catprice1[i1][1];
						catprice1[i1][3]+=saleProduct.getItemQty();
						catprice1[i1][4]+=discttl1;

					}
				}
			}
		}


		adaptercategory = new CategoryPrdListAdapter(cont, prdlist, catlist, catprice1,checkboxsubisChecked,checkboxtaxisChecked);
		lvcategory.setAdapter(adaptercategory);
		adaptercategory.notifyDataSetChanged();
		Utility.setListViewHeightBasedOnChildren(lvcategory);
		SimpleDateFormat dayFormatter=new SimpleDateFormat("dd/MM/yyyy");
		lblhistorytodaydate.setText("" + dayFormatter.format(stdt));
		// The order (sub total, discount, grand total) must match the salelst labels the export
		// generators pair with these values.
		salelist.add(currsymbol+formatter.format(subttl));
		salelist.add(currsymbol+formatter.format(totdiscttl));
		salelist.add(currsymbol+formatter.format(grandttl));
		adaptertodaylist = new ArrayAdapter<String>(cont, R.layout.list,salelist);
		lvtodaysales.setAdapter(adaptertodaylist);
		adaptertodaylist.notifyDataSetChanged();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static views only if they still belong to this instance, so a newer
		// instance's views are left alone.
		if (textviewsubttl != null && textviewsubttl.getContext() == this) {
			textviewsubttl = null;
		}
		if (textviewtaxttl != null && textviewtaxttl.getContext() == this) {
			textviewtaxttl = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes this screen and opens MainActivity explicitly, instead of relying on whatever is
		// under it in the back stack.
		finish();
		Intent intent = new Intent(SalesByMonthPrd.this, MainActivity.class);
		startActivity(intent);

	}
}
