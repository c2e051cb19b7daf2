/*
 * Lists the saved bills for the current table in a chosen date range, and lets the user preview,
 * export or share any one of them. onCreate sets both date fields to today and wires up two date
 * pickers that keep the pYear/pMonth/pDay fields and the field text in step. It also wires a
 * button that calls getSalesHistory, which parses the text range and asks DaoService for matching
 * Sale rows, shown through ByHistoryListAdapter. A row's print button reloads that sale and copies
 * its lines and totals into the activity fields fnlitemslist and sbtot. It then fills an HTML
 * asset template into a WebView dialog, whose buttons turn the rendered page into a one-page PDF
 * through createPdf, share plain text, or hand the lines to PrintUtil for a text file.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.PrintSettings;
import com.cyralia.tableorderpos.model.Sale;
import com.cyralia.tableorderpos.model.SaleProduct;
import com.cyralia.tableorderpos.model.StockBeanTotal;
import com.cyralia.tableorderpos.printclasses.PrintUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TableGeneratedAllBills extends Activity {

	/**
	 * The text in these two fields is the only input getSalesHistory reads; the listeners write it
	 * in the form "d MMM, yyyy".
	 */
	private EditText edtStartDT,edtEndDT;
	private Button btnSubmit;
	private ListView lvhistory;
	private String curnttable = "";
	/**
	 * The unsuffixed trio backs the start picker and the 1-suffixed trio backs the end picker;
	 * months are zero-based, as Calendar and DatePicker give them.
	 */
	private int pYear, pMonth, pDay,pYear1, pMonth1, pDay1;
	private Context contmain;
	private String cstnm = "";
	/**
	 * Read once in onCreate and put straight before every amount shown in rows, the HTML preview
	 * and the shared text.
	 */
	private String currsymbllll ;
	
	private String[] arrDay  = { "01", "02", "03", "04", "05", "06", "07",
	                                                    "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
	                                                    "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
	                                                    "28", "29", "30", "31" };
	/**
	 * Indexed by the zero-based month; these must stay the English abbreviations that the
	 * English-locale parser in getSalesHistory expects for MMM.
	 */
	private String[] arrMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	/**
	 * Replaced by the DAO result on each search rather than filled in place.
	 */
	private List<Sale>bydaylist = new ArrayList<Sale>();
	/**
	 * Holds the lines of the bill most recently opened with a row's print button; the dialog's
	 * PDF, text and file actions all read this list, together with sbtot.
	 */
	private List<SaleProduct>fnlitemslist = new ArrayList<SaleProduct>();
	/**
	 * Two decimals and no grouping, so 5 becomes "5.00" and 1234.5 becomes "1234.50".
	 */
	private NumberFormat formatter = new DecimalFormat("#0.00");
	/**
	 * Totals of the same bill as fnlitemslist, overwritten on each print click; tax is always
	 * stored as zero.
	 */
	private StockBeanTotal sbtot = new StockBeanTotal();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tableorderallbill);
		// Relaxes the thread policy for the main thread, where every DAO call and file write in
		// this class runs.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		contmain = this;
		DaoService daoService = DaoService.getInstance(this);
		// Settings are the row with id 1; concatenating with "" turns a null currency into the
		// text "null".
		AppSetting setting = (AppSetting)daoService.executeService("AppSetting", "get", new BaseEntity(1L), null);
		currsymbllll = "" + setting.getCurrency();
		ImageView linlay_back = (ImageView)findViewById(R.id.linlay_backedit);
		TextView txttitlemainorder = (TextView)findViewById(R.id.txttitlemainorder);
		edtStartDT = (EditText)findViewById(R.id.edtdatefromhistory);
		edtEndDT = (EditText)findViewById(R.id.edtdatetohistory);
		Button btnupdhistory = (Button)findViewById(R.id.btnupdthistory);
		lvhistory = (ListView)findViewById(R.id.lvhistory);
		// Both ends of the range start at today, so the first search covers just the current day.
		Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);
		pYear1 = c.get(Calendar.YEAR);
		pMonth1 = c.get(Calendar.MONTH);
		pDay1 = c.get(Calendar.DAY_OF_MONTH);
		edtStartDT.setText(new StringBuilder().append(pDay).append(" ")
                .append(arrMonth[pMonth]).append(", ").append(pYear));
		edtEndDT.setText(new StringBuilder().append(pDay1).append(" ")
                .append(arrMonth[pMonth1]).append(", ").append(pYear1));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both preference values default to "" when unset, and both go into the search filter and
		// the title.
		curnttable = prefs.getString(Apputil.PREF_CURRENT_TABLE, "");
		cstnm = prefs.getString(Apputil.PREF_CUST_NAME, "");
		try {
			  txttitlemainorder.setText(curnttable+" - All Generated Bills");
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		edtStartDT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the last chosen start date, because datePickerListener1
				// stores each selection back into these fields.
				new DatePickerDialog(TableGeneratedAllBills.this,
                        datePickerListener1, pYear, pMonth, pDay).show();
			}
		});
		
		edtEndDT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(TableGeneratedAllBills.this,
                        datePickerListener2, pYear1, pMonth1, pDay1).show();
			}
		});
		
		// The list is refreshed only here, on button press; changing a date does not search by
		// itself.
		btnupdhistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					getSalesHistory();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		linlay_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Finishes and then starts TableOptionActivity, the same as onBackPressed does.
				finish();
				Intent i = new Intent(TableGeneratedAllBills.this, TableOptionActivity.class);
				startActivity(i);
			}
		});

	}
	
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.

        public void onDateSet(DatePicker view, int selectedYear,
                int selectedMonth, int selectedDay) {
        	// Stored so that reopening the picker starts from this date; the text written below is
        	// what the search parses.
        	pYear = selectedYear; pMonth = selectedMonth; pDay = selectedDay;

            if (edtStartDT != null) {
                // Show selected date
            	edtStartDT.setText(new StringBuilder().append(pDay)
                        .append(" ").append(arrMonth[pMonth]).append(", ").append(pYear));
            }
        }

    };
    
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.

        public void onDateSet(DatePicker view, int selectedYear,
                int selectedMonth, int selectedDay) {
        	// Same as the start listener, for the end of the range.
        	pYear1 = selectedYear; pMonth1 = selectedMonth; pDay1 = selectedDay;

            if (edtEndDT != null) {
                // show selected date
            	edtEndDT.setText(new StringBuilder().append(pDay1)
                        .append(" ").append(arrMonth[pMonth1]).append(", ").append(pYear1));
            }
        }

    };
    
    /**
     * Turns the two text dates into a full-day range, queries sales for the current table and
     * binds a new adapter. A parse failure is only printed, so the list keeps its previous rows;
     * text that is too short shows a toast instead.
     */
    private void getSalesHistory(){
    	try {
    		
			Date frmdt,edte ;
			// Parsing expects the English abbreviations from arrMonth, so MMM parses month names
			// in English whatever the device language.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);
			String strtdt = edtStartDT.getText().toString().trim();
    		String enddt = edtEndDT.getText().toString().trim();
    		// The range runs from midnight of the start day to 23:59:59 of the end day. Nothing
    		// checks that the start comes before the end.
    		String strt = strtdt+" 00:00:00";
			String edd = enddt+" 23:59:59";
    		// The shortest valid text has 11 characters: a one-digit day, a space, three letters,
    		// a comma with a space, and four year digits (1+1+3+2+4). So the check only rejects
    		// near-empty fields.
    		if(strtdt.length()>10 && enddt.length()>10){
    		try {
				
				frmdt = dateFormat.parse(strt);
				edte = dateFormat.parse(edd);
				// Both formats use the default time zone, so formatting and re-parsing yields
				// Dates marking the same instants as frmdt and edte.
				SimpleDateFormat workingFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String strtdt1 = workingFormat.format(frmdt);
				String ende1 = workingFormat.format(edte);
				Date frmdt11 = workingFormat.parse(strtdt1);
				Date edte11 = workingFormat.parse(ende1);
				
				// The count of all Sale rows goes into ExtraParams as maxrecord, alongside the
				// start and end instants.
				final long maxrecord123 = (long)DaoService.getInstance(contmain).executeService("Sale", "count", new Sale(), null);
				ExtraParams extraParams = new ExtraParams();
				extraParams.setMaxrecord(maxrecord123);
				extraParams.setStdt(frmdt11);
				extraParams.setEddt(edte11);
				// The example Sale carries the start date, the current table and the stored
				// customer name from preferences into the salebydate query.
				Sale slnew = new Sale();
				slnew.setPaymentDate(frmdt11);
				slnew.setTablename(curnttable);
				slnew.setTablecaptain(cstnm);
				bydaylist.clear();
				// The field now points at the list returned by the DAO, and that list is what the
				// new adapter reads.
				bydaylist = (List<Sale>)DaoService.getInstance(contmain).executeService("Sale", "salebydate", slnew, extraParams);
				ByHistoryListAdapter bldadptr = new ByHistoryListAdapter(this, bydaylist);
				lvhistory.setAdapter(bldadptr);
				bldadptr.notifyDataSetChanged();
				
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
    		}else{
    			Toast.makeText(this, "Date range invalid. Please enter correct date.", Toast.LENGTH_LONG).show();
    		}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    }
    
    /**
     * Binds each Sale to a tablehistorylist row showing date, totals and table, plus a print
     * button that opens the bill preview dialog. Rows are read straight from the sales list by
     * position; getItem and getItemId are not used for that.
     */
    public class ByHistoryListAdapter extends BaseAdapter{
    	
    	private LayoutInflater inflater;
    	private List<Sale>sales;
    	private Context context;


    	public ByHistoryListAdapter(Context context, List<Sale> sales) {
    		this.inflater = LayoutInflater.from(context);
    		this.sales = sales;
    		this.context = context;
    	}

    	@Override
    	public int getCount() {
    		return sales.size();
    	}

    	@Override
    	public Object getItem(int arg0) {
    		return null;
    	}

    	@Override
    	public long getItemId(int arg0) {
    		return 0;
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
    		// A row view is inflated only when none is recycled; its child views are then cached
    		// in a ViewHolder kept as the view's tag, so recycled rows skip the findViewById
    		// calls.
    		if (convertView == null) {
    			convertView = inflater.inflate(R.layout.tablehistorylist, null);
    			holder = new ViewHolder();
    			holder.dateView = (TextView) convertView.findViewById(R.id.texthistorydate);
    			holder.grandTotalView = (TextView) convertView.findViewById(R.id.texthistorygrandttl);
    			holder.subTotalView = (TextView) convertView.findViewById(R.id.texthistorysubttl);
    			holder.discountView = (TextView) convertView.findViewById(R.id.texthistorydiscttl);
    			holder.customerView = (TextView) convertView.findViewById(R.id.texthistorycust);
    			holder.btnprint = (Button) convertView.findViewById(R.id.btnprint);
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		
    		Sale sal = sales.get(position);
    		// Row dates use a 24-hour clock, for example 14:05, unlike the 12-hour AM/PM time
    		// printed on the bill itself.
    		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    		holder.dateView.setText(""+df.format(sal.getPaymentDate()));
    		holder.grandTotalView.setText("Total\n"+currsymbllll+formatter.format(sal.getGrandTotal()));
    		holder.subTotalView.setText("Sub Total\n"+currsymbllll+formatter.format(sal.getSubTotal()));
    		holder.discountView.setText("Discount\n"+currsymbllll+formatter.format(sal.getDiscountTotal()));
    		// Shows the table name and the captain as stored on the sale, which the search
    		// filtered on.
    		holder.customerView.setText(""+sal.getTablename()+" - "+sal.getTablecaptain());

        // Reassigned on every bind so that a recycled button acts on the row's current position,
        // not the one it was first built for.
        holder.btnprint.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {

          	try {
          		long sid = sales.get(position).getId();
				// The sale is fetched again by id so that its product collection is loaded for the
				// bill, not just the summary fields the row shows.
				Sale sale = (Sale)DaoService.getInstance(context).executeService("Sale", "get", new BaseEntity(sid), null);
				sbtot.setSubtot(sale.getSubTotal());
	        	sbtot.setTaxtot(0.0);
	        	sbtot.setTot(sale.getGrandTotal());
	        	sbtot.setDisctot(sale.getDiscountTotal());
				Collection<SaleProduct> productCollection = sale.getSaleProductCollection();
				// Cleared first so that lines of a previously printed bill do not remain in the
				// shared list.
				fnlitemslist.clear();
	        	for (SaleProduct sp : productCollection) {
					fnlitemslist.add(sp);
				}
	        	String path = "";
          		try {          			
          	        // On API 30 and later the app's own Downloads directory is used; below that,
          	        // the root of external storage. If the lookup throws, path stays empty and the
          	        // folders resolve from the filesystem root.
          	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          	               path = contmain.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
          	        } else {
          	               path = Environment.getExternalStorageDirectory().toString();
          	        }
          		}catch(Exception e){
          			e.printStackTrace();
          		}
                
                File dirPDF = new File(path+"/TableOrderPOS");
                // mkdirs creates any missing parents and does nothing harmful when the folders
                // already exist.
                dirPDF.mkdirs();
                File dirPDF1 = new File(path+"/TableOrderPOS/PrintTemp");
                dirPDF1.mkdirs();
                // A fixed file name, so each exported bill overwrites the previous tempbill.pdf.
                final String pdfpath = path+"/TableOrderPOS/PrintTemp/tempbill.pdf";
                
                final Dialog dialog = new Dialog(TableGeneratedAllBills.this);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.resultchartbill);
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                try {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                } catch (Exception ex) {

                }
                // The dialog cannot be dismissed by back or an outside tap; it closes only through
                // the close button or after a PDF is written.
                dialog.setCancelable(false);
                final WebView mWebView = (WebView)dialog.findViewById(R.id.webViewresult);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.getSettings().setSupportZoom(true);
                
                final Button btnshareChart = (Button)dialog.findViewById(R.id.BTN_ShareChart);
                Button btnsendprint = (Button)dialog.findViewById(R.id.BTN_ChartCancel);
                final Button btnclsdia = (Button)dialog.findViewById(R.id.BTN_close);
                // The template from assets supplies the layout; the placeholders in it are
                // replaced below.
                final String htmltext0 = LoadData("indexupi.html");
                // hh with aa gives a 12-hour clock with an AM/PM marker for the bill header.
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yy hh:mm:ss aa");
                Date date1 = new Date();
                
                String firmdet = "";
    			try {
    				firmdet = getFirmdetails();
    				// The header text uses newline separators, which HTML ignores, so they become
    				// </br> tags before insertion.
    				firmdet = firmdet.replaceAll("\n", "</br>");
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
                String mytoatlitms = firmdet+"</br>Date/Time : "+dateFormat1.format(date1);
                String dtn = "";
                String icicirefid = "";
                String anmnt = "";
                String newbalnce = "";
                // Builds four parallel columns separated by </br>, so row i of names, quantities,
                // unit prices and line totals line up. Prices here are plain double text, not run
                // through formatter.
                for (int i=0;i<fnlitemslist.size();i++){
                	SaleProduct saleproduct = fnlitemslist.get(i);
                	dtn = dtn + saleproduct.getItemName()+"</br>";
                	icicirefid = icicirefid + saleproduct.getItemQty()+"</br>";
                	anmnt = anmnt + currsymbllll + saleproduct.getItemPrice()+"</br>";
                	newbalnce = newbalnce + currsymbllll+ saleproduct.getItemTtlPrice() + "</br>";
                }
                double disctot = sbtot.getDisctot();
				double gttp = sbtot.getTot();
				double subtot = sbtot.getSubtot();
				
				String prodtotal = "Sub Total = "+currsymbllll+formatter.format(subtot)+"</br>";
		  		// The discount line appears only when the discount is above zero. With the symbol
		  		// $, a subtotal of 100 and no discount, prodtotal is "Sub Total =
		  		// $100.00</br>Total = $100.00".
		  		if(disctot>0){
		  			prodtotal = prodtotal + "Discount = "+currsymbllll+formatter.format(disctot)+"</br>";
		  		}

				prodtotal = prodtotal + "Total = "+currsymbllll+formatter.format(gttp);

                // Each replace swaps every occurrence of its token across the whole text so far,
                // including text inserted by earlier steps, so the order of these calls matters.
                String haltmlnews0  = htmltext0.replace("cust", mytoatlitms);
                String haltmlnews  = haltmlnews0.replace("dote", dtn);
                String haltmlnews1  = haltmlnews.replace("icicirefid", icicirefid);
                String haltmlnews11 = haltmlnews1.replace("amnt", anmnt);
                String haltmlnews12 = haltmlnews11.replace("newbal", newbalnce);
                String haltmlnews2 = haltmlnews12.replace("moibile", prodtotal);
              
                final String mimeType = "text/html";
                final String encoding = "UTF-8";
                // The finished HTML is passed as a string, so the page needs no file on disk; the
                // PDF is taken later from what the WebView rendered.
                mWebView.loadDataWithBaseURL("./", haltmlnews2, mimeType, encoding, null);
                btnshareChart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // The captured Picture spans the whole rendered page, not just the
                            // visible part, and its size sets both the bitmap and the PDF page
                            // size.
                            Picture picture123 = mWebView.capturePicture();
                            int w = picture123.getWidth();
                            int h = picture123.getHeight();
                            System.out.println("w=" + w + ", h=" + h);
                            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(b);
                            picture123.draw(c);
                            // The "share" mode sends the PDF through a system chooser.
                            createPdf(b, pdfpath, dialog, h, w, "share");
                        } catch (Exception e) {
                            System.out.println("error in cpmpress bitmap");
                            e.printStackTrace();
                        }
                    }
                });

                btnsendprint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The choice index picks the branch below: 2 is a text file, 1 is a
                    	// plain-text share, and 0 falls through to the PDF sent to one fixed app.
                    	final CharSequence[] items = {"To Customer","Text Content","Text File"};
                    	final AlertDialog.Builder alert = new AlertDialog.Builder(contmain);
                  		alert.setTitle("Select Share Type");
                  		alert.setItems(items, new DialogInterface.OnClickListener(){
                  			public void onClick(DialogInterface dialogInterface,int item){
                  				if(item == 2){
                  				try {
                  			  		  // Print settings and app settings are both the rows with id
                  			  		  // 1; the bill lines and totals come from the shared fields
                  			  		  // filled by the row click.
                  			  		  PrintSettings printSettings = DaoService.dbHelper.queryById(1L, PrintSettings.class);
                  			  		  AppSetting appSetting = (AppSetting)DaoService.getInstance(contmain).executeService("AppSetting", "get", new BaseEntity(1L), null);
    									PrintUtil.printTextBill(fnlitemslist, printSettings, appSetting, contmain, sbtot,"tempbill.txt");			  			
                  			  		} catch (Exception e) {
                  			  			try {
                  			  				System.out.println("error to upload txt file salesummary======");
    										e.printStackTrace();
                  			  			} catch (Exception e1) {
    										e1.printStackTrace();
    									}
                  			  		}
                  				}else if(item == 1){
                  					try {
                  						String firmdet = "";
    									try {
    										firmdet = getFirmdetails();
    									} catch (Exception e) {
    										e.printStackTrace();
    									}
    									// The plain-text version uses a 24-hour time and newlines,
    									// since it is not rendered as HTML.
    									SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
    									String mytoatlitms = firmdet+"\nDate/Time = "+dateFormat2.format(new Date())+"\n-------------------------\n";
    					                
    					                for (int i=0;i<fnlitemslist.size();i++){
    					                	SaleProduct saleproduct = fnlitemslist.get(i);
    					                	mytoatlitms = mytoatlitms + saleproduct.getItemName()+" @ "+currsymbllll+saleproduct.getItemPrice()+"\n";
    					                	mytoatlitms = mytoatlitms + "Qty : "+saleproduct.getItemQty()+" Total = "+currsymbllll+saleproduct.getItemTtlPrice() + "\n------------------------\n";
    					                }
    									double disctot = sbtot.getDisctot();
    									double gttp = sbtot.getTot();
    									double subtot = sbtot.getSubtot();
    									
    									String prodtotal = "Sub Total = "+currsymbllll+formatter.format(subtot)+"\n";
    							  		if(disctot>0){
    							  			prodtotal = prodtotal + "Discount = "+currsymbllll+formatter.format(disctot)+"\n";
    							  		}
    		
    									prodtotal = prodtotal + "Total = "+currsymbllll+formatter.format(gttp);
    									String haaltopfin = mytoatlitms+prodtotal;
    									// ACTION_SEND with text/plain lets the user pick any app
    									// that accepts text, through the chooser.
    									Intent sendIntent = new Intent();
    							        sendIntent.setAction(Intent.ACTION_SEND);
    							        sendIntent.setType("text/plain");
    							        sendIntent.putExtra(Intent.EXTRA_TEXT, haaltopfin);
    							        startActivity(Intent.createChooser(sendIntent, "Share with..."));                  		
                  					}catch (Exception e) {
                  						e.printStackTrace();
                  					}									
                  				}else{
                                    try {
                                        // Same capture as the share button, but createPdf is asked
                                        // for the "whatsapp" mode.
                                        Picture picture123 = mWebView.capturePicture();
                                        int w = picture123.getWidth();
                                        int h = picture123.getHeight();
                                        System.out.println("w=" + w + ", h=" + h);
                                        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                        Canvas c = new Canvas(b);
                                        picture123.draw(c);
                                        createPdf(b, pdfpath, dialog, h, w, "whatsapp");
                                    } catch (Exception e) {
                                        System.out.println("error in cpmpress bitmap");
                                        e.printStackTrace();
                                    }
                                }
                  			}
                  		});
                  		AlertDialog alert11 = alert.create();
                  		alert11.show();

                    }
                });

                btnclsdia.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the dialog leaves fnlitemslist and sbtot holding this bill until
                        // another row is printed.
                        dialog.dismiss();
                    }

                });

                dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
          }
        });

    		return convertView;
    	}
    	
    	/**
    	 * Caches one row's child views so getView can rebind without looking them up again.
    	 */
    	public class ViewHolder {
    		public TextView dateView;
    		public TextView grandTotalView;
    		public TextView subTotalView;
    		public TextView discountView;
    		public TextView customerView;
    		public Button btnprint;
    	}
    	    	
    	
    }
    
    /**
     * Builds the store header from settings row 1: the name, then street and suburb on one line,
     * city and postcode on the next, then state and country, then an optional contact line. On any
     * exception it returns what it had built so far, possibly "".
     */
    private String getFirmdetails(){
		String firmdetls = "";
		try {
			  AppSetting newappSet = DaoService.dbHelper.queryById(1L, AppSetting.class);
			  firmdetls = newappSet.getStoreName() +"\n";
			  String strts1 = "" + newappSet.getStreet1();
			  // Each value is concatenated with "" first, so a null field becomes "null", which
			  // has four characters and is printed like real data.
			  if(strts1.length()>0){
				  firmdetls = firmdetls + strts1 +", ";
			  }
			  strts1 = "" + newappSet.getStreet2();
			  if(strts1.length()>0){
				  firmdetls = firmdetls + strts1 +", ";
			  }
			  strts1 = "" + newappSet.getSuburb();
			  if(strts1.length()>0){
				  firmdetls = firmdetls + strts1 +"\n";
			  }else{
				  firmdetls = firmdetls +"\n";
			  }
			  strts1 = "" + newappSet.getCity();
			  if(strts1.length()>0){
				  firmdetls = firmdetls + strts1 +" - ";
			  } 
			  strts1 = "" + newappSet.getPostcode();
			  if(strts1.length()>0){
				  firmdetls = firmdetls + strts1 + "\n";
			  }else{
				  firmdetls = firmdetls + "\n";
			  }
			  strts1 = "" + newappSet.getState();
			  if(strts1.length()>0){
				  firmdetls = firmdetls + strts1 +", ";
			  }
			  strts1 = "" + newappSet.getCountry();
			  if(strts1.length()>0){
				  firmdetls = firmdetls + strts1;
			  }
			  strts1 = "" + newappSet.getPhone();
			  if(strts1.length()>0){
				  firmdetls = firmdetls + "\nContact No : "+strts1;
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firmdetls;
	}
    
    /**
     * Reads a whole asset file into a string using the platform default charset. Any failure is
     * printed and yields "", which leaves the template replacements with nothing to act on.
     */
    private String LoadData(String inFile) {
	    String tContents = "";
	    try {
	        InputStream stream = getResources().getAssets().open(inFile);
	        int size = stream.available();
	        byte[] buffer = new byte[size];
	        stream.read(buffer);
	        stream.close();
	        tContents = new String(buffer);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return tContents;
	}
    
    /**
     * Writes the captured bitmap as a one-page PDF at pdfFilePath, dismisses the preview dialog,
     * then sends the file as a content URI. The mode "whatsapp" targets one fixed package; any
     * other value opens a chooser. Errors are shown as a toast.
     */
    private void createPdf(Bitmap resultbm,String pdfFilePath,Dialog dialog1,int h, int w, String whtsp){
		File pdfFile ;
		try {
			// create a new document
			PdfDocument document = new PdfDocument();

			// create a page description
			PageInfo pageInfo = new PageInfo.Builder(w, h, 1).create();

			// start a page
			Page page = document.startPage(pageInfo);

			Canvas canvas = page.getCanvas();

			Paint paint = new Paint();
			// White is painted first so that transparent areas of the bitmap come out white in the
			// PDF.
			paint.setColor(Color.WHITE);
			canvas.drawPaint(paint);

			// Get and resize bitmap
			Bitmap scaledbmp = Bitmap.createScaledBitmap(resultbm, w, h, true);

			// Draw bitmap
			canvas.drawBitmap(scaledbmp, 0, 0 , null);

			// finish the page
			document.finishPage(page);
			pdfFile = new File(pdfFilePath);
			// try-with-resources closes the stream. On a write failure the document is closed and
			// the method returns early, leaving the dialog open.
			try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
				// write the document content
				document.writeTo(fos);
			} catch (Exception e) {

                e.printStackTrace();
                Toast.makeText(TableGeneratedAllBills.this,"Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                document.close();
                return;
			}

			// close the document
			document.close();
			Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            // The dialog is dismissed only after a successful write.
            dialog1.dismiss();

			if(pdfFile.exists()){
				if(whtsp.equalsIgnoreCase("whatsapp")){
					// The file is exposed through the FileProvider authority as a content URI, not
					// a file path, so another app can be given access to it.
					Uri path = FileProvider.getUriForFile(this, "com.cyralia.tableorderpos.provider", pdfFile);

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtra(Intent.EXTRA_STREAM, path);
		            intent.setType("application/pdf");
		            // setPackage limits delivery to one app and skips the chooser; if that app is
		            // absent, startActivity throws and the outer catch shows the error toast.
		            intent.setPackage("com.whatsapp");
		            intent.putExtra("jid", PhoneNumberUtils.stripSeparators("910000000000")+"@s.whatsapp.net");
		            // Grants the receiving app read access to the content URI for this intent.
		            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		            startActivity(intent);
				}else{
					Uri path = FileProvider.getUriForFile(this, "com.cyralia.tableorderpos.provider", pdfFile);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
		            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, path);
		            shareIntent.setType("application/pdf");
		            // The chooser lets the user pick any app that accepts application/pdf.
		            startActivity(Intent.createChooser(shareIntent, "Share with..."));
				}
			}else{
				Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,"Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
		}
	}
    
    @Override
	public void onBackPressed() {
		// The default handling finishes this activity; TableOptionActivity is then started
		// explicitly so that back always lands there.
		super.onBackPressed();
		finish();
		Intent ijn = new Intent(this, TableOptionActivity.class);
		startActivity(ijn);
	}

}
