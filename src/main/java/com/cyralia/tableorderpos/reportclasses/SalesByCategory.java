/*
 * Shows sales totals per product category for a chosen date range and exports them as CSV, Excel
 * or plain text. The two date fields are filled through picker dialogs; refreshSalesByMethod then
 * parses them, loads the matching Sale records, and fills catlist, salelist, catprice1 and the
 * date label. The export methods read those same fields, so an export reflects the most recent
 * successful refresh. Until a refresh finds at least one category, catprice1 stays empty and
 * export only shows a "no records" dialog. The two total text views are static and shared across
 * instances, which is why onDestroy checks which activity owns them before clearing them.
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

public class SalesByCategory extends Activity {
    /**
     * Shared by every instance because it is static. The US symbols make the decimal separator
     * always a dot, and the pattern has no grouping separator. For example, 1234.5 formats as
     * "1234.50" and 0 formats as "0.00".
     */
    static NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Indexed by the zero-based month that both Calendar and DatePicker report, so index 0 gives
     * "Jan" and index 11 gives "Dec".
     */
    private final String[] arrMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Passed to showDialog by the from-date field's touch listener and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * Passed to showDialog by the to-date field's touch listener and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID1 = 1;
    /**
     * Loaded from the AppSetting record at the end of onCreate. It is prefixed to every money
     * string in the lists and in the exports.
     */
    static String currencysymbol = "";
    /**
     * Parts of the from-date. onCreate seeds them with today's date and mDateSetListener
     * overwrites them; onCreateDialog uses them as the picker's starting date.
     */
    private int mDay, mMonth, mYear;
    /**
     * Parts of the to-date, kept the same way as the from-date fields but through
     * mDateSetListener1.
     */
    private int mDay1, mMonth1, mYear1;
    private Button btnexportsalesbycategory, btnsbcrefresh;
    private Context cont;
    // Per category: [0] sub total, [1] tax total, [2] grand total, [3] item discount total
    private double[][] catprice1 = new double[0][4];
    private EditText edtsbcdatefromday, edtsbcdatetoday;
    private ListView lvsbccategory, lvsbcsaleslist;
    private TextView lblsbddate;
    private CheckBox checkboxsbcsub, checkboxsbctax;
    /**
     * Static, so they outlive a single activity; onDestroy clears them only when they still point
     * into the activity being destroyed.
     */
    static TextView textviewsbcsubttl, textviewsbctaxttl;
    /**
     * catlist holds distinct category names in first-seen order, and its index d lines up with row
     * d of catprice1. salelist always holds three strings, in this order: subtotal, discount
     * total, grand total.
     */
    private ArrayList<String> catlist, salelist;
    private ArrayAdapter<String> adaptertodaylist;
    private SBCListAdapter adaptercategory;
    /**
     * Sales returned by the last date query; both passes in refreshSalesByMethod walk it.
     */
    private List<Sale> salesbydatelist;
    /**
     * Loop cursor reused by both passes of refreshSalesByMethod; after a refresh it holds the last
     * sale visited.
     */
    private Sale sale;
    /**
     * Loop cursor for the products of each sale; after a refresh it holds the last product
     * visited.
     */
    private SaleProduct saleProduct;
    /**
     * Writes the chosen date into the from field as day, short month, comma and year. Day 5 in
     * month index 2 gives "5 Mar, " followed by the year, which is the shape refreshSalesByMethod
     * parses.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            edtsbcdatefromday.setText(mDay + " " + arrMonth[mMonth] + ", " + mYear);
        }
    };

    /**
     * Does the same job as mDateSetListener for the to field, storing its values in the fields
     * that end in 1.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear1 = year;
            mMonth1 = monthOfYear;
            mDay1 = dayOfMonth;
            edtsbcdatetoday.setText(mDay1 + " " + arrMonth[mMonth1] + ", " + mYear1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesbycategory);
        // Lifts the StrictMode thread checks for this thread. The database queries and file writes
        // in this class run on the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        cont = SalesByCategory.this;
        // The returned instance is not kept; later code calls getInstance again each time it needs
        // the DAO.
        DaoService.getInstance(cont);
        btnexportsalesbycategory = (Button) findViewById(R.id.btnexportsalesbycategory);
        // Only attaches a click listener. The views it uses are read when the button is clicked,
        // so finding them after this call still works.
        exportSaleByCatCSV(btnexportsalesbycategory);
        edtsbcdatefromday = (EditText) findViewById(R.id.edtsbcdatefromday);
        edtsbcdatetoday = (EditText) findViewById(R.id.edtsbcdatetoday);
        btnsbcrefresh = (Button) findViewById(R.id.btnsbcrefresh);
        // Only attaches a click listener that calls refreshSalesByMethod when the button is
        // tapped.
        updateByDate(btnsbcrefresh);
        lvsbccategory = (ListView) findViewById(R.id.lvsbccategory);
        lvsbcsaleslist = (ListView) findViewById(R.id.lvsbcsaleslist);
        lblsbddate = (TextView) findViewById(R.id.lblsbddate);
        checkboxsbcsub = (CheckBox) findViewById(R.id.checkboxsbcsub);
        checkboxsbctax = (CheckBox) findViewById(R.id.checkboxsbctax);
        textviewsbcsubttl = (TextView) findViewById(R.id.textviewsbcsubttl);
        textviewsbctaxttl = (TextView) findViewById(R.id.textviewsbctaxttl);
        // Both boxes start checked, so both total views are visible and the first adapter is built
        // with both flags true.
        checkboxsbctax.setChecked(true);
        checkboxsbcsub.setChecked(true);
        // Both the from and to dates start at today's date, so either picker opens on today.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
        edtsbcdatefromday.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch for the EditText to handle as well.
                showDialog(DATE_DIALOG_ID);
                return false;
            }
        });
        // Opens the to-date picker on touch, with the same pass-through return as the from field.
        edtsbcdatetoday.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(DATE_DIALOG_ID1);
                return false;
            }
        });

        // Besides toggling the view's visibility, this rebuilds the list, so the adapter receives
        // the new flag. If either date field is still empty, the refresh changes nothing.
        checkboxsbcsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkboxsbcsub.isChecked()) {
                    textviewsbcsubttl.setVisibility(View.INVISIBLE);
                } else {
                    textviewsbcsubttl.setVisibility(View.VISIBLE);
                }
                refreshSalesByMethod();
            }
        });
        // Works the same way as the subtotal box, but for the tax total view and the tax flag.
        checkboxsbctax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkboxsbctax.isChecked()) {
                    textviewsbctaxttl.setVisibility(View.INVISIBLE);
                } else {
                    textviewsbctaxttl.setVisibility(View.VISIBLE);
                }
                refreshSalesByMethod();
            }
        });
        // Reads the settings record with id 1. Concatenating with "" turns whatever getCurrency
        // returns into text before it is stored in the static field.
        AppSetting appSetting = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get", new BaseEntity(1L), null);
        currencysymbol = appSetting.getCurrency() + "";
    }

    /**
     * Attaches the export handler. It checks storage first, then whether there is any data, then
     * creates the report folders and asks the user for a file type.
     */
    private void exportSaleByCatCSV(Button btnexportsalesbycategory) {
        btnexportsalesbycategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    // catprice1 has length zero until a refresh finds at least one category; a
                    // refresh over a range with no categorised products also leaves it at length
                    // zero.
                    if (catprice1.length > 0) {
                        final CharSequence[] items = {"CSV", "Excel", "Text"};
                        String storageRoot = "";
                        try {
                            // On Android R and above this picks the app-specific Downloads
                            // directory; on older versions it picks the external storage root. Any
                            // exception leaves storageRoot empty, so the paths below would start
                            // at "/TableOrderPOS".
                            storageRoot = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                                    cont.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) :
                                    Environment.getExternalStorageDirectory()).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        File folder = new File(storageRoot + "/TableOrderPOS");
                        // mkdirs results are not checked; folders that already exist are left as
                        // they are.
                        folder.mkdirs();
                        final String extStorageDirectory = storageRoot + "/TableOrderPOS";
                        final File folder1 = new File(extStorageDirectory + "/ReportFolder");
                        folder1.mkdirs();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(cont);
                        builder.setTitle("Select File Type");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Choice index 0 writes CSV, 1 writes Excel and 2 writes text. CSV
                                // and text go through the same writer and differ only in file
                                // extension, so the text file has the same comma layout. Each
                                // choice overwrites its fixed file name.
                                switch (item) {
                                    case 0:
                                        generateCsvFile20(extStorageDirectory + "/ReportFolder/salesbycategoriescsv.csv");
                                        break;
                                    case 1:
                                        try {
                                            generateExcelFile20(extStorageDirectory + "/ReportFolder/salesbycategoriesexcel.xls");
                                        } catch (HPSFException e) {
                                            e.printStackTrace();
                                            // Excel write failures reach here as HPSFException,
                                            // because exportToExcel20 wraps any IOException.
                                            new AlertDialog.Builder(cont).setTitle("Sorry!!!").setMessage("File could not be saved.").setPositiveButton("OK", null).show();
                                        }
                                        break;
                                    case 2:
                                        generateCsvFile20(extStorageDirectory + "/ReportFolder/salesbycategoriestxt.txt");
                                        break;
                                }
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(cont);
                        // Setting Dialog Title
                        builder.setTitle("Sorry!!!");
                        // Setting Dialog Message
                        builder.setMessage("There is no any records to export!!!");
                        // Setting Ok Button
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // Showing Alert Message
                        builder.show();
                    }
                } else {
                    // Shown when the external storage state is anything other than mounted; no
                    // folder or file is touched.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(cont);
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
     * Builds the sheet as a list of rows, each an ArrayList of strings. The rows are one date row,
     * one row per salelist entry, a header row, and one row per category. With two categories that
     * gives 1 + 3 + 1 + 2 = 7 rows. titlesArray is indexed by salelist position, so index 1 is
     * labelled "Bill Discount Total".
     */
    protected void generateExcelFile20(String filepath) throws HPSFException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        ArrayList arListName = new ArrayList();
        ArrayList arListTitle = new ArrayList();
        String[] titlesArray = new String[]{"Sub Total", "Bill Discount Total", "Grand Total"};
        File sdCard = new File(filepath);
        // Runs once and adds the date row, using the label text that the last refresh wrote, in
        // the form "dd/MM/yyyy To dd/MM/yyyy".
        for (int d = 0; d < 1; d++) {
            arListName = new ArrayList();
            arListName.add("Date");
            arListName.add("" + lblsbddate.getText());
            arListTitle.add(arListName);
        }
        for (int e = 0; e < salelist.size(); e++) {
            arListName = new ArrayList();
            arListName.add("" + titlesArray[e]);
            arListName.add("" + salelist.get(e));
            arListTitle.add(arListName);
        }
        for (int f = 0; f < 1; f++) {
            arListName = new ArrayList();
            arListName.add("Category");
            arListName.add("Grand Total");
            arListName.add("Sub Total");
            arListName.add("Tax Total");
            arListName.add("Item Discount Total");
            arListTitle.add(arListName);
        }
        // Columns take catprice1 indexes 2, 0, 1, 3, so Grand Total comes first, then the
        // subtotal, tax and item discount, matching the header row above.
        for (int a = 0; a < catlist.size(); a++) {
            arListName = new ArrayList();
            arListName.add("" + catlist.get(a));
            arListName.add(SalesByCategory.currencysymbol + SalesByCategory.formatter.format(catprice1[a][2]));
            arListName.add(SalesByCategory.currencysymbol + SalesByCategory.formatter.format(catprice1[a][0]));
            arListName.add(SalesByCategory.currencysymbol + SalesByCategory.formatter.format(catprice1[a][1]));
            arListName.add(SalesByCategory.currencysymbol + SalesByCategory.formatter.format(catprice1[a][3]));
            arListTitle.add(arListName);
        }
        // Creating the excel file
        exportToExcel20("Test", new ArrayList(), arListTitle, sdCard);
    }

    /**
     * Writes the titles into row 0 and each inner list as one row below it. Every cell is set as a
     * string, so amounts are stored as text that includes the currency symbol.
     */
    private void exportToExcel20(String sheetName, ArrayList sheetTitleArrlist, ArrayList ar, final File sdCard) throws HPSFException {
        final HSSFWorkbook wb = new HSSFWorkbook();
        final HSSFSheet sheet1 = wb.createSheet(sheetName);
        HSSFRow row = sheet1.createRow(0);
        HSSFCellStyle style = wb.createCellStyle();
        // The centred style is applied only to title cells; data cells keep the workbook default.
        style.setAlignment(HSSFCellStyle.ALIGN_CENTER);

        Iterator iterator = sheetTitleArrlist.iterator();
        short col = 0;
        while (iterator.hasNext()) {
            HSSFCell cell = row.createCell(col);
            cell.setCellStyle(style);
            String sequence = (String) iterator.next();
            cell.setCellValue(sequence);
            col++;
        }
        // Starts at 1 because row 0 is reserved for the titles.
        int rowNum = 1;
        for (Iterator iterator2 = ar.iterator(); iterator2.hasNext(); ) {
            HSSFRow row1 = sheet1.createRow(rowNum++);
            ArrayList arrInner = (ArrayList) iterator2.next();
            Iterator iterator3 = arrInner.iterator();
            short cellnum = 0;
            while (iterator3.hasNext()) {
                HSSFCell cell = row1.createCell(cellnum);
                String sequence = (String) iterator3.next();
                cell.setCellValue(sequence);
                cellnum++;
            }
        }
        wb.setSheetName(0, sheetName);
        // Writing the wordbook into the sdcard in xls file format
        try {
            // The stream is closed even if write fails. An IOException from opening, writing or
            // closing becomes an HPSFException, so the success dialog below is shown only after a
            // complete write.
            FileOutputStream os = new FileOutputStream(sdCard);
            try {
                wb.write(os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            throw new HPSFException(e.getMessage());
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(cont);
        alert.setTitle("File Save...");
        alert.setMessage("File is saved at:-\n" + sdCard.getAbsolutePath());
        alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.setNegativeButton("Share", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The file is shared only if it is still on disk. FileProvider needs a provider
                // declared with this exact authority that covers the report folder, otherwise
                // getUriForFile throws.
                if (sdCard.exists()) {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", sdCard));
                    // The excel MIME type tells the chooser which apps can open an .xls
                    // attachment.
                    emailIntent.setType("application/vnd.ms-excel");
                    startActivity(Intent.createChooser(emailIntent, "Share Report via"));
                }
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Writes a "Date" line with the range label, a blank line, three "label = value" lines,
     * another blank line, a comma-separated header and one line per category. Only category names
     * pass through Utility.csvField. The amounts come from the formatter, which adds no grouping
     * commas.
     */
    protected void generateCsvFile20(String sFileName) {
        // Here the label for salelist index 1 is "Discount Total", unlike the Excel export's
        // wording.
        String[] titlesArray = new String[]{"Sub Total", "Discount Total", "Grand Total"};
        try {
            File sdCard = new File(sFileName);
            FileWriter write;
            // FileWriter replaces any existing file of this name and uses the platform default
            // charset.
            write = new FileWriter(sFileName);
            try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            write.append("Date ");
            write.append("" + lblsbddate.getText());
            write.append('\n');
            write.append('\n');
            for (int x = 0; x < salelist.size(); x++) {
                write.append("" + titlesArray[x]);
                write.append(" = ");
                write.append("" + salelist.get(x));
                write.append('\n');
            }
            write.append('\n');
            write.append("Category");
            write.append(',');
            write.append("Grand Total");
            write.append(',');
            write.append("Sub Total");
            write.append(',');
            write.append("Tax Total");
            write.append(',');
            write.append("Item Discount Total");
            write.append('\n');
            for (int a = 0; a < catlist.size(); a++) {
                write.append(Utility.csvField("" + catlist.get(a)));
                write.append(',');
                write.append(SalesByCategory.currencysymbol + SalesByCategory.formatter.format(catprice1[a][2]));
                write.append(',');
                write.append(SalesByCategory.currencysymbol + SalesByCategory.formatter.format(catprice1[a][0]));
                write.append(',');
                write.append(SalesByCategory.currencysymbol + SalesByCategory.formatter.format(catprice1[a][1]));
                write.append(',');
                write.append(SalesByCategory.currencysymbol + SalesByCategory.formatter.format(catprice1[a][3]));
                write.append('\n');
            }
            // Close runs in the finally block even when an append fails. Any IOException from
            // writing or closing goes to the catch below, so the user sees the error dialog
            // instead of the saved-file dialog.
            write.flush();
            } finally {
            write.close();
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(cont);
            alert.setTitle("File Save...");
            alert.setMessage("File is saved at:-\n" + sFileName);
            alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            alert.setNegativeButton("Share", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (sdCard.exists()) {
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", sdCard));
                        // The same text MIME type is used for both the .csv and the .txt files.
                        emailIntent.setType("text/*");
                        startActivity(Intent.createChooser(emailIntent, "Share Report via"));
                    }
                    dialog.dismiss();
                }
            });
            alert.show();
        } catch (IOException e) {
            e.printStackTrace();
            new AlertDialog.Builder(cont).setTitle("Sorry!!!").setMessage("File could not be saved.").setPositiveButton("OK", null).show();
        }
    }

    /**
     * Reads the checkboxes and date fields, queries sales in the range, then makes two passes. The
     * first pass sums sale-level totals and collects category names; the second fills catprice1
     * per category. Finally it rebuilds both list adapters and the date label.
     */
    private void refreshSalesByMethod() {
        boolean subflag = checkboxsbcsub.isChecked();
        boolean taxflag = checkboxsbctax.isChecked();
        SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);
        String fromdatea = edtsbcdatefromday.getText().toString().trim();
        String todatea = edtsbcdatetoday.getText().toString().trim();
        // The picker writes dates as "d MMM, yyyy". The start is padded to midnight and the end to
        // 23:59:59, so both match the "dd MMM, yyyy HH:mm:ss" pattern used below.
        fromdatea += " 00:00:00";
        todatea += " 23:59:59";
        // Guards against empty date fields. An empty trimmed field becomes " 00:00:00", which is 9
        // characters and fails the check, so nothing is refreshed until both dates hold text.
        if (fromdatea.length() > 10 && todatea.length() > 10) {
            Date newdate = null;
            Date newdate1 = null;
            DaoService daoSingleton = DaoService.getInstance(cont);
            // The total number of Sale records is passed to the date query as its maximum record
            // count.
            long cnt = (Long) daoSingleton.executeService("Sale", "count", new Sale(), null);
            ExtraParams ep = new ExtraParams();
            ep.setMaxrecord(cnt);
            try {
                // SimpleDateFormat parsing ignores the letter count for numbers, so a one-digit
                // day written by the picker still matches "dd". The from value parses to midnight
                // and the to value to 23:59:59 of its day.
                newdate = dateformat.parse(fromdatea);
                newdate1 = dateformat.parse(todatea);
                // Formatting and reparsing through the second pattern keeps the second-level time,
                // so the range set below holds the same instants as the first parse.
                SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String finalDate = postFormater.format(newdate);
                String finalDate1 = postFormater.format(newdate1);
                newdate = postFormater.parse(finalDate);
                newdate1 = postFormater.parse(finalDate1);
                ep.setStdt(newdate);
                ep.setEddt(newdate1);
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            catlist = new ArrayList<String>();
            salelist = new ArrayList<String>();
            Sale saleCriteria = new Sale();
            // The payment date is set to the start of the range; the range bounds themselves
            // travel in ep.
            saleCriteria.setPaymentDate(newdate);
            salesbydatelist = (List<Sale>) DaoService.getInstance(cont).executeService("Sale", "salebydate", saleCriteria, ep);
            double wantgrandtotal = 0.00;
            double subtotal = 0.00;
            double discounttotal = 0.00;
            // Sale-level totals include every sale. Products without a category are skipped when
            // names are collected, so their amounts appear in the sale totals but in no category
            // row.
            for (int b = 0; b < salesbydatelist.size(); b++) {
                sale = salesbydatelist.get(b);
                wantgrandtotal = wantgrandtotal + sale.getGrandTotal();
                subtotal = subtotal + sale.getSubTotal();
                discounttotal = discounttotal + sale.getDiscountTotal();
                for (Iterator<SaleProduct> iterator = sale.getSaleProductCollection().iterator(); iterator.hasNext(); ) {
                    saleProduct = iterator.next();
                    if (saleProduct.getCatForeign() != null && !catlist.contains(saleProduct.getCatForeign().getCategoryName())) {
                        catlist.add(saleProduct.getCatForeign().getCategoryName());
                    }
                }
            }
            // Sized only after the first pass, so each category has one fresh row of four zeros.
            catprice1 = new double[catlist.size()][4];
            // catlist has no duplicates, so each product with a category matches exactly one index
            // d.
            for (int c = 0; c < salesbydatelist.size(); c++) {
                sale = salesbydatelist.get(c);
                for (Iterator<SaleProduct> iterator = sale.getSaleProductCollection().iterator(); iterator.hasNext(); ) {
                    saleProduct = iterator.next();
                    for (int d = 0; d < catlist.size(); d++) {
                        // This match is case-sensitive, like the contains() check in the first pass.
                        if (saleProduct.getCatForeign() != null && catlist.get(d).equals(saleProduct.getCatForeign().getCategoryName())) {
                            double itemQty = saleProduct.getItemQty();
                            double effectivePrice = saleProduct.getItemPrice();
                            double originalPrice = saleProduct.getItemmainprice();
                            // The discount is the quantity times the gap between the main price
                            // and the charged price. For quantity 2, main price 5.00 and item
                            // price 4.50: 10.00 - 9.00 = 1.00. A charged price above the main
                            // price gives a negative amount.
                            double originalTotal = itemQty * originalPrice;
                            double effectiveTotal = itemQty * effectivePrice;
                            double discountAmount = originalTotal - effectiveTotal;
                            // Index 0 adds the stored line total, not quantity times price. Index
                            // 2 is recomputed on every match as the current subtotal plus tax, so
                            // after the last product it equals their sum: subtotal 20.00 and tax
                            // 2.00 give 22.00.
                            catprice1[d][0] = catprice1[d][0] + saleProduct.getItemTtlPrice();
                            catprice1[d][1] = catprice1[d][1] + saleProduct.getItemTaxTtl();
                            catprice1[d][2] = catprice1[d][0] + catprice1[d][1];
                            catprice1[d][3] = catprice1[d][3] + discountAmount;
                        }
                    }
                }
            }
            // The adapter is rebuilt on every refresh and takes the current checkbox flags along
            // with the names and per-category totals.
            adaptercategory = new SBCListAdapter(cont, catlist, catprice1, subflag, taxflag);
            lvsbccategory.setAdapter(adaptercategory);
            adaptercategory.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(lvsbccategory);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String newfromdate = sdf.format(newdate);
            String newtodate = sdf.format(newdate1);
            // This label text is also what both exports write as the date value.
            lblsbddate.setText(newfromdate + " To " + newtodate);
            // Added in the order subtotal, discount, grand total, which both exports' label arrays
            // rely on by index.
            salelist.add(currencysymbol + formatter.format(subtotal));
            salelist.add(currencysymbol + formatter.format(discounttotal));
            salelist.add(currencysymbol + formatter.format(wantgrandtotal));
            adaptertodaylist = new ArrayAdapter<String>(cont, R.layout.list, salelist);
            lvsbcsaleslist.setAdapter(adaptertodaylist);
            adaptertodaylist.notifyDataSetChanged();
        }
    }

    private void updateByDate(Button btnsbcrefresh) {
        btnsbcrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                refreshSalesByMethod();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(SalesByCategory.this, mDateSetListener, mYear, mMonth, mDay);
            case DATE_DIALOG_ID1:
                return new DatePickerDialog(SalesByCategory.this, mDateSetListener1, mYear1, mMonth1, mDay1);

        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static views only if they still belong to this activity, so a newer instance
        // that has already replaced them keeps its own views.
        if (textviewsbcsubttl != null && textviewsbcsubttl.getContext() == this) {
            textviewsbcsubttl = null;
            textviewsbctaxttl = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        Intent intt = new Intent(SalesByCategory.this, MainActivity.class);
        startActivity(intt);
    }
}
