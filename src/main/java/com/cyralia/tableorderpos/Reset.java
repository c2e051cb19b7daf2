/*
 * Provides the reset-and-import screen: three tap targets wipe product, category or sales data
 * after a confirmation dialog, and a fourth imports products from a spreadsheet or CSV file chosen
 * by the user. On creation it also copies bundled sample files from the app assets into a
 * SampleFolder on external storage, and the share dialog later sends these through a FileProvider
 * URI. Import takes two steps: a file-type dialog launches a document picker with request code 22,
 * 23 or 24, and onActivityResult reads the returned file row by row. Each data row gives a
 * category, a product name and a price; categories and the default base unit are found or created,
 * and products are updated or inserted through DaoService.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.db.FileUtils;
import com.cyralia.tableorderpos.model.BaseUnit;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Product;
import com.cyralia.tableorderpos.model.Sale;
import com.cyralia.tableorderpos.model.SaleProduct;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Activity whose behavior is all wired in onCreate; it keeps no import state between calls, since
 * each picked file is processed completely inside one onActivityResult call.
 */
public class Reset extends Activity {

    /**
     * Tap targets for the three delete actions; each is handed to its delete method right after
     * lookup, and that method attaches the confirmation dialog.
     */
    private LinearLayout linlayprdreset, linlaysalesreset, linlaycatreset;

    /**
     * Activity context used by the delete dialogs and their DaoService calls; it is assigned in
     * onCreate before any listener that reads it can run.
     */
    private Context con;
    /**
     * Tap target that opens the import file-type dialog.
     */
    private LinearLayout linlayimport;

    static {
        // Runs once when the class loads, before any XSSFWorkbook is built in onActivityResult;
        // these properties point the XML stream factory lookups, keyed under POI's prefixed
        // javax.xml.stream names, at Aalto implementation classes so the xlsx parsing path can
        // find its factories.
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl"
        );
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl"
        );
        // The event factory is set alongside the input and output factories so all three lookups
        // resolve to the same library.
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl"
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetlay);

        // StrictMode exists from Gingerbread on, so only later API levels are touched. permitAll
        // lifts the thread checks, so the asset copying here and the file reading and database
        // calls in onActivityResult, which all run on the main thread, are not flagged.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //------------------ Initialize the database service -----------------//
        con = this;
        // The return value is discarded; only the side effects of getInstance matter at this
        // point.
        DaoService.getInstance(Reset.this);

        //------------------ Assign Component -------------------------------------//
        final ImageView backButton = findViewById(R.id.linlay_back);

        linlayprdreset = findViewById(R.id.linlayprdreset);
        // deletePrd only attaches a click listener; nothing is deleted until the user confirms in
        // its dialog.
        deletePrd(linlayprdreset);

        linlaysalesreset = findViewById(R.id.linlaysalesreset);
        deleteSale(linlaysalesreset);

        linlaycatreset = findViewById(R.id.linlaycatreset);
        deleteCategory(linlaycatreset);

        linlayimport = findViewById(R.id.linlayimport);
        TextView txtexcelsample = findViewById(R.id.txtexcelsample);
        TextView txtexcelsampleshare = findViewById(R.id.txtexcelsampleshare);

        // Declared outside the try so the share listener can still reach them; they stay null if
        // building the paths throws before they are assigned.
        File xlsxfile = null, xlsfile = null, csvfile = null;


        try {
            String extFileStoragePath = "";
            try {
                // On Android 11 and later the app-specific Downloads directory is the base;
                // earlier versions use the shared external storage root. Either way the samples
                // end up in TableOrderPOS/SampleFolder below that base.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    extFileStoragePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
                } else {
                    extFileStoragePath = Environment.getExternalStorageDirectory().toString();
                }
            } catch (Exception pathErr) {
                // If the directory lookup fails, extFileStoragePath keeps its initial value and
                // the paths below are still built from it.
                pathErr.printStackTrace();
            }
            // mkdirs creates any missing parent folders and does nothing when the folder already
            // exists, so repeating these calls on every launch changes nothing.
            new File(extFileStoragePath + "/TableOrderPOS").mkdirs();
            new File(extFileStoragePath + "/TableOrderPOS/SampleFolder").mkdirs();
            xlsxfile = new File(extFileStoragePath + "/TableOrderPOS/SampleFolder/samplexlsx.xlsx");
            xlsfile = new File(extFileStoragePath + "/TableOrderPOS/SampleFolder/samplexls.xls");
            csvfile = new File(extFileStoragePath + "/TableOrderPOS/SampleFolder/samplecsv.csv");


            // Copying happens only when at least one of the three expected samples is missing;
            // when all are present the assets are not read again on each launch.
            if (xlsxfile.exists() && xlsfile.exists() && csvfile.exists()) {
                System.out.println("samplefile exist==========");

            } else {
                System.out.println("samplefile not exist==========");
                // folderexist gates every copy below: if mkdirs fails, the loop still lists the
                // assets but writes nothing.
                boolean folderexist = false;
                String folderfullpath = extFileStoragePath + "/TableOrderPOS/SampleFolder";
//get current folder status
                File folderfac = new File(folderfullpath);
                // The folder was already requested by the mkdirs call above, so this normally
                // takes the existing-folder branch; the check still covers a failed earlier
                // attempt.
                if (!folderfac.exists()) {
                    folderexist = folderfac.mkdirs();
                    System.out.println("folder create=======");
                } else {
                    System.out.println("already folder existed=========");
                    folderexist = true;
                }

                // copy the bundled sample files out of the assets
                try {
                    // Every file in this asset folder is copied, not only the three names checked
                    // above; files with other names are written too but the share dialog does not
                    // offer them.
                    String assetDir = "samplefile";
                    String[] fileNames = null;
                    AssetManager assetManager = getAssets();
//----------------------------------------------------------------
                    try {
                        // If listing fails, fileNames stays null; the for loop then throws and the
                        // surrounding catch logs the error, so no sample is copied.
                        fileNames = assetManager.list(assetDir);
                    } catch (Exception ex) {
                        Log.e("ERROR", "Failed to get asset file list.", ex);
                    }
//----------------------------------------------------------------


                    for (final String filename : fileNames) {
                        System.out.println("filename==" + filename);
                        InputStream in = null;
                        OutputStream out = null;

                        if (folderexist) {
                            // Each asset is written under its own name in the sample folder;
                            // FileOutputStream truncates an existing file, so an older copy is
                            // overwritten.
                            try {
                                in = assetManager.open(assetDir + "/" + filename);
                                System.out.println("assetManager.open======================");
                                out = new FileOutputStream(folderfullpath + "/" + filename);
                                copyFile(in, out);
                                in.close();
                                out.flush();
                                out.close();
                                Log.i("WEBVIEW===", folderfullpath + "/" + filename);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e("ERROR", "Failed to copy asset file: " + filename, ex);
                            } finally {
                                // The finally block makes sure both streams are released when the
                                // copy fails part-way; errors from closing are ignored so the loop
                                // goes on with the next asset.
                                try { if (in != null) in.close(); } catch (IOException ignored) {}
                                try { if (out != null) out.close(); } catch (IOException ignored) {}
                            }
                        }
                    }
                } catch (Exception igs) {
                    System.out.println("error to copy images from asset");
                    igs.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Anonymous listeners can capture only effectively final locals, and the three File
        // variables are reassigned inside the try, so copies are taken here.
        File finalXlsxfile = xlsxfile;
        File finalXlsfile = xlsfile;
        File finalCsvfile = csvfile;
        txtexcelsampleshare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Item positions 0, 1 and 2 map to the xlsx, xls and csv samples in the
                    // branches below.
                    final CharSequence[] items = {"Excel (xlsx)", "Excel (xls)", "csv"};
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Reset.this);
                    builder1.setTitle("Select File Type");
                    builder1.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // pass selected Item object to intent
                            if (item == 0) {

                                try {
                                    // Nothing happens if the sample was not copied; the exists
                                    // check keeps the chooser from opening for a missing file.
                                    if (finalXlsxfile.exists()) {
                                        System.out.println("samplefile exist==========");
                                        // FileProvider turns the file into a content URI under
                                        // this authority; getUriForFile throws
                                        // IllegalArgumentException when the path is not covered by
                                        // the provider's configured paths, and the catch below
                                        // logs it.
                                        Uri filePath = FileProvider.getUriForFile(Reset.this, "com.cyralia.tableorderpos.provider", finalXlsxfile);

                                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                                        intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentShareFile.putExtra(Intent.EXTRA_STREAM, filePath);
                                        // The MIME type tells receiving apps that the stream is an
                                        // xlsx workbook, which narrows the chooser's list of
                                        // targets.
                                        intentShareFile.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

                                        startActivity(Intent.createChooser(intentShareFile, "Share with..."));

                                    }
                                } catch (Exception exe) {
                                    exe.printStackTrace();
                                }

                            } else if (item == 1) {
                                try {
                                    if (finalXlsfile.exists()) {
                                        System.out.println("samplefile exist==========");
                                        Uri filePath = FileProvider.getUriForFile(Reset.this, "com.cyralia.tableorderpos.provider", finalXlsfile);

                                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                                        intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentShareFile.putExtra(Intent.EXTRA_STREAM, filePath);
                                        // Same share flow as the xlsx branch, with the legacy
                                        // Excel MIME type.
                                        intentShareFile.setType("application/vnd.ms-excel");

                                        startActivity(Intent.createChooser(intentShareFile, "Share with..."));

                                    }
                                } catch (Exception exe) {
                                    exe.printStackTrace();
                                }

                            } else if (item == 2) {
                                try {
                                    if (finalCsvfile.exists()) {
                                        System.out.println("samplefile exist==========");
                                        Uri filePath = FileProvider.getUriForFile(Reset.this, "com.cyralia.tableorderpos.provider", finalCsvfile);

                                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                                        intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentShareFile.putExtra(Intent.EXTRA_STREAM, filePath);
                                        // The generic text type lets any text-capable app receive
                                        // the CSV sample.
                                        intentShareFile.setType("text/*");

                                        startActivity(Intent.createChooser(intentShareFile, "Share with..."));

                                    }
                                } catch (Exception exe) {
                                    exe.printStackTrace();
                                }

                            }
                        }
                    });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();

                } catch (Exception axs) {
                    axs.printStackTrace();
                }
            }

        });

        txtexcelsample.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Shows the excelsample layout as a borderless, full-width dialog with no
                    // handlers attached here, so it only displays content and closes with the back
                    // key since it is cancelable.
                    final Dialog dialog = new Dialog(Reset.this);
                    dialog.getWindow();
                    // requestWindowFeature must run before setContentView, or the framework
                    // throws; removing the title leaves only the layout visible.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.excelsample);
                    // The size is set after setContentView so the window spans the screen width
                    // and its height follows the content.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    try {
                        // The transparent background and the custom animation are cosmetic, so a
                        // failure here is caught on its own and the dialog is still shown.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    dialog.setCancelable(true);
                    dialog.show();
                } catch (Exception axs) {
                    axs.printStackTrace();
                }

            }


        });
        linlayimport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Item positions 0, 1 and 2 choose the xlsx, xls and csv pickers, whose request
                // codes 22, 23 and 24 select the matching case in onActivityResult.
                final CharSequence[] items = {"Excel (xlsx)", "Excel (xls)", "csv"};

                AlertDialog.Builder builder1 = new AlertDialog.Builder(Reset.this);
                builder1.setTitle("Select File Type");
                builder1.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        if (item == 0) {

                            try {

                                // ACTION_OPEN_DOCUMENT lets the user pick through the system
                                // document UI and returns a content URI in the result; the MIME
                                // type limits the listing to xlsx files.
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                                Intent chooser = Intent.createChooser(intent, "Select Excel xlsx File");

                                // Request code 22 must stay in step with the xlsx case in
                                // onActivityResult.
                                startActivityForResult(chooser, 22);
                            } catch (Exception ass) {
                                ass.printStackTrace();
                            }

                        } else if (item == 1) {
                            try {

                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

                                intent.setType("application/vnd.ms-excel");
                                Intent chooser = Intent.createChooser(intent, "Select Excel xls File");

                                // Request code 23 is read back by the xls case.
                                startActivityForResult(chooser, 23);
                            } catch (Exception ass) {
                                ass.printStackTrace();
                            }

                        } else if (item == 2) {
                            try {

                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

                                // Files are filtered by this CSV MIME type; request code 24 routes
                                // the result to the line-by-line reader.
                                intent.setType("text/comma-separated-values");
                                Intent chooser = Intent.createChooser(intent, "Select CSV File");

                                startActivityForResult(chooser, 24);
                            } catch (Exception ase) {
                                ase.printStackTrace();
                            }

                        }
                    }
                });
                AlertDialog alert11 = builder1.create();
                alert11.show();

            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The activity is finished before MainActivity starts, so returning from the main
                // screen does not land back here.
                Reset.this.finish();
                Intent intent = new Intent(Reset.this,
                        MainActivity.class);
                startActivity(intent);

            }
        });
    }

    //Copy File
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read reports end of stream with -1, writing only the
        // bytes read each time; a 2500-byte asset goes out as 1024, 1024 and 452 bytes. Neither
        // stream is closed here, so closing is left to the caller.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Handles the three picker results by request code; each case runs only when the user picked a
     * file (RESULT_OK), and any other request code falls through without effect. Every error, from
     * opening to parsing, is caught and logged, and because writes happen row by row, rows saved
     * before a failure stay in the database.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 22:
                if (resultCode == RESULT_OK) {

                    try {
                        // The picked file arrives as a content URI in the result intent's data.
                        Uri fileUri = data.getData();
                        System.out.println("fileUri==" + fileUri.toString());
                        FileUtils fileUtils = new FileUtils(this);
                        // Get the path
                        String filePath = fileUtils.getPath(fileUri);
                        // The resolved path is only printed; the workbook itself is read through
                        // the content resolver from the URI.
                        System.out.println("filePath==" + filePath);


                        InputStream myInput;
                        myInput = getContentResolver().openInputStream(fileUri);

                        XSSFWorkbook workbook;
                        try {
                            // XSSFWorkbook reads the whole stream while it is constructed, so the
                            // stream can be closed in finally right after; if parsing throws, the
                            // stream is still closed and the outer catch logs the error.
                            workbook = new XSSFWorkbook(myInput);
                        } finally {
                            myInput.close();
                        }
                        // Only the first sheet is imported; any other sheets are ignored.
                        XSSFSheet mySheets = workbook.getSheetAt(0);

                        Iterator<Row> rowIter = mySheets.iterator();

                        while (rowIter.hasNext()) {
                            Row myRow = rowIter.next();
                            // Row 0 is treated as a header and skipped; the row iterator returns
                            // only rows the sheet actually stores, so fully empty lines are passed
                            // over.
                            if (myRow.getRowNum() > 0) {

                                Iterator<Cell> cellIter = myRow.cellIterator();
                                // ClmNum counts the cells the iterator returns, which are only
                                // cells present in the row, so the category, product name and
                                // price are expected in the first three present cells.
                                int ClmNum = 0;
                                String catename = "";
                                String prdname = "";
                                String priceval = "";

                                while (cellIter.hasNext()) {
                                    Cell myCell = cellIter.next();

                                    if (ClmNum == 0) {
                                        try {
                                            // toString gives the cell's value as text; a numeric
                                            // cell holding 12 yields 12.0, which is then used as
                                            // the name as it stands.
                                            catename = myCell.toString();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                            catename = "";
                                        }

                                    } else if (ClmNum == 1) {
                                        try {
                                            prdname = myCell.toString();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                            prdname = "";
                                        }
                                    } else if (ClmNum == 2) {
                                        try {
                                            priceval = myCell.toString();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                            priceval = "";
                                        }
                                    }
                                    ClmNum++;

                                    // This check runs after every cell, so it first passes once
                                    // the third cell has been read; each further cell in the row
                                    // repeats the same lookup and save with the same three values.
                                    if (catename.length() > 0 && prdname.length() > 0 && priceval.length() > 0) {
                                        // Prices are rounded to two decimals by formatting and
                                        // parsing back: 12.3456 formats as 12.35 and parses to
                                        // 12.35, while 7.5 formats as 7.50 and stays 7.5.
                                        DecimalFormat df2 = new DecimalFormat("#0.00");

                                        // The base unit and category are fetched or created on
                                        // each qualifying pass, so a category named in the file is
                                        // inserted the first time it appears and reused by later
                                        // rows.
                                        BaseUnit baseunit = getDefaultBaseunit();
                                        Category myCats = getCategoryOrAdd(catename);
                                        Product objects = new Product();
                                        double priceval_d = 0.00;
                                        try {
                                            // A price that is not a number leaves priceval_d at
                                            // 0.00 and the product is still saved with that price;
                                            // if only the reparse fails, the unrounded value is
                                            // kept.
                                            priceval_d = Double.parseDouble(priceval);
                                            try {
                                                priceval_d = Double.parseDouble(df2.format(priceval_d));
                                            } catch (Exception err) {
                                                err.printStackTrace();
                                            }
                                        } catch (Exception fse) {
                                            fse.printStackTrace();
                                        }
                                        try {

                                            // The find is given a Product whose only set field is
                                            // the long name, with a result cap equal to the
                                            // current product count from getCountProduct.
                                            objects.setPrdLongName(prdname);


                                            ExtraParams ex = getCountProduct();

                                            List<Product> objectsList = (List<Product>) DaoService.getInstance(this).executeService("Product", "find", objects, ex);

                                            int i = objectsList.size();
                                            // A non-empty result counts as an existing product:
                                            // its first entry gets the file's category, price and
                                            // short name, while its id, sequence, image, tax rate
                                            // and base unit keep their stored values.
                                            if (i > 0) {
                                                Product pr = objectsList.get(0);

                                                pr.setCategoryType(myCats);
                                                pr.setPrdRetailPrice(priceval_d);

                                                pr.setPrdShortName(prdname);
                                                DaoService.getInstance(ProductMain.cont).executeService("Product", "update", pr, null);

                                            } else {
                                                try {
                                                    long priseq = (long) DaoService.getInstance(this).executeService("Product", "count", new Product(), null);


                                                    Product po = new Product();
                                                    // New products take count plus one for both sequence
                                                    // and id: with 4 products stored, the new one gets
                                                    // 5.
                                                    int pprr = (int) priseq + 1;
                                                    po.setPrdseq(pprr);
                                                    po.setIdprd(pprr);
                                                    po.setPrdShortName(prdname);
                                                    po.setPrdLongName(prdname);
                                                    // Defaults for imported products: no image, price
                                                    // editing set to no, weight-auto flag 0, zero tax
                                                    // rate and base flag 1.
                                                    po.setPrdImage("");
                                                    po.setPrdPriceEdit("no");
                                                    po.setWeightAuto("0");
                                                    po.setPrdRetailPrice(priceval_d);
                                                    po.setPrdTaxRate(0.00);
                                                    po.setBase("1");

                                                    // Every new product gets the default base unit found
                                                    // or created above.
                                                    po.setBaseUnitType(baseunit);

                                                    po.setCategoryType(myCats);

                                                    DaoService.getInstance(this).executeService("Product", "insert", po, null);

                                                } catch (Exception ase) {
                                                    ase.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ase) {
                                            ase.printStackTrace();
                                        }


                                    }


                                }
                                // Logs the row number and the last values read, including rows
                                // that never reached three cells.
                                System.out.println(myRow.getRowNum() + "=" + catename + "=" + prdname + "=" + priceval);

                            }

                        }


                    } catch (Exception driveException) {
                        driveException.printStackTrace();
                    }

                }
                break;
            case 23:
                if (resultCode == RESULT_OK) {

                    try {
                        Uri fileUri = data.getData();
                        System.out.println("fileUri==" + fileUri.toString());
                        FileUtils fileUtils = new FileUtils(this);
                        // Get the path
                        String filePath = fileUtils.getPath(fileUri);
                        System.out.println("filePath==" + filePath);


                        InputStream myInput;
                        myInput = getContentResolver().openInputStream(fileUri);

                        HSSFWorkbook workbook;
                        try {
                            // HSSFWorkbook parses the older binary xls format and loads it fully
                            // while it is constructed, so closing the stream in finally right
                            // after is enough.
                            workbook = new HSSFWorkbook(myInput);
                        } finally {
                            myInput.close();
                        }
                        // As in the xlsx case, only sheet 0 is read and row 0 is skipped as a
                        // header.
                        HSSFSheet mySheets = workbook.getSheetAt(0);

                        Iterator<Row> rowIter = mySheets.iterator();

                        while (rowIter.hasNext()) {
                            Row myRow = rowIter.next();
                            if (myRow.getRowNum() > 0) {

                                Iterator<Cell> cellIter = myRow.cellIterator();
                                int ClmNum = 0;
                                String catename = "";
                                String prdname = "";
                                String priceval = "";

                                while (cellIter.hasNext()) {
                                    Cell myCell = cellIter.next();

                                    if (ClmNum == 0) {
                                        try {
                                            catename = myCell.toString();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                            catename = "";
                                        }
                                    } else if (ClmNum == 1) {
                                        try {
                                            prdname = myCell.toString();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                            prdname = "";
                                        }
                                    } else if (ClmNum == 2) {
                                        try {
                                            priceval = myCell.toString();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                            priceval = "";
                                        }
                                    }
                                    ClmNum++;

                                    // Same per-cell check, price rounding and find-or-insert steps
                                    // as the xlsx case.
                                    if (catename.length() > 0 && prdname.length() > 0 && priceval.length() > 0) {
                                        DecimalFormat df2 = new DecimalFormat("#0.00");

                                        BaseUnit baseunit = getDefaultBaseunit();
                                        Category myCats = getCategoryOrAdd(catename);
                                        Product objects = new Product();
                                        double priceval_d = 0.00;
                                        try {
                                            priceval_d = Double.parseDouble(priceval);
                                            try {
                                                priceval_d = Double.parseDouble(df2.format(priceval_d));
                                            } catch (Exception err) {
                                                err.printStackTrace();
                                            }
                                        } catch (Exception fse) {
                                            fse.printStackTrace();
                                        }
                                        try {
                                            objects.setPrdLongName(prdname);

                                            ExtraParams ex = getCountProduct();

                                            List<Product> objectsList = (List<Product>) DaoService.getInstance(this).executeService("Product", "find", objects, ex);

                                            int i = objectsList.size();
                                            if (i > 0) {
                                                Product pr = objectsList.get(0);
                                                // Update the read values
                                                pr.setCategoryType(myCats);
                                                pr.setPrdRetailPrice(priceval_d);

                                                pr.setPrdShortName(prdname);
                                                DaoService.getInstance(ProductMain.cont).executeService("Product", "update", pr, null);

                                            } else {
                                                try {
                                                    long priseq = (long) DaoService.getInstance(this).executeService("Product", "count", new Product(), null);


                                                    Product po = new Product();
                                                    // The next id is count plus one here too, shared by
                                                    // sequence and id.
                                                    int pprr = (int) priseq + 1;
                                                    po.setPrdseq(pprr);
                                                    po.setIdprd(pprr);
                                                    po.setPrdShortName(prdname);
                                                    po.setPrdLongName(prdname);
                                                    po.setPrdImage("");
                                                    po.setPrdPriceEdit("no");
                                                    po.setWeightAuto("0");
                                                    po.setPrdRetailPrice(priceval_d);
                                                    po.setPrdTaxRate(0.00);
                                                    po.setBase("1");

                                                    po.setBaseUnitType(baseunit);

                                                    po.setCategoryType(myCats);

                                                    DaoService.getInstance(this).executeService("Product", "insert", po, null);

                                                } catch (Exception ase) {
                                                    ase.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ase) {
                                            ase.printStackTrace();
                                        }

                                    }


                                }
                                System.out.println(myRow.getRowNum() + "=" + catename + "=" + prdname + "=" + priceval);

                            }

                        }


                    } catch (Exception driveException) {
                        driveException.printStackTrace();
                    }

                }
                break;
            case 24:
                if (resultCode == RESULT_OK) {

                    try {
                        Uri fileUri = data.getData();
                        System.out.println("fileUri==" + fileUri.toString());
                        FileUtils fileUtils = new FileUtils(this);
                        // Get the path
                        String filePath = fileUtils.getPath(fileUri);
                        System.out.println("filePath==" + filePath);


                        InputStream in = getContentResolver().openInputStream(fileUri);


                        // InputStreamReader without a charset decodes the file's bytes with the
                        // platform default charset.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        String line;
                        int cnt = 0;

                        // Closing the reader in finally also closes the underlying stream, even
                        // when a line throws.
                        try {
                        while ((line = reader.readLine()) != null) {

                            // Split the line into different tokens (using the comma as a separator).
                            String[] tokens = line.split(",");

                            // Lines are split on every comma with no quote handling;
                            // Drinks,Tea,2.5 gives three tokens, while Drinks,Tea, gives only two
                            // because split drops trailing empty strings, so that line is skipped.
                            // The first line is skipped as a header.
                            if (cnt > 0 && tokens.length >= 3) {
                                // Read the data
                                System.out.println(tokens[0] + "=" + tokens[1] + "=" + tokens[2]);

                                String catename = "";
                                String prdname = "";
                                String priceval = "";
                                // Concatenating onto empty strings copies the tokens as they
                                // stand; surrounding spaces are kept, so " Tea" and "Tea" become
                                // different names.
                                catename = catename + tokens[0];
                                prdname = prdname + tokens[1];
                                priceval = priceval + tokens[2];
                                // An empty leading or middle field, as in ,Tea,2.5, fails this
                                // check and the line is skipped.
                                if (catename.length() > 0 && prdname.length() > 0 && priceval.length() > 0) {
                                    DecimalFormat df2 = new DecimalFormat("#0.00");

                                    BaseUnit baseunit = getDefaultBaseunit();
                                    Category myCats = getCategoryOrAdd(catename);
                                    Product objects = new Product();
                                    double priceval_d = 0.00;
                                    try {
                                        // parseDouble accepts surrounding whitespace, so " 2.5"
                                        // parses; text such as abc leaves the price at 0.00.
                                        priceval_d = Double.parseDouble(priceval);
                                        try {
                                            priceval_d = Double.parseDouble(df2.format(priceval_d));
                                        } catch (Exception err) {
                                            err.printStackTrace();
                                        }
                                    } catch (Exception fse) {
                                        fse.printStackTrace();
                                    }
                                    try {
                                        objects.setPrdLongName(prdname);

                                        ExtraParams ex = getCountProduct();

                                        List<Product> objectsList = (List<Product>) DaoService.getInstance(this).executeService("Product", "find", objects, ex);

                                        int i = objectsList.size();
                                        if (i > 0) {
                                            Product pr = objectsList.get(0);

                                            pr.setCategoryType(myCats);
                                            pr.setPrdRetailPrice(priceval_d);

                                            pr.setPrdShortName(prdname);
                                            DaoService.getInstance(ProductMain.cont).executeService("Product", "update", pr, null);

                                        } else {
                                            try {
                                                long priseq = (long) DaoService.getInstance(this).executeService("Product", "count", new Product(), null);


                                                Product po = new Product();
                                                // With no products stored, the first imported
                                                // product gets id and sequence 1.
                                                int pprr = (int) priseq + 1;
                                                po.setPrdseq(pprr);
                                                po.setIdprd(pprr);
                                                po.setPrdShortName(prdname);
                                                po.setPrdLongName(prdname);
                                                po.setPrdImage("");
                                                po.setPrdPriceEdit("no");
                                                po.setWeightAuto("0");
                                                po.setPrdRetailPrice(priceval_d);
                                                po.setPrdTaxRate(0.00);
                                                po.setBase("1");

                                                po.setBaseUnitType(baseunit);

                                                po.setCategoryType(myCats);

                                                DaoService.getInstance(this).executeService("Product", "insert", po, null);

                                            } catch (Exception ase) {
                                                ase.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ase) {
                                        ase.printStackTrace();
                                    }

                                }


                            }
                            // cnt counts every line read, skipped ones included, so only the very
                            // first line is treated as a header.
                            cnt++;
                        }
                        } finally {
                            reader.close();
                        }

                    } catch (Exception driveException) {
                        driveException.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Finds a category by name, or inserts one and looks it up again to get the stored record. If
     * both lookups come back empty or any call throws, the blank Category created at the start is
     * returned, and callers still attach it to products.
     */
    private Category getCategoryOrAdd(String catename) {
        Category cat = new Category();
        try {
            Category objects = new Category();
            objects.setCategoryName(catename);

            // The result cap is the current category count, so the find may return every category.
            ExtraParams ex = getCountCat();

            List<Category> objectsList = (List<Category>) DaoService.getInstance(this).executeService("Category", "find", objects, ex);

            int i = objectsList.size();
            if (i > 0) {
                cat = objectsList.get(0);

            } else {
                Category po = new Category();
                po.setCategoryName(catename);
                DaoService.getInstance(this).executeService("Category", "insert", po, null);
                // A fresh count is taken after the insert so the cap includes the new row; the
                // second find uses the inserted object as its query.
                ExtraParams ex1 = getCountCat();

                List<Category> objectsList1 = (List<Category>) DaoService.getInstance(this).executeService("Category", "find", po, ex1);

                int i1 = objectsList1.size();
                if (i1 > 0) {
                    cat = objectsList1.get(0);

                }
            }
        } catch (Exception aee) {
            aee.printStackTrace();
        }
        return cat;

    }

    /**
     * Returns the first base unit from an unfiltered find, so whichever unit the DAO lists first
     * becomes the default for new imports; an empty table gets a unit named Pieces inserted and
     * read back. On failure the blank BaseUnit created at the start is returned.
     */
    private BaseUnit getDefaultBaseunit() {
        BaseUnit baseunit = new BaseUnit();
        try {
            ExtraParams ex = getCountBase();

            List<BaseUnit> objectsList = (List<BaseUnit>) DaoService.getInstance(this).executeService("BaseUnit", "find", new BaseUnit(), ex);

            int i = objectsList.size();
            if (i > 0) {
                baseunit = objectsList.get(0);

            } else {
                BaseUnit po = new BaseUnit();
                po.setBaseUnitName("Pieces");
                DaoService.getInstance(this).executeService("BaseUnit", "insert", po, null);
                ExtraParams ex1 = getCountBase();

                List<BaseUnit> objectsList1 = (List<BaseUnit>) DaoService.getInstance(this).executeService("BaseUnit", "find", new BaseUnit(), ex1);

                int i1 = objectsList1.size();
                if (i1 > 0) {
                    baseunit = objectsList1.get(0);

                }
            }
        } catch (Exception aee) {
            aee.printStackTrace();
        }
        return baseunit;

    }

    /**
     * Builds ExtraParams whose max record count equals the current product count; if counting
     * throws, the ExtraParams is returned as constructed.
     */
    private ExtraParams getCountProduct() {
        ExtraParams ex = new ExtraParams();
        try {
            // The count result is cast to Long, so any other return type raises
            // ClassCastException, which the catch logs.
            ex.setMaxrecord((Long) DaoService.getInstance(this).executeService("Product", "count", new Product(), null));
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
        return ex;
    }

    /**
     * Same pattern for base units, used before and after the default-unit insert.
     */
    private ExtraParams getCountBase() {
        ExtraParams ex = new ExtraParams();
        try {
            ex.setMaxrecord((Long) DaoService.getInstance(this).executeService("BaseUnit", "count", new BaseUnit(), null));
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
        return ex;
    }

    /**
     * Same pattern for categories, used by getCategoryOrAdd before and after its insert.
     */
    private ExtraParams getCountCat() {
        ExtraParams ex = new ExtraParams();
        try {
            ex.setMaxrecord((Long) DaoService.getInstance(this).executeService("Category", "count", new Category(), null));
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
        return ex;
    }

    private void deleteCategory(LinearLayout linlaycatreset2) {
        linlaycatreset2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(con);
                builder.setTitle("Delete All Categories!!!");
                builder.setMessage("Are you sure want to delete all of your Category data? All Products also will delete which are connected with Category.\n");

                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Confirming resets categories and then every product, not only the
                        // products linked to a category, as the dialog text warns.
                        DaoService.getInstance(con).executeService("Category", "reset", new Category(), null);
                        DaoService.getInstance(con).executeService("Product", "reset", new Product(), null);

                    }

                });

                // Cancel only closes the dialog; no data changes.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }

                });

                AlertDialog alert = builder.create();

                alert.show();

            }
        });         // end setOnClickListener
    }

    private void deletePrd(LinearLayout linlayprdreset2) {

        linlayprdreset2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(con);
                builder.setTitle("Delete All Products!!!");
                builder.setMessage("Are you sure want to delete all of your products data?\n");

                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {


                        // Only products are reset; categories, base units and sales are left as
                        // they are.
                        DaoService.getInstance(con).executeService("Product", "reset", new Product(), null);


                    }

                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }

                });

                AlertDialog alert = builder.create();

                alert.show();

            }
        });         // end setOnClickListener
    }

    private void deleteSale(LinearLayout linlaysalesreset2) {

        linlaysalesreset2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(con);
                builder.setTitle("Delete All Sales!!!");
                // Three choices: Yes runs reset, No runs clear, Cancel does nothing. In both
                // branches that change data, line items are handled first and then the sales they
                // belong to.
                builder.setMessage("Are you sure?\n\nYes - Reset sequence of your sales data?\nNew Sale will be created from sequence number 1!!!\n\nNo - Reset all of your sales data only?\nNew Sale will be created from continued sequence number!!!");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // remove all sales and restart the sequence
                        DaoService.getInstance(con).executeService("SaleProduct", "reset", new SaleProduct(), null);
                        // Per the dialog text, a reset restarts numbering so the next new sale
                        // gets sequence number 1.
                        DaoService.getInstance(con).executeService("Sale", "reset", new Sale(), null);
                    }

                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        DaoService.getInstance(con).executeService("SaleProduct", "clear", new SaleProduct(), null);
                        // Per the dialog text, clear removes the sales data while numbering of new
                        // sales continues from the last sequence.
                        DaoService.getInstance(con).executeService("Sale", "clear", new Sale(), null);
                    }

                });

                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel closes the dialog and leaves all sales data in place.
                        dialog.dismiss();

                    }

                });

                AlertDialog alert = builder.create();

                alert.show();

            }
        }); // end onClickListener

    }

    /**
     * Back press closes this screen and opens MainActivity, the same as the on-screen back button;
     * the finish call repeats what the default back handling has already started.
     */
    public void onBackPressed() {
        super.onBackPressed();

        finish();

        Intent intent = new Intent(Reset.this,
                MainActivity.class);

        startActivity(intent);
    }

}
