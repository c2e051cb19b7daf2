/*
 * Shows the sales of a chosen date range grouped by product, with each product's category, and
 * exports that report as a CSV, text or Excel file. The user picks the two dates through
 * date-picker dialogs that write them as text into two fields. The refresh button, and each click
 * of either checkbox, calls refreshSalesByMethod. That method parses the text, loads the sales in
 * range through DaoService and fills the parallel lists prdlist and catlist, the amount matrix
 * catprice1 and the three totals in salelist. The export handlers read only that shared state, so
 * nothing can be exported until a refresh has found at least one product, and a dialog offers to
 * share each written file through a FileProvider URI.
 */
package com.cyralia.tableorderpos.reportclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.util.Collection;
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

public class SalesByCategoryPrd extends Activity {
	private Button btnexportsalesbyprd,btnsbcrefresh;
	private EditText edtsbcdatefromday,edtsbcdatetoday;
	private TextView lblsbddate;
	private	ListView lvsbccategory,lvsbcsaleslist;
	/**
	 * Per-product amounts, with one row for each entry of prdlist and catlist at the same index;
	 * it starts with zero rows, and that zero length is what the export button tests to decide
	 * there is nothing to export.
	 */
	private double[][] catprice1 =new double[0][5];
	private SBCPrdListAdapter adaptercategory;
	private CheckBox checkboxsbcsub,checkboxsbctax;
	private ArrayAdapter<String> adaptertodaylist;
	private Context cont;
	/**
	 * Month abbreviations indexed by the 0-based month of DatePicker and Calendar; these English
	 * names must also parse under the MMM pattern used in refreshSalesByMethod.
	 */
	private String[] arrMonth={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	private Sale sale;
	static TextView textviewsbcsubttl,textviewsbctaxttl;
	/**
	 * prdlist and catlist are parallel, so index i holds a product name and its category; salelist
	 * holds the sub, discount and grand totals in that order.
	 */
	private ArrayList<String> catlist,prdlist,salelist;
	private List<Sale> salesbydatelist;
	private SaleProduct saleProduct;

	/**
	 * Two decimals, no grouping and a dot separator fixed by the US symbols, so 3.5 prints as 3.50
	 * and 1234.567 as 1234.57; the dot also keeps amounts from clashing with the comma separator
	 * of the CSV.
	 */
	static NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Filled in onCreate from the app setting and put in front of the money amounts in the summary
	 * list and in both exports.
	 */
	static String currencysymbol="";
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	/**
	 * Year, month and day last chosen for the from-date (no suffix) and the to-date (suffix 1);
	 * onCreateDialog uses them as each picker's starting values.
	 */
	private int mYear,mYear1,mMonth,mMonth1,mDay,mDay1;
	/**
	 * Stores the picked from-date and writes it as day, short month name, a comma and the year,
	 * which is the layout refreshSalesByMethod parses.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			edtsbcdatefromday.setText(new StringBuilder().append(mDay).append(" ").append(arrMonth[mMonth]).append(", ").append(mYear));
		}
	};
	/**
	 * Same as mDateSetListener, for the to-date field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			edtsbcdatetoday.setText(new StringBuilder().append(mDay1).append(" ").append(arrMonth[mMonth1]).append(", ").append(mYear1));				
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesbycategoryprd);

		// The database queries and file writes in this class run on the main thread, so the thread
		// policy is replaced by one that permits everything.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		cont=this;
		DaoService daoService = DaoService.getInstance(this);
		btnexportsalesbyprd=(Button)findViewById(R.id.btnexportsalesbyprd);
		// This call only installs the click listener, as does updateByDate below, so the views the
		// handlers use, found further down in onCreate, are set before any click can arrive.
		exportSaleByPrdCSV(btnexportsalesbyprd);
//-----------------------edittext-----------------
		edtsbcdatefromday=(EditText)findViewById(R.id.edtsbcdatefromday);
		edtsbcdatetoday=(EditText)findViewById(R.id.edtsbcdatetoday);
		btnsbcrefresh=(Button)findViewById(R.id.btnsbcrefresh);
		updateByDate(btnsbcrefresh);
//---------------------listview-------------------
		lvsbccategory=(ListView)findViewById(R.id.lvsbccategory);
		lvsbcsaleslist=(ListView)findViewById(R.id.lvsbcsaleslist);
//----------------------textview--------------------
		lblsbddate=(TextView)findViewById(R.id.lblsbddate);
//-----------------------checkbox-------------------------
		checkboxsbcsub=(CheckBox)findViewById(R.id.checkboxsbcsub);
		checkboxsbctax=(CheckBox)findViewById(R.id.checkboxsbctax);
		textviewsbcsubttl=(TextView)findViewById(R.id.textviewsbcsubttl);
		textviewsbctaxttl=(TextView)findViewById(R.id.textviewsbctaxttl);
		checkboxsbctax.setChecked(true);
		checkboxsbcsub.setChecked(true);
		// Both pickers start on today's date.
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		mYear1 = cal.get(Calendar.YEAR);
		mMonth1 = cal.get(Calendar.MONTH);
		mDay1 = cal.get(Calendar.DAY_OF_MONTH);
		
		edtsbcdatefromday.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// With a managed id, showDialog makes the activity call onCreateDialog the first
				// time and reuse that dialog afterwards; returning false leaves the touch to the
				// EditText as well.
				showDialog(DATE_DIALOG_ID); 
				return false;
			}
		});
		
		edtsbcdatetoday.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				showDialog(DATE_DIALOG_ID1);
				return false;
			}
		});
		checkboxsbcsub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides or shows the matching total to follow the checkbox, then refreshes so the
				// list adapter is rebuilt with the new flag.
				if(!checkboxsbcsub.isChecked()){
					// INVISIBLE hides the total but keeps its layout space.
					textviewsbcsubttl.setVisibility(View.INVISIBLE);
				}else{
					textviewsbcsubttl.setVisibility(View.VISIBLE);	
				}
				refreshSalesByMethod();
			}
		});
		// Same handling for the tax total and its checkbox.
		checkboxsbctax.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!checkboxsbctax.isChecked()){
					textviewsbctaxttl.setVisibility(View.INVISIBLE);
				}else{
					textviewsbctaxttl.setVisibility(View.VISIBLE);	
				}
				refreshSalesByMethod();
			}
		});
	//Get application setting
		AppSetting appSetting = (AppSetting)daoService.executeService("AppSetting", "get", new BaseEntity(1L), null);
		// The app setting fetched with a BaseEntity of 1L supplies the currency symbol, which is
		// read before any click can use it.
		currencysymbol=appSetting.getCurrency()+"";

	}

	/**
	 * Installs the export button's handler, which checks that external storage is mounted and that
	 * the last refresh produced product rows, creates the TableOrderPOS/ReportFolder directories,
	 * then asks for a format. Choices 0 and 2 both go through generateCsvFile21 and differ only in
	 * the file name; choice 1 goes through generateExcelFile21, whose failure is reported with a
	 * toast.
	 */
	private void exportSaleByPrdCSV(Button btnexportsalesbyprd2) {
//		Check button export on click listener
	btnexportsalesbyprd2.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		//	Check whether SD Card is available for usage or not
			boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			
			if(isSDPresent)
			{
//				Check there is at least one record available to export
				if(catprice1.length>0) 
				{
					final CharSequence[] items = {"CSV","Excel","Text"};
					String sdstr="";
					try{
						// From API level R the report goes into the app's own external Downloads
						// directory; older levels use the root of external storage.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
							sdstr = cont.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
						else
							sdstr = Environment.getExternalStorageDirectory().toString();
					}catch (Exception e){ e.printStackTrace(); }
					final String dr=sdstr+"/TableOrderPOS";
					
					// Each mkdirs call creates any missing folders and leaves existing ones as
					// they are.
					File f = new File(sdstr+"/TableOrderPOS");
					f.mkdirs();
					f = new File(sdstr+"/TableOrderPOS/ReportFolder");
					f.mkdirs();
					//---------------------------------------------Alertdialog for item appearing as dropdown
					AlertDialog.Builder builder = new AlertDialog.Builder(cont);
					builder.setTitle("Select File Type");
					builder.setItems(items, new DialogInterface.OnClickListener() 
					{
					@Override
					public void onClick(DialogInterface dialogInterface, int i) 
						{
							// The index follows the order of items (CSV, Excel, Text); each format
							// writes a fixed file name, so a new export replaces the previous one
							// of the same type.
							switch (i) {
							case 0:
								generateCsvFile21(dr+"/ReportFolder/salesbyproductscsv.csv");
									break;
							case 1:
								try {
									generateExcelFile21(dr+"/ReportFolder/salesbyproductsexcel.xls");
								} catch (HPSFException pg) {
									pg.printStackTrace();
									Toast.makeText(cont, "Could not save the Excel file.", Toast.LENGTH_LONG).show();
								}
									break;
							case 2:
								generateCsvFile21(dr+"/ReportFolder/salesbyproductstxt.txt");
										break;
								}
						}
					});
					builder.create().show();
				}
				else  
					{
					//	show alert there is no any record available to export
					AlertDialog.Builder builder = new AlertDialog.Builder(cont);
					builder.setTitle("Sorry!!!");
					builder.setMessage("There is no any records to export!!!");
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					});
					builder.show();
					}
			}
			else //if SD card is not available shows alert
			{
				
				AlertDialog.Builder builder = new AlertDialog.Builder(cont);
				builder.setTitle("Sorry!!!");
				builder.setMessage("External Memory card is not available for usage.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		}
	});
	}

	/**
	 * Builds the sheet contents as rows of strings: a Date row with the range label, one labeled
	 * row per total, a column-title row and one row per product, then hands them to
	 * exportToExcel21. The product columns are ordered grand total [2], sub total [0], tax total
	 * [1], item discount [4], not in catprice1's column order.
	 */
	protected void generateExcelFile21(final String str_path) throws HPSFException {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			// This list stays empty, so the title row 0 that exportToExcel21 writes has no cells
			// and the content starts at row 1.
			List<String> exceldatalist = new  ArrayList<String>();
			List<ArrayList> exceldatalist1 = new  ArrayList<ArrayList>();
			// Labels in the order the totals are added to salelist
			String[] str={"Sub Total","Discount Total","Grand Total"};

			final File myFile = new File(str_path);
			//Set date 
			for(int i1=0;i1<1;i1++)
			{
				ArrayList<String> excelsubdata =new ArrayList<String>();
				excelsubdata.add("Date");
				excelsubdata.add(""+lblsbddate.getText());
				exceldatalist1.add(excelsubdata);
			}
			
			//Set Sub Total,Discount Total,Grand Total 
			for(int i1=0;i1<salelist.size();i1++)
			{
				ArrayList<String> excelsubdata =new ArrayList<String>();
				excelsubdata.add(""+str[i1]);
				excelsubdata.add(""+salelist.get(i1));
				exceldatalist1.add(excelsubdata);
			}
			
			//Set columns
			for(int i1=0;i1<1;i1++)
			{
			ArrayList<String> excelsubdata =new ArrayList<String>();
			excelsubdata.add("Product");
			excelsubdata.add("Qty");
			excelsubdata.add("Category");
			excelsubdata.add("Grand Total");
			excelsubdata.add("Sub Total");
			excelsubdata.add("Tax Total");
			excelsubdata.add("Item Discount Total");
			exceldatalist1.add(excelsubdata);
			}
			
			//Set one row per product with its category and amounts
			for(int i1=0;i1<prdlist.size();i1++)
			{
			ArrayList<String> excelsubdata =new ArrayList<String>();
			excelsubdata.add(""+prdlist.get(i1));
			// Row i1 of catprice1 belongs to prdlist.get(i1) and catlist.get(i1); quantity is
			// written without the currency symbol.
			excelsubdata.add(""+formatter.format(catprice1[i1][3]));
			excelsubdata.add(""+catlist.get(i1));
			excelsubdata.add(currencysymbol+formatter.format(catprice1[i1][2]));
			excelsubdata.add(currencysymbol+formatter.format(catprice1[i1][0]));
			excelsubdata.add(currencysymbol+formatter.format(catprice1[i1][1]));
			excelsubdata.add(currencysymbol+formatter.format(catprice1[i1][4]));
			exceldatalist1.add(excelsubdata);
			}
			exportToExcel21("Test",exceldatalist,exceldatalist1,myFile);
		}		

		
	/**
	 * Writes myList as a centered title row 0 and each inner list of myList1 as the following
	 * rows, one string cell per entry, so amounts are stored as text. An IOException closes the
	 * stream if it was opened and is rethrown as HPSFException, which the export dialog turns into
	 * a toast; the save and share dialog appears only after a successful write.
	 */
	private void exportToExcel21(String sheetName,List<String> myList,List<ArrayList> myList1,final File myFile) throws HPSFException {
			HSSFWorkbook myWorkBook = new HSSFWorkbook();

			HSSFSheet mySheet = myWorkBook.createSheet(sheetName);

			//HSSFRow where are the column titles are going to be inserted
			HSSFRow myRow = mySheet.createRow(0);

			HSSFCellStyle cellStyle = myWorkBook.createCellStyle();
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER); // centering sheet column name

			short colNum = 0;
			for (Iterator<String> iter = myList.iterator(); iter.hasNext(); ) //Header cells
			{
				HSSFCell myCell = myRow.createCell(colNum);
				//Get element and add to the Cell
				String colTitle = iter.next();
				myCell.setCellStyle(cellStyle);
				myCell.setCellValue(colTitle);
				colNum++;
			}

			// Data rows start below the title row even when the title row has no cells.
			int rowNum=1;
			for(Iterator<ArrayList> iter = myList1.iterator(); iter.hasNext(); )
			{
				ArrayList<String> list = iter.next(); // Every row is a list in myList1
				short colIndex = 0;
				//Add the row
				HSSFRow myRow2 = mySheet.createRow(rowNum);
				rowNum++;

				for(Iterator<String> iter2 = list.iterator(); iter2.hasNext();)
				{
					//Repeat the same action for each column..-------------
					String columnValue = iter2.next();
					HSSFCell myCell2 = myRow2.createCell(colIndex);
					myCell2.setCellValue(columnValue);
					colIndex++;
				}
			}

			//		set the sheet name
			myWorkBook.setSheetName(0,sheetName);
			FileOutputStream outFile = null;
			//		Save workbook in the appropriate file
			try { 
				outFile = new FileOutputStream(myFile);
				myWorkBook.write(outFile);
				outFile.close();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(cont);
				builder.setTitle("File Save...");
				builder.setMessage("File is saved at:-\n"+myFile);
				builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
			}
			});
			builder.setNegativeButton("Share", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
				// File Sharing ..
					if(myFile.exists()) {
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", myFile));
						share.setType("application/vnd.ms-excel");
						startActivity(Intent.createChooser(share, "Share Report via"));
					}
				dialog.dismiss();
				}});
				builder.show();
			}
			catch (IOException e) { 
				if (outFile != null) {
					try { outFile.close(); } catch (IOException ignored) { }
				}
				throw new HPSFException(e.getMessage());
			}
		}

	/**
	 * Writes the report as plain lines: the date range, one "label = value" line per total, a
	 * blank line, a comma-separated title row, then one comma-separated row per product in the
	 * same column order as the Excel export. Product and category names go through
	 * Utility.csvField, while amounts are written as formatted. The Text choice uses this method
	 * too, so the .txt file has the same content. On IOException the writer is closed and a toast
	 * is shown; the Close and Share dialog appears only after a complete write.
	 */
	protected void generateCsvFile21(String strpath) {
		FileWriter fw = null;
		try {
			// Labels in the order the totals are added to salelist
			String[] str={"Sub Total","Discount Total","Grand Total"};
			final File myFile = new File(strpath);
			fw = new FileWriter(strpath);
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		
			//report date range
			fw.append("Date ");
			fw.append(""+lblsbddate.getText());
			fw.append('\n');
			fw.append('\n');
		
			//Sub Total,Discount Total,Grand Total
			for(int i1=0;i1<salelist.size();i1++)
			{
				fw.append(""+str[i1]);
				fw.append(" = ");
				fw.append(""+salelist.get(i1));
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
		
			for(int i=0;i<prdlist.size();i++)
			{
				fw.append(Utility.csvField(""+prdlist.get(i)));
				fw.append(',');
				fw.append(""+formatter.format(catprice1[i][3]));
				fw.append(',');
				fw.append(Utility.csvField(""+catlist.get(i)));
				fw.append(',');
				fw.append(currencysymbol+formatter.format(catprice1[i][2]));
				fw.append(',');
				fw.append(currencysymbol+formatter.format(catprice1[i][0]));
				fw.append(',');
				fw.append(currencysymbol+formatter.format(catprice1[i][1]));
				fw.append(',');
				fw.append(currencysymbol+formatter.format(catprice1[i][4]));
				fw.append('\n');
			}
			fw.flush();
			fw.close();
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			builder.setMessage("File is saved at:-\n"+strpath);
			builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
		});
				builder.setNegativeButton("Share", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
					// File Sharing ..
						if(myFile.exists()) {
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", myFile));
						share.setType("text/*");
						startActivity(Intent.createChooser(share, "Share Report via"));
					}
				dialog.dismiss();
				}});
				builder.show();
			} catch (IOException e) {
				e.printStackTrace();
				if (fw != null) {
					try { fw.close(); } catch (IOException ignored) { }
				}
				Toast.makeText(cont, "Could not save the file.", Toast.LENGTH_LONG).show();
			}
	}
		
		
	/**
	 * Rebuilds all report state from the two date fields: parses them, loads the sales in range,
	 * collects the products, sums their amounts and fills both list views and the date label. The
	 * checkbox states are read first and passed to the list adapter.
	 */
	private void refreshSalesByMethod() {//Refresh datewise product wise report
			boolean subvalue=checkboxsbcsub.isChecked();
			boolean taxvalue=checkboxsbctax.isChecked();
			SimpleDateFormat sdfchk = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);
			String stdatenewchk = ""+edtsbcdatefromday.getText().toString().trim()+" 00:00:00";
			// The range runs from midnight of the from-day to 23:59:59 of the to-day.
			String eddatenewchk = ""+edtsbcdatetoday.getText().toString().trim()+" 23:59:59";
			String stdate="";
			String eddate="";
			
//			Get sales for the selected date range
			if(stdatenewchk.length()>10 && eddatenewchk.length()>10 )
			{
				DaoService daoService = DaoService.getInstance(cont);
				Sale countSale = new Sale();
				// The count of all stored sales is read first and set as the max-record value of
				// the date query.
				long recCount = (long) daoService.executeService(Sale.class.getSimpleName(), "count", countSale, null);
				ExtraParams extraParams = new ExtraParams();
				extraParams.setMaxrecord(recCount);
				Date sdate= null,edate= null;
				try {
					// The pattern matches the text written by the date listeners: day, short month
					// name from arrMonth, a comma and the year. Parsing MMM uses English month
					// names to match arrMonth.
					Date stparsed = sdfchk.parse(stdatenewchk);
					Date edparsed = sdfchk.parse(eddatenewchk);
					// The parsed dates are written in this pattern and parsed again; the Dates
					// from this second parse set the query range and the label shown later.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					stdate = dateFormat.format(stparsed);
					eddate = dateFormat.format(edparsed);
					sdate=dateFormat.parse(stdate);
					edate=dateFormat.parse(eddate);
					extraParams.setStdt(sdate);
					extraParams.setEddt(edate);
				} catch (ParseException e) {
					e.printStackTrace();
					Toast.makeText(cont, "Invalid date.", Toast.LENGTH_LONG).show();
					// Returning here leaves the lists and catprice1 from the previous refresh in
					// place, so an export still writes the earlier report.
					return;
				}
				// New lists replace the old ones instead of being cleared, so the lists held by
				// the previous adapters are not changed.
				catlist = new ArrayList<String>();
				prdlist = new ArrayList<String>();
				salelist = new ArrayList<String>();
				Sale saleCriteria = new Sale();
				// The criteria sale carries the start date; the full range travels in extraParams.
				saleCriteria.setPaymentDate(sdate);
				salesbydatelist = (List<Sale>) DaoService.getInstance(cont).executeService(
						Sale.class.getSimpleName(), "salebydate", saleCriteria, extraParams);
				double subtotal=0,grandtotal=0,discountTotal=0;
				//get record of date wise sales information
				for(int i=0;i<salesbydatelist.size();i++)
				{
					sale = salesbydatelist.get(i);
					//grand total, sub total and discount
					grandtotal=grandtotal+sale.getGrandTotal();
					subtotal=subtotal+sale.getSubTotal();
					discountTotal=discountTotal+sale.getDiscountTotal();
					Collection<SaleProduct> sptype = sale.getSaleProductCollection();
					Iterator<SaleProduct> spiterator = sptype.iterator();
					while (spiterator.hasNext()) {
						saleProduct = spiterator.next();
						if(!prdlist.contains(saleProduct.getItemName())){
							prdlist.add(saleProduct.getItemName());
							if(saleProduct.getCatForeign() != null)
								catlist.add(saleProduct.getCatForeign().getCategoryName());
							else
								catlist.add("");
						}
					}
				}
				// per product: [0] sub total, [1] tax total, [2] grand total, [3] qty, [4] item discount
				catprice1=new double[catlist.size()][5];
				// Second pass: adds each sale line into the row whose product name matches. A line
				// with quantity 2, main price 10.00 and price 8.00 adds 2*10.00 - 8.00*2 = 4.00 to
				// the discount column. Lines with totals 16.00 and 8.00 and tax 1.60 and 0.80
				// leave sub total 24.00, tax 2.40 and grand total 26.40.
				for(int i=0;i<salesbydatelist.size();i++)
				{
					sale = salesbydatelist.get(i);
					Collection<SaleProduct> sptype = sale.getSaleProductCollection();
					Iterator<SaleProduct> spiterator = sptype.iterator();
					while (spiterator.hasNext()) {
						saleProduct = spiterator.next();
						for(int j=0;j<prdlist.size();j++)
						{
							if(prdlist.get(j).equals(saleProduct.getItemName()))
							{
								double itemQty=saleProduct.getItemQty();
								double effectivePrice=saleProduct.getItemPrice();
								double originalPrice=saleProduct.getItemmainprice();
								double discount=(itemQty*originalPrice)-(effectivePrice*itemQty);
								catprice1[j][0]+=saleProduct.getItemTtlPrice();
								catprice1[j][1]+=saleProduct.getItemTaxTtl();
								// Assigned, not added: after the last matching line it equals sub
								// total plus tax total.
								catprice1[j][2]=catprice1[j][0]+catprice1[j][1];
								catprice1[j][3]+=saleProduct.getItemQty();
								catprice1[j][4]+=discount;
							}
						}
					}
				}
				//	Set ListView of items
				adaptercategory = new SBCPrdListAdapter(cont,prdlist,catlist,catprice1,subvalue,taxvalue);
				lvsbccategory.setAdapter(adaptercategory);
				adaptercategory.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvsbccategory);
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				// The range is shown as dd/MM/yyyy, and this label text is the Date value both
				// exports write.
				lblsbddate.setText(sdf.format(sdate)+" To "+sdf.format(edate));
		//--------------------------for summary table----------------------------------------
				salelist.add(currencysymbol+formatter.format(subtotal));//Sub total
				salelist.add(currencysymbol+formatter.format(discountTotal));//Discount total
				salelist.add(currencysymbol+formatter.format(grandtotal));//Grand total
				adaptertodaylist = new ArrayAdapter< String >(cont, R.layout.list, salelist);
				lvsbcsaleslist.setAdapter(adaptertodaylist);
				adaptertodaylist.notifyDataSetChanged();
			}
	}

	/**
	 * Only installs the refresh button's listener; each click reruns refreshSalesByMethod with the
	 * current field text and checkbox states.
	 */
	private void updateByDate(Button btnsbcrefresh2) //Refresh the sales by date wise category item grid view widget
	{
		btnsbcrefresh2.setOnClickListener(new View.OnClickListener() {//Refresh sales details by date input
			
			@Override
			public void onClick(View v) {
			refreshSalesByMethod();
			}
		});
	}

	/**
	 * Called for the managed ids passed to showDialog: each id gets a picker bound to its own
	 * listener and starting values, and any other id gets null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) 
		{
		case DATE_DIALOG_ID:
			return new DatePickerDialog(cont, mDateSetListener, mYear, mMonth, mDay);
		case DATE_DIALOG_ID1:
			return new DatePickerDialog(cont, mDateSetListener1, mYear1, mMonth1, mDay1);
		}
		return null;
	}
	
	@Override
	protected void onDestroy() {
		// The two total views are static and so shared by every instance; each is cleared only if
		// it still belongs to this activity, so a newer instance keeps its views and this one's
		// are not held after it is destroyed.
		if (textviewsbcsubttl != null && textviewsbcsubttl.getContext() == this)
			textviewsbcsubttl = null;
		if (textviewsbctaxttl != null && textviewsbctaxttl.getContext() == this)
			textviewsbctaxttl = null;
		super.onDestroy();
	}

	/**
	 * Going back finishes this screen and opens MainActivity.
	 */
	public void onBackPressed() {  
		super.onBackPressed();
		finish();
		startActivity(new Intent(this, MainActivity.class));
	}
}
