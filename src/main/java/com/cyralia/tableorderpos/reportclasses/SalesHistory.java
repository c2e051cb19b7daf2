/*
 * Shows saved sales for a chosen date range as a paged list, lets the user narrow it by a customer
 * name picked from a suggestion list, and exports the whole range to CSV, Excel or text files that
 * can be shared. Control runs from onStart through loadPageRecord and updateMethod, which loads
 * the range from DaoService into the static bydaylist, resets pagenumber and calls paging. paging
 * cuts the current page out of bydaylist, rebuilds the page-number spinner and sets a fresh sales
 * adapter with the saved search text applied. The page buttons, spinners, date pickers and search
 * field change the shared static fields and call back into paging or updateMethod, while the
 * export methods read bydaylist directly.
 */
package com.cyralia.tableorderpos.reportclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.ExtraParams;
import com.cyralia.tableorderpos.MainActivity;
import com.cyralia.tableorderpos.R;
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Customer;
import com.cyralia.tableorderpos.model.Sale;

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

public class SalesHistory extends Activity {

    /**
     * Currency text from the app setting, put in front of every amount in the exports; set in
     * onCreate before any export can run.
     */
    static String currsybl = "";
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog: 0 opens the from-date picker,
     * 1 the to-date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID1 = 1;
    /**
     * Every sale in the chosen date range, as last loaded by updateMethod; paging slices it into
     * pages, and all three export formats write it whole, not just the visible page.
     */
    protected static List<Sale> bydaylist;
    /**
     * Held statically so the static paging method and the dialogs built inside listeners can reach
     * the activity; set to this at the start of onCreate.
     */
    private static Context cont;
    private static ListView lvhistory;
    protected static ByHistoryListAdapter adapterbydate;
    private static Spinner spinjumptopage, spinpageperrecord1;
    private static TextView textviewpage;
    /**
     * The sales on the current page only, rebuilt from scratch by each paging call.
     */
    protected static ArrayList<Sale> listOfHistory;
    /**
     * Always two decimals with a dot separator, whatever the device locale; for example 12.5
     * becomes 12.50.
     */
    static NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * pagenumber is zero-based; itemperlist is the page size, rowlength the size of bydaylist and
     * pagelength the page count, all recomputed in paging.
     */
    protected static int pagenumber = 0, itemperlist = 5, rowlength = 0, pagelength = 0;
    private EditText edtdatefromhistory, edtdatetohistory, edtprdcustname;
    private Button btnupdthistory, btnnextpage, btnprevpage, btnexporthistory, btnprdclearname, btnprdsearchcust;
    /**
     * Last picked day for each picker; both start at today in onCreate and seed the
     * DatePickerDialogs.
     */
    private int mYear, mMonth, mDay, mYear1, mMonth1, mDay1;
    /**
     * Month abbreviations written into the date fields; they must match the English MMM pattern
     * that updateMethod parses.
     */
    private String[] arrMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"};
    private ListView lvcustomerhist;
    private DashboardDetaiAdapterhh adaptercusthh;
    /**
     * Every customer, loaded once in onCreate; the suggestion adapter keeps it as its unfiltered
     * source.
     */
    List<Customer> bydaylist55hh = new ArrayList<Customer>();
    /**
     * Text that the sales list is filtered by; being static it outlives this activity instance,
     * and onCreate puts it back into the name field.
     */
    private static String filtersearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);

        // Lifts the main-thread disk and network checks, since the DaoService queries and the
        // export writes here run on the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        cont = this;

        DaoService service = DaoService.getInstance(this);

        edtdatefromhistory = (EditText) findViewById(R.id.edtdatefromhistory);
        edtdatetohistory = (EditText) findViewById(R.id.edtdatetohistory);
        btnupdthistory = (Button) findViewById(R.id.btnupdthistory);
        // These helper calls only attach click listeners; no sales are loaded until onStart.
        updateByDate(btnupdthistory);
        lvhistory = (ListView) findViewById(R.id.lvhistory);
        spinpageperrecord1 = (Spinner) findViewById(R.id.spinpageperrecord);
        spinjumptopage = (Spinner) findViewById(R.id.spinjumptopage);
        btnnextpage = (Button) findViewById(R.id.btnnextpage);
        nextPageMethod(btnnextpage);
        btnprevpage = (Button) findViewById(R.id.btnprevpage);
        prevPageMethod(btnprevpage);
        textviewpage = (TextView) findViewById(R.id.textviewpage);
        btnexporthistory = (Button) findViewById(R.id.btnexporthistory);
        exportHistoryCSV(btnexporthistory);
        btnprdclearname = (Button) findViewById(R.id.btnprdclearname);
        edtprdcustname = (EditText) findViewById(R.id.edtprdcustname);
        btnprdsearchcust = (Button) findViewById(R.id.btnprdsearchcust);
        lvcustomerhist = (ListView) findViewById(R.id.lvcustomerhist);

        // The settings row with id 1 supplies the currency text used by the exports.
        AppSetting appSettinginfo = (AppSetting) service.executeService("AppSetting", "get", new BaseEntity(1L), null);
        currsybl = "" + appSettinginfo.getCurrency();

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        final Calendar cal = Calendar.getInstance();
        mYear1 = cal.get(Calendar.YEAR);
        mMonth1 = cal.get(Calendar.MONTH);
        mDay1 = cal.get(Calendar.DAY_OF_MONTH);


        try {

            // Counts the customers first and passes that count as the record limit, so the find
            // asks for every customer.
            long count = (Long) service.executeService("Customer", "count", new Customer(), null);
            ExtraParams params895 = new ExtraParams();
            params895.setMaxrecord(count);
            bydaylist55hh = (List<Customer>) service.executeService("Customer", "find", new Customer(), params895);

            // Both adapter lists start as the same list: one is the source the filter searches,
            // the other is what is shown and gets replaced by each filter result.
            adaptercusthh = new DashboardDetaiAdapterhh(cont, bydaylist55hh, bydaylist55hh);
            lvcustomerhist.setAdapter(adaptercusthh);
            adaptercusthh.notifyDataSetChanged();
            // The suggestions stay hidden until the name field gets text.
            lvcustomerhist.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        lvcustomerhist.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // the list shows the filtered customers, so take the item from the adapter
                Customer selected = (Customer) adaptercusthh.getItem(position);
                String custname1 = selected.getCustNamenew();
                selected.getCustMobilenew();
                selected.getId();

                lvcustomerhist.setVisibility(View.GONE);
                // setText fires the TextWatcher below at once, which shows the suggestion list
                // again for any non-empty name and refilters it; hiding it once more on the next
                // line keeps it closed after a pick.
                edtprdcustname.setText("" + custname1);
                lvcustomerhist.setVisibility(View.GONE);


            }
        });
        // Opens the from-date picker on touch; returning false lets the field handle the touch as
        // usual. showDialog builds the dialog through onCreateDialog once for the id and reuses it
        // on later calls.
        edtdatefromhistory.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showDialog(DATE_DIALOG_ID);
                return false;
            }

        });

        // Same for the to-date picker, with id 1.
        edtdatetohistory.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showDialog(DATE_DIALOG_ID1);
                return false;
            }

        });

        // A new page size makes old page numbers meaningless, so it returns to the first page
        // before re-slicing. It also fires after loadPageRecord sets the adapter.
        spinpageperrecord1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                pagenumber = 0;
                paging();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Shows the page picked in the jump spinner. It repeats the page arithmetic of paging but
        // leaves this spinner's adapter in place, so picking a page does not rebuild the list of
        // page numbers.
        spinjumptopage.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                listOfHistory = new ArrayList<Sale>();
                String str = spinpageperrecord1.getSelectedItem().toString().trim();
                if (str.equalsIgnoreCase("All")) {
                    // All puts every row on one page; with no rows this gives 0, which the check
                    // below turns into 5.
                    itemperlist = bydaylist.size();
                } else {
                    itemperlist = Integer.parseInt(str);
                }
                rowlength = bydaylist.size();
                Sale sale;
                if (itemperlist <= 0) {
                    itemperlist = 5;
                }

                // Ceiling division: 12 rows at 5 per page give 12 / 5 = 2, plus 1 for the
                // remainder 2, so 3 pages; no rows gives 0, which becomes 1 so the label reads
                // 1/1.
                pagelength = rowlength / itemperlist;
                if ((rowlength % itemperlist) > 0) {
                    pagelength += 1;
                }
                if (pagelength == 0) {
                    pagelength = 1;
                }
                pagenumber = spinjumptopage.getSelectedItemPosition();
                spinjumptopage.setSelection(pagenumber);
                // Page index 2 at 5 per page gives start 10 and end 15, which is clamped to 12
                // when there are 12 rows.
                int start = pagenumber * itemperlist;
                int end = start + itemperlist;

                if (end > rowlength) {
                    end = rowlength;
                }
                textviewpage.setText((pagenumber + 1) + "/" + pagelength);
                if (bydaylist.size() > 0) {
                    for (int i = start; i < end; i++) {
                        sale = bydaylist.get(i);
                        listOfHistory.add(sale);
                    }
                } else {
                    for (int i = start; i < end; i++) {
                        sale = bydaylist.get(i);
                        listOfHistory.add(sale);
                    }
                }

                // A fresh adapter per page, with the saved search text applied again so the filter
                // carries over between pages.
                adapterbydate = new ByHistoryListAdapter(cont, listOfHistory, listOfHistory);
                lvhistory.setAdapter(adapterbydate);
                adapterbydate.notifyDataSetChanged();
                adapterbydate.getFilter().filter(filtersearch);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Restores the earlier search before the TextWatcher is attached, so this does not open
        // the suggestion list.
        edtprdcustname.setText("" + filtersearch);
        // Clearing the text also runs the TextWatcher, which hides the suggestions and resets
        // their filter to the full customer list.
        btnprdclearname.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                filtersearch = "";
                edtprdcustname.setText("" + filtersearch);
                lvcustomerhist.setVisibility(View.GONE);
            }
        });

        edtprdcustname.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Each edit stores the text as the pending search and narrows the customer
            // suggestions; the sales list is only filtered when the search button is pressed or a
            // page is redrawn.
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text.length() <= 0) {
                    lvcustomerhist.setVisibility(View.GONE);
                } else {
                    lvcustomerhist.setVisibility(View.VISIBLE);
                }
                filtersearch = "" + text;
                adaptercusthh.getFilter().filter(text);
            }
        });

        // Applies the stored search text to the sales on the current page.
        btnprdsearchcust.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lvcustomerhist.setVisibility(View.GONE);
                adapterbydate.getFilter().filter(filtersearch);
            }
        });

    }

    /**
     * Attaches the export handler. Exports need mounted external storage and at least one loaded
     * sale; otherwise a dialog explains why nothing is written.
     */
    private void exportHistoryCSV(final Button btnexporthistory) {
        btnexporthistory.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    if (bydaylist.size() > 0) {
                        final CharSequence[] options = new CharSequence[]{"CSV", "Excel", "Text"};
                        String exDir = "";
                        try {
                            // From Android 11 on, files go to this app's own Downloads folder;
                            // earlier versions use the external storage root. If this throws,
                            // exDir stays empty and the folders are made under /TableOrderPOS.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                exDir = cont.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
                            } else {
                                exDir = Environment.getExternalStorageDirectory().toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // mkdirs creates every missing level and does nothing if the folder
                        // exists.
                        File folder = new File(exDir + "/TableOrderPOS");
                        folder.mkdirs();
                        String p12 = exDir + "/TableOrderPOS";
                        File folder222 = new File(p12 + "/ReportFolder");
                        folder222.mkdirs();

                        final AlertDialog.Builder builder = new AlertDialog.Builder(cont);
                        builder.setTitle("Select File Type");
                        // The picked index follows options: 0 is CSV, 1 Excel, 2 Text. Each format
                        // has one fixed file name, so a new export overwrites the last one of that
                        // type.
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                switch (item) {

                                    case 0: {
                                        String csvFileName = p12 + "/ReportFolder/salessummarycsv.csv";
                                        generateCsvFile2(csvFileName);
                                        break;

                                    }
                                    case 1: {
                                        String excelFileName = p12 + "/ReportFolder/salessummaryexcel.xls";
                                        try {
                                            generateExcelFile2(excelFileName);
                                        } catch (HPSFException e) {
                                            e.printStackTrace();
                                            new AlertDialog.Builder(cont).setTitle("Sorry!!!").setMessage("File could not be saved.").setPositiveButton("OK", null).show();
                                        }
                                        break;

                                    }
                                    // The text export uses the same comma-separated writer; only
                                    // the file extension differs.
                                    case 2: {
                                        String txtFileName = p12 + "/ReportFolder/salessummarytxt.txt";
                                        generateCsvFile2(txtFileName);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    } else {

                        new AlertDialog.Builder(cont)
                                .setTitle("Sorry!!!")
                                .setMessage(
                                        "There is no any records to export!!!")
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                    }
                } else {
                    new AlertDialog.Builder(cont)
                            .setTitle("Sorry!!!")
                            .setMessage(
                                    "External Memory card is not available for usage.")
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                        }
                                    }).show();
                }
            }
        });
    }

    /**
     * Turns every sale in bydaylist into a row of six strings in the same column order as the CSV
     * export, then hands headings and rows to exportToExcel2.
     */
    protected void generateExcelFile2(String excelFileName) throws HPSFException {

        ArrayList rowData = new ArrayList();

        // Date and time are formatted in the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy" + " " + "HH:mm");
        int len = bydaylist.size();
        File file = new File(excelFileName);

        Sale sale;
        /* Excel Column name*/
        ArrayList columnData = new ArrayList();
        columnData.add("Date / Time");
        columnData.add("Receipt Id");
        columnData.add("Grand Total");
        columnData.add("Sub Total");
        columnData.add("Discount Total");
        columnData.add("Customer");
        ArrayList ardata = null;
        for (int i = 0; i < len; i++) {
            sale = bydaylist.get(i);

            ardata = new ArrayList();
            ardata.add("" + sdf.format(sale.getPaymentDate()));
            ardata.add("" + sale.getId());
            ardata.add("" + currsybl + formatter.format(sale.getGrandTotal()));
            ardata.add("" + currsybl + formatter.format(sale.getSubTotal()));
            ardata.add("" + currsybl + formatter.format(sale.getDiscountTotal()));
            // The customer column joins the table captain and mobile fields with a space.
            ardata.add("" + sale.getTablecaptain() + " " + sale.getCustMobile());
            rowData.add(ardata);

        }

        exportToExcel2("Test", columnData, rowData, file);
    }

    /* Builds the workbook from the column names and row data and writes it to the given file */
    private void exportToExcel2(String sheetName, ArrayList excelcolName, ArrayList paramRowData, File file) throws HPSFException {
        final HSSFWorkbook hssfWorkbook = new HSSFWorkbook();

        final HSSFSheet hssfSheet = hssfWorkbook.createSheet(sheetName);
        // Row 0 holds the headings, centered; the data rows then start at row 1.
        HSSFRow hssfRow = hssfSheet.createRow(0);
        /*Generate column headings*/
        HSSFCell hssfCell = null;
        HSSFCellStyle hStyle = hssfWorkbook.createCellStyle();
        hStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        int i = 0;

        for (Iterator iterator = excelcolName.iterator(); iterator.hasNext(); ) {

            // An .xls sheet holds at most 256 columns.
            hssfCell = hssfRow.createCell(i);
            hssfCell.setCellStyle(hStyle);
            hssfCell.setCellValue((String) iterator.next());
            i += 1;
        }

        int k = 1;

        // Every value is written as a text cell, so amounts keep their currency prefix and are not
        // numeric in the sheet.
        for (Iterator iterator = paramRowData.iterator(); iterator.hasNext(); ) {

            ArrayList list = (ArrayList) iterator.next();
            HSSFRow hssfRow1 = hssfSheet.createRow(k);
            int l = 0;

            for (Iterator iterator1 = list.iterator(); iterator1.hasNext(); ) {

                HSSFCell hssfCell1 = hssfRow1.createCell(l);
                hssfCell1.setCellValue((String) iterator1.next());
                l++;
            }
            k++;
        }


        hssfWorkbook.setSheetName(0, sheetName);
        FileOutputStream _fileOut = null;
        try {
            // FileOutputStream replaces any earlier file; closing in finally releases it even if
            // the write fails, and the save dialog only appears after a successful write.
            _fileOut = new FileOutputStream(file);
            try {
                hssfWorkbook.write(_fileOut);
            } finally {
                _fileOut.close();
            }

            AlertDialog.Builder adb1 = new AlertDialog.Builder(cont);
            adb1.setTitle("File Save...");
            adb1.setMessage("File is saved at:-\n" + file);
            adb1.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();


                }
            });


            // Share sends the file as a content URI from the app's FileProvider; getUriForFile
            // needs this authority and a path the provider is set up to serve.
            adb1.setNegativeButton("Share", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                    if (file.exists()) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri screenshotUri = FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", file);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        sharingIntent.setType("application/vnd.ms-excel");
                        startActivity(Intent.createChooser(sharingIntent, "Share Report via"));
                    }
                    dialog.dismiss();
                }
            });
            adb1.show();
        } catch (IOException e) {
            // The IOException is rethrown as HPSFException, which the file-type dialog catches and
            // reports.
            throw new HPSFException(e.getMessage());
        }

    }

    /**
     * Writes a header line and one line per sale in bydaylist, six comma-separated fields each,
     * then offers Close and Share. FileWriter replaces any existing file of that name.
     */
    protected void generateCsvFile2(String sFileName) {
        try {
            int len = bydaylist.size();
            Sale sale;

            File gpxfile = new File(sFileName);
            FileWriter writer = new FileWriter(sFileName);
            // The try/finally closes the writer even when an append fails; the IOException then
            // reaches the outer catch and the failure dialog.
            try {

            writer.append("Date / Time");
            writer.append(',');
            writer.append("Receipt Id");
            writer.append(',');
            writer.append("Grand Total");
            writer.append(',');
            writer.append("Sub Total");
            writer.append(',');
            writer.append("Discount Total");
            writer.append(',');
            writer.append("Customer");
            writer.append('\n');

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy" + " " + "HH:mm");


            for (int i = 0; i < len; i++) {
                sale = bydaylist.get(i);
                // Same formatting as the Excel export; a grand total of 12.5 with currency text $
                // is written as $12.50.
                writer.append("" + sdf.format(sale.getPaymentDate()));
                writer.append(',');
                writer.append("" + sale.getId());
                writer.append(',');
                writer.append("" + currsybl + formatter.format(sale.getGrandTotal()));
                writer.append(',');
                writer.append("" + currsybl + formatter.format(sale.getSubTotal()));
                writer.append(',');
                writer.append("" + currsybl + formatter.format(sale.getDiscountTotal()));
                writer.append(',');
                writer.append("" + sale.getTablecaptain() + " " + sale.getCustMobile());
                writer.append('\n');

            }

            writer.flush();
            } finally {
            writer.close();
            }

            AlertDialog.Builder adb1 = new AlertDialog.Builder(cont);
            adb1.setTitle("File Save...");
            adb1.setMessage("File is saved at:-\n" + sFileName);
            adb1.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Shared with a generic text MIME type for both the .csv and .txt files.
            adb1.setNegativeButton("Share", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (gpxfile.exists()) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri screenshotUri = FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", gpxfile);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        sharingIntent.setType("text/*");
                        startActivity(Intent.createChooser(sharingIntent, "Share Report via"));
                    }
                    dialog.dismiss();
                }
            });
            adb1.show();
        } catch (IOException e) {
            e.printStackTrace();
            new AlertDialog.Builder(cont).setTitle("Sorry!!!").setMessage("File could not be saved.").setPositiveButton("OK", null).show();
        }
    }

    /**
     * Moves one page forward, or only reports the current page when already on the last one;
     * pagelength comes from the last page calculation.
     */
    private void nextPageMethod(Button btnnextpage2) {
        btnnextpage2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if ((pagenumber + 1) == pagelength) {
                    Toast.makeText(cont, "Page- " + (pagenumber + 1) + " / " + pagelength, Toast.LENGTH_SHORT).show();
                } else {
                    pagenumber += 1;
                    Toast.makeText(cont, "Page- " + (pagenumber + 1) + " / " + pagelength, Toast.LENGTH_SHORT).show();
                    paging();
                }


            }
        });

    }

    /**
     * Moves one page back, stopping at page 0.
     */
    private void prevPageMethod(Button btnprevpage2) {
        btnprevpage2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (pagenumber == 0) {
                    Toast.makeText(cont, "Page- " + (pagenumber + 1) + " / " + pagelength, Toast.LENGTH_SHORT).show();
                } else {
                    pagenumber -= 1;
                    Toast.makeText(cont, "Page- " + (pagenumber + 1) + " / " + pagelength, Toast.LENGTH_SHORT).show();
                    paging();
                }
            }
        });

    }

    /**
     * Static so the listeners can call it; it depends on the static views and cont set in onCreate
     * and on bydaylist loaded by updateMethod, and it reads the page size from the per-page
     * spinner, so that spinner needs its adapter first.
     */
    protected static void paging() {
        listOfHistory = new ArrayList<Sale>();
        // The spinner text is either All or a number; any other text makes parseInt throw.
        String str = spinpageperrecord1.getSelectedItem().toString().trim();
        if (str.equalsIgnoreCase("All")) {
            itemperlist = bydaylist.size();
        } else {
            itemperlist = Integer.parseInt(str);
        }
        rowlength = bydaylist.size();
        Sale sale;
        if (itemperlist <= 0) {
            itemperlist = 5;
        }

        pagelength = rowlength / itemperlist;
        if ((rowlength % itemperlist) > 0) {
            pagelength += 1;
        }
        if (pagelength == 0) {
            pagelength = 1;
        }
        /* code for spinner for total no. of pages */
        String[] arr = new String[pagelength];
        // Page labels run from 1 to pagelength; the new adapter is then set to pagenumber so the
        // jump spinner stays in step with the buttons.
        for (int i = 0; i < pagelength; i++)
            arr[i] = String.valueOf(i + 1);
        ArrayAdapter<String> t = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list, arr);
        t.setDropDownViewResource(R.layout.customer_spinner);
        spinjumptopage.setAdapter(t);
        t.notifyDataSetChanged();
        spinjumptopage.setSelection(pagenumber);
        int start = pagenumber * itemperlist;
        int end = start + itemperlist;
        if (end > rowlength) {
            end = rowlength;
        }
        textviewpage.setText((pagenumber + 1) + "/" + pagelength);
        for (int i = start; i < end; i++) {
            sale = bydaylist.get(i);
            listOfHistory.add(sale);
        }
        adapterbydate = new ByHistoryListAdapter(cont, listOfHistory, listOfHistory);
        lvhistory.setAdapter(adapterbydate);
        adapterbydate.notifyDataSetChanged();
        adapterbydate.getFilter().filter(filtersearch);
    }

    /**
     * Runs on first show and on every return, so the list is reloaded from the current date fields
     * each time. The per-page spinner gets its adapter before updateMethod, because paging reads
     * its selected item.
     */
    @Override
    protected void onStart() {


        loadPageRecord(spinpageperrecord1);


        updateMethod();

        super.onStart();
    }

    /**
     * Fills the page-size spinner from the pageperrecords_array resource; paging expects each
     * entry to be a number or All.
     */
    private void loadPageRecord(Spinner spinpageperrecord) {

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(cont,
                R.array.pageperrecords_array, R.layout.custom_spinner_list);
        adapter.setDropDownViewResource(R.layout.customer_spinner);
        spinpageperrecord.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * The reload button rereads the date fields and queries again.
     */
    private void updateByDate(Button btnupdthistory2) {
        btnupdthistory2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateMethod();

            }
        });

    }

    /**
     * Builds the date range from the two fields, loads every sale in it through the salebydate
     * service, returns to the first page and redraws.
     */
    protected void updateMethod() {

        // Locale.ENGLISH makes MMM accept the English month abbreviations that the date pickers
        // write, whatever the device language. The appended times make the range run from the
        // start of the first day to the last second of the second day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);
        String strdt = edtdatefromhistory.getText().toString().trim() + " 00:00:00";
        String enddt = edtdatetohistory.getText().toString().trim() + " 23:59:59";
        DaoService service = DaoService.getInstance(cont);
        long count = (Long) service.executeService("Sale", "count", new Sale(), null);

        ExtraParams params = new ExtraParams();
        params.setMaxrecord(count);
        Date staDate = null;
        Date endDate = null;
        // Each field had " 00:00:00" or " 23:59:59" (9 characters) appended. A length over 10
        // means both date fields hold at least two characters. Otherwise no range is set and
        // staDate stays null.
        if (strdt.length() > 10 && enddt.length() > 10) {
            // A parse failure is only logged; staDate and endDate stay null and no range is set on
            // params.
            try {
                Date sD = sdf.parse(strdt);
                Date eD = sdf.parse(enddt);

                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                String forstartdt = sdf2.format(sD);
                String forenddt = sdf2.format(eD);

                staDate = sdf2.parse(forstartdt);
                endDate = sdf2.parse(forenddt);


                params.setStdt(staDate);
                params.setEddt(endDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The probe sale carries the start date, or null when no range was parsed, to the
        // salebydate query along with params.
        Sale sale = new Sale();
        sale.setPaymentDate(staDate);
        bydaylist = (List<Sale>) service.executeService("Sale", "salebydate", sale, params);
        pagenumber = 0;


        paging();
    }

    /**
     * Finishes this screen and starts MainActivity again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        this.finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Called by showDialog the first time each id is used; the picker opens on the day held in the
     * matching year, month and day fields at that moment. Any other id gets no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case DATE_DIALOG_ID:

                return new DatePickerDialog(cont, mDateSetListener, mYear, mMonth, mDay);
            case DATE_DIALOG_ID1:

                return new DatePickerDialog(cont, mDateSetListener1, mYear1, mMonth1, mDay1);
        }
        return null;
    }

    /**
     * monthOfYear runs from 0 to 11, matching arrMonth's indexes; the text has the shape day,
     * month abbreviation, comma, year, which updateMethod parses with dd MMM, yyyy. The day is
     * written without a leading zero, which that parser still accepts.
     */
    private OnDateSetListener mDateSetListener = new OnDateSetListener() {

        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            edtdatefromhistory.setText(new StringBuilder().append(mDay)
                    .append(" ").append(arrMonth[mMonth]).append(", ")
                    .append(mYear));

        }
    };

    /**
     * Same for the to-date field.
     */
    private OnDateSetListener mDateSetListener1 = new OnDateSetListener() {

        public void onDateSet(DatePicker view, int year1,
                              int monthOfYear1, int dayOfMonth1) {

            mYear1 = year1;
            mMonth1 = monthOfYear1;
            mDay1 = dayOfMonth1;
            edtdatetohistory.setText(new StringBuilder().append(mDay1)
                    .append(" ").append(arrMonth[mMonth1]).append(", ")
                    .append(mYear1));


        }
    };


    /**
     * Suggestion list adapter for customers: it shows dashboardDetailItems and filters against
     * dashboardDetailItems22, which keeps the full list.
     */
    public class DashboardDetaiAdapterhh extends BaseAdapter {
        Context context;

        List<Customer> dashboardDetailItems, dashboardDetailItems22;
        private Filter fRecords;
        LayoutInflater inflater;

        public DashboardDetaiAdapterhh(Context context, List<Customer> dashboardDetailItems, List<Customer> dashboardDetailItems22) {
            this.context = context;
            this.dashboardDetailItems = dashboardDetailItems;
            this.dashboardDetailItems22 = dashboardDetailItems22;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dashboardDetailItems.size();
        }

        @Override
        public Object getItem(int position) {
            return dashboardDetailItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Created once on first use and reused for every query.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        private class RecordFilter extends Filter {

            /**
             * Runs on the Filter's worker thread. A non-empty constraint keeps customers whose
             * name or mobile contains it, ignoring case; for example 98 matches any mobile
             * containing 98. An empty or null constraint returns the whole source list.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                System.out.println("filter text===="+constraint);
                if (constraint != null && (constraint.length() != 0)) {
                    List<Customer> filtered = new ArrayList<Customer>();

                    for (Customer customer : dashboardDetailItems22) {
                        if ((customer.getCustNamenew().toUpperCase().contains(constraint.toString().toUpperCase()) || customer.getCustMobilenew().toUpperCase().contains(constraint.toString().toUpperCase()))) {
                            filtered.add(customer);
                        }
                    }


                    results.values = filtered;
                    results.count = filtered.size();

                } else {
                    System.out.println("---------No need for filter--------");
                    results.values = dashboardDetailItems22;
                    results.count = dashboardDetailItems22.size();

                }
                return results;
            }

            /**
             * Runs on the UI thread, swaps the shown list for the result, which may be empty, and
             * redraws.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    dashboardDetailItems = (List<Customer>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    dashboardDetailItems = (List<Customer>) results.values;
                    notifyDataSetChanged();
                }
            }

        }

        /**
         * Inflates a new row on each call and shows the customer's name and mobile.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView = inflater.inflate(R.layout.spinner, null);


            TextView txt2 = (TextView) convertView.findViewById(R.id.spinnerTarget);

            Customer item = dashboardDetailItems.get(position);

            txt2.setText(item.getCustNamenew() + " " + item.getCustMobilenew());


            return convertView;
        }
    }

}
