/*
 * Lets a user build an order for the table and customer saved in default shared preferences by
 * tapping product tiles, one category at a time. The category spinner, its previous/next buttons
 * and viewQuickKeys load a category's products into parallel title and image lists, which
 * QuickKeysAdapter shows as a grid. Each tap on a tile adds the product's base quantity to the
 * in-memory cart sbsidlist. The grid, the cart dialog, both share paths and the save path all read
 * that one list, and most loops over it overwrite the scratch field sbsid. The cart dialog lists
 * entries through PrdSellListAdapter with edit and delete. From there the order can be shared as
 * plain text or as a PDF rendered from an HTML asset, or each entry can be inserted as a
 * SaleProductCurrent row through DaoService before control returns to AddCurrentOrder.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Product;
import com.cyralia.tableorderpos.model.SaleProductCurrent;
import com.cyralia.tableorderpos.model.StockBeanSellItemDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductdisplayActivity extends Activity {

    private EditText edtsaleproductsearch;
    private GridView gridViewQuickKeys;

    /**
     * Maps each category name to its Category. loadCategory fills it, and viewQuickKeys reads it
     * to turn the spinner's text back into the product filter. If two categories share a name, the
     * later one wins here, even though the spinner still lists both.
     */
    private Map<String, Category> categoryMap = new HashMap<String, Category>();

    /**
     * Products of the category now shown. Index i matches index i of prdtitles, prdImagePath,
     * quicknames and quickimages, because all of them are filled in the same loop. The list object
     * is replaced on each category load, and the grid adapter holds a reference to it.
     */
    private List<Product> products1 = new ArrayList<Product>();
    private ArrayAdapter<String> adaptersellcategory;
    private Spinner spinsellcategory;
    /**
     * The grid's current adapter. It stays null until the first category is shown, and each
     * refreshQuickKeysGrid replaces it. The cart dialog's edit and delete handlers notify it so
     * that tile quantities follow cart changes.
     */
    private QuickKeysAdapter quickadd;
    /**
     * Copies of prdtitles and prdImagePath that are handed to the grid adapter.
     * refreshQuickKeysGrid rebuilds both on every refresh.
     */
    private List<String> quicknames = new ArrayList<String>();
    private List<String> quickimages = new ArrayList<String>();

    private List<String> prdtitles = new ArrayList<String>();
    private List<String> prdImagePath = new ArrayList<String>();

    private Context cont;

    private TextView txttotalmain;
    /**
     * Currency prefix put in front of every amount on screen and in shares. It is built from the
     * app setting with + "", so a null currency appears as the text null.
     */
    private String currsymbllll;

    /**
     * Two decimals without grouping separators. For example, 7.5 becomes 7.50 and 1234.567 becomes
     * 1234.57.
     */
    private NumberFormat formatter = new DecimalFormat("#0.00");

    /**
     * Bound to the list inside the cart dialog each time that dialog opens. checkOrderDetails
     * needs this field and txttotalcur to be set first.
     */
    private ListView lvprdcurrentorder;

    /**
     * The cart. When an entry is added from the grid, its short name is the key, compared ignoring
     * case. Totals, shares and the final insert all walk this list in order.
     */
    private List<StockBeanSellItemDetail> sbsidlist = new ArrayList<StockBeanSellItemDetail>();
    /**
     * Shared scratch reference. refreshTotal, checkOrderDetails, getView and the click handlers
     * each leave it pointing at the last entry they visited, so it holds no meaning between calls.
     */
    private StockBeanSellItemDetail sbsid = new StockBeanSellItemDetail();

    /**
     * Read once in onCreate. Both values are copied into every new cart entry and into the dialog
     * titles and shared texts.
     */
    private String curnttable = "";
    private String customerName = "";

    private TextView txttotalcur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdisplay);

        // Lifts thread-policy checks, so the DaoService queries, directory creation and file
        // writes in this class can run on the main thread without StrictMode penalties.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        cont = this;
        DaoService.getInstance(this);
        // Loads the settings record with id 1, which supplies only the currency symbol used on
        // this screen.
        AppSetting appsetting = (AppSetting) DaoService.getInstance(this)
                .executeService("AppSetting", "get",
                        new BaseEntity(1L), null);
        currsymbllll = appsetting.getCurrency() + "";

        final ImageView imageBack = (ImageView) findViewById(R.id.imageBack);

        final Button btnprevpage = (Button) findViewById(R.id.btnprevpage);
        final Button btnnextpage = (Button) findViewById(R.id.btnnextpage);

        spinsellcategory = (Spinner) this.findViewById(R.id.spinsellcategory);
        edtsaleproductsearch = (EditText) this
                .findViewById(R.id.edtsaleproductsearch);
        gridViewQuickKeys = (GridView) findViewById(R.id.gridViewQuickKeys);

        txttotalmain = (TextView) findViewById(R.id.txttotal);
        TextView txtmenutitle = (TextView) findViewById(R.id.txtmenutitle);
        Button BTN_checkorder = (Button) findViewById(R.id.BTN_checkorder);

        SharedPreferences sharePrefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // A missing preference yields an empty string. The title then reads " - " with nothing on
        // either side.
        curnttable = sharePrefs.getString(Apputil.PREF_CURRENT_TABLE, "");
        customerName = sharePrefs.getString(Apputil.PREF_CUST_NAME, "");

        try {
            txtmenutitle.setText(curnttable + " - " + customerName);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        // ___________________START__Sell Section____________________________:

        try {
            // If the category query throws, the spinner keeps no adapter. No selection event then
            // fires, and the grid stays empty.
            loadCategory(spinsellcategory);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Every category change runs through here, including the spinner's initial selection.
        // viewQuickKeys reloads the grid, and the arrow buttons hide at the ends. For example,
        // with four categories, lastPosition is 3: position 0 hides previous, and position 3 hides
        // next.
        spinsellcategory
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parentView,
                                               View selectedItemView, final int position, long id) {
                        try {

                            btnprevpage.setVisibility(View.VISIBLE);
                            btnnextpage.setVisibility(View.VISIBLE);

                            spinsellcategory.setSelection(position);

                            viewQuickKeys();

                            int lastPosition = spinsellcategory.getCount() - 1;

                            if (position <= 0) {
                                btnprevpage.setVisibility(View.INVISIBLE);
                            }

                            if (position >= lastPosition) {
                                btnnextpage.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });

        btnprevpage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                btnnextpage.setVisibility(View.VISIBLE);
                btnprevpage.setVisibility(View.VISIBLE);

                // Moves one category back. Both buttons are first made visible, and previous is
                // hidden again once position 0 is reached. For example, going from 1 to 0 reloads
                // the grid and then hides previous.
                int position = spinsellcategory.getSelectedItemPosition();

                if (position <= 0) {
                    btnprevpage.setVisibility(View.INVISIBLE);
                } else {
                    // viewQuickKeys is also called here directly, alongside the selection change,
                    // so the grid is reloaded at least once for this step.
                    position = position - 1;
                    spinsellcategory.setSelection(position);

                    viewQuickKeys();

                    if (position <= 0) {
                        btnprevpage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        btnnextpage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                btnnextpage.setVisibility(View.VISIBLE);
                btnprevpage.setVisibility(View.VISIBLE);

                // Mirror of the previous button. With five categories, stepping from 3 to 4
                // reloads the grid and hides next, because 4 equals lastPosition.
                int position = spinsellcategory.getSelectedItemPosition();
                int lastPosition = spinsellcategory.getCount() - 1;

                if (position >= lastPosition) {
                    btnnextpage.setVisibility(View.INVISIBLE);
                } else {
                    position = position + 1;
                    spinsellcategory.setSelection(position);

                    viewQuickKeys();

                    if (position >= lastPosition) {
                        btnnextpage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        BTN_checkorder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // ########____SHOW__cart DIALOG____########:

                try {
                    // Full-screen cart dialog, built anew on every tap. Its list, total and
                    // buttons are wired to the shared sbsidlist, so edits here change the same
                    // cart the grid shows.
                    final Dialog dlgCart = new Dialog(ProductdisplayActivity.this);
                    dlgCart.getWindow();
                    dlgCart.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dlgCart.setContentView(R.layout.dialog_currentorder);
                    dlgCart.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);

                    try {
                        dlgCart.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        dlgCart.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                    } catch (Exception e) {
                    }

                    ImageView imageBacktttt = (ImageView) dlgCart.findViewById(R.id.imageBacktttt);
                    TextView txtmenutitlettttt = (TextView) dlgCart.findViewById(R.id.txtmenutitlettttt);
                    // Reassigned on every opening, so checkOrderDetails always writes to the
                    // dialog now on screen.
                    txttotalcur = (TextView) dlgCart.findViewById(R.id.txttotalcur);

                    // The back key and outside touches do not close the dialog. Only the back
                    // image, or a successful save that finishes the activity, ends it.
                    dlgCart.setCancelable(false);

                    lvprdcurrentorder = (ListView) dlgCart
                            .findViewById(R.id.lvprdcurrentorder);

                    txtmenutitlettttt.setText(curnttable + " - "
                            + customerName);

                    imageBacktttt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dlgCart.dismiss();
                        }
                    });

                    Button BTN_addorder = (Button) dlgCart
                            .findViewById(R.id.BTN_addorder);

                    Button btnShareorder = (Button) dlgCart
                            .findViewById(R.id.btnShareorder);

                    btnShareorder.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {

                                // The chosen row index selects the path below: 0 for the PDF
                                // rendered from HTML, 1 for plain text.
                                final CharSequence[] items = {"PDF", "Text"};

                                AlertDialog.Builder builder = new AlertDialog.Builder(cont);
                                builder.setTitle("Select Share Type");
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {

                                        if (item == 0) {
                                            try {
                                                String root = "";

                                                try {
                                                    // From API 30 the app-specific Downloads folder is
                                                    // used; older releases use the external storage
                                                    // root. If this lookup throws, root stays empty, and
                                                    // every path below starts at /TableOrderPOS.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                        root = cont.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
                                                    } else {
                                                        root = Environment.getExternalStorageDirectory().toString();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                File mydir = new File(root + "/TableOrderPOS");
                                                mydir.mkdirs();

                                                File mydirs = new File(root + "/TableOrderPOS/" + "CurrentOrder");
                                                mydirs.mkdirs();

                                                // The file name is the table name, a dash, a
                                                // day-month-year_hour-minute-second stamp and .pdf.
                                                // Two shares from the same table within one second
                                                // therefore target the same file.
                                                SimpleDateFormat sdf = new SimpleDateFormat(
                                                        "ddMMyy_HHmmss");
                                                Date resultdate = new Date();
                                                String datertime = sdf.format(resultdate);

                                                String tableSel = curnttable + "-" + datertime;
                                                String fname = tableSel + ".pdf";

                                                // Final so that the share button's listener can pass
                                                // it to createPdf after this handler has returned.
                                                final String pathh = root + "/TableOrderPOS/" + "CurrentOrder/" + fname;

                                                // Preview dialog. It holds the WebView whose
                                                // rendered page is later captured into the PDF.
                                                final Dialog chartdlg = new Dialog(ProductdisplayActivity.this);
                                                chartdlg.getWindow();
                                                chartdlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                chartdlg.setContentView(R.layout.resultchart);
                                                chartdlg.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                                                        LayoutParams.WRAP_CONTENT);
                                                try {
                                                    chartdlg.getWindow().setBackgroundDrawable(
                                                            new ColorDrawable(Color.TRANSPARENT));
                                                    chartdlg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                                                } catch (Exception e) {
                                                }

                                                chartdlg.setCancelable(true);

                                                final WebView webViewresult = (WebView) chartdlg.findViewById(R.id.webViewresult);

                                                webViewresult.getSettings().setJavaScriptEnabled(true);
                                                webViewresult.getSettings().setLoadWithOverviewMode(true);
                                                webViewresult.getSettings().setBuiltInZoomControls(true);
                                                webViewresult.getSettings().setSupportZoom(true);

                                                Button BTN_ShareChart = (Button) chartdlg.findViewById(R.id.BTN_ShareChart);
                                                Button BTN_ChartCancel = (Button) chartdlg.findViewById(R.id.BTN_ChartCancel);

                                                // The template comes from the assets folder. If it
                                                // cannot be read, LoadData returns an empty string,
                                                // and the preview is blank.
                                                String str = LoadData("index.html");

                                                // The preview stamp uses a 12-hour clock with an
                                                // AM/PM marker. The text share below uses a 24-hour
                                                // clock.
                                                SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MM-yy hh:mm:ss aa");
                                                Date resultdate3 = new Date();
                                                String currentDateTimeString = sdf3.format(resultdate3);

                                                String sltable = curnttable + " - " + customerName;

                                                String convertCustomerName = "";
                                                // Uses </br> as the line break because the result is
                                                // placed into HTML.
                                                convertCustomerName = "Table = " + sltable
                                                        + "</br>Date/Time = "
                                                        + currentDateTimeString;

                                                String soldnameitem = "";
                                                String soldqty = "";
                                                String soldtotal = "";
                                                double ordertotal = 0;

                                                // Builds three parallel column strings, one line per
                                                // cart entry. For example, entries with quantities
                                                // 6.0 and 2.0 give the quantity column
                                                // 6.0</br>2.0</br>. The name and total columns grow
                                                // in step.
                                                for (int itempos = 0; itempos < sbsidlist
                                                        .size(); itempos++) {

                                                    StockBeanSellItemDetail sbsiddd = sbsidlist.get(itempos);
                                                    double qtyeeeb = sbsiddd.getSbItemQty();
                                                    String soidnameibtem = sbsiddd
                                                            .getSbItemshortName();
                                                    soldnameitem = soldnameitem + soidnameibtem
                                                            + "</br>";
                                                    soldqty = soldqty + qtyeeeb + "</br>";
                                                    double ittotal = sbsiddd
                                                            .getSbItemTotalPrice();
                                                    soldtotal = soldtotal + currsymbllll
                                                            + formatter.format(ittotal) + "</br>";
                                                    ordertotal = ordertotal + ittotal;

                                                } // end for itempos

                                                // This sum includes every entry total. refreshTotal
                                                // and checkOrderDetails skip totals that are not
                                                // positive, so the totals can differ when such
                                                // entries exist.
                                                String ordertotall = "Order Total = "
                                                        + currsymbllll
                                                        + formatter
                                                        .format(ordertotal);

                                                // String.replace swaps every occurrence of each
                                                // token in the template, so those tokens must appear
                                                // in the template only where the values belong. The
                                                // base URL "./" lets relative references in the page
                                                // resolve.
                                                webViewresult.loadDataWithBaseURL("./", str.replace("cust", convertCustomerName).replace("optr", soldnameitem).replace("accno", soldqty)
                                                                .replace("sucfail", soldtotal).replace("ttljjj", ordertotall),
                                                        "text/html", "UTF-8", null);

                                                BTN_ShareChart
                                                        .setOnClickListener(new OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {
                                                                // The preview is dismissed before the capture. The
                                                                // WebView keeps its loaded page, so the picture can
                                                                // still be drawn.
                                                                chartdlg.dismiss();

                                                                try {
                                                                    Picture picture = webViewresult.capturePicture();
                                                                    int w = picture.getWidth();
                                                                    int h = picture.getHeight();
                                                                    System.out.println("w=" + w + ", h=" + h);
                                                                    // One full-size ARGB_8888 bitmap uses four bytes per
                                                                    // pixel. A 1080 by 2000 capture therefore takes
                                                                    // 8,640,000 bytes. A zero width or height makes
                                                                    // createBitmap throw, and that lands in the catch
                                                                    // below.
                                                                    Bitmap pictureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                                                    Canvas canvas = new Canvas(pictureBitmap);
                                                                    picture.draw(canvas);
                                                                    // Height is passed before width, matching
                                                                    // createPdf's parameter order contentHeight,
                                                                    // contentWidth.
                                                                    createPdf(pictureBitmap, pathh, chartdlg, h, w);
                                                                } catch (Exception e) {
                                                                    System.out.println("error in cpmpress bitmap");
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        });

                                                BTN_ChartCancel
                                                        .setOnClickListener(new OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {

                                                                chartdlg.dismiss();
                                                            }
                                                        });

                                                chartdlg.show();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (item == 1) {
                                            try {

                                                // Plain-text variant. Each entry contributes an item
                                                // line with the unit price and a quantity line with
                                                // its total, separated by dashed lines.
                                                SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
                                                Date resultdate3 = new Date();
                                                String currentDateTimeString = sdf3.format(resultdate3);

                                                String sltable = curnttable + " - " + customerName;
                                                String customernametxt = "";

                                                customernametxt = customernametxt+ "Table = " + sltable
                                                        + "\nDate/Time = "
                                                        + currentDateTimeString;

                                                customernametxt = customernametxt + "\n-------------------------\n";

                                                StockBeanSellItemDetail sbsiddd;
                                                double ordertotal = 0;

                                                try {

                                                    for (int itempos = 0; itempos < sbsidlist.size(); itempos++) {
                                                        sbsiddd = sbsidlist.get(itempos);

                                                        double qtyeeeb = sbsiddd.getSbItemQty();
                                                        String soidnameibtem = sbsiddd.getSbItemshortName();
                                                        // For an entry named Tea with unit price 20, the
                                                        // line reads Item : Tea @ 20.00, prefixed by the
                                                        // currency, followed by a newline.
                                                        customernametxt = customernametxt + "Item : "+ soidnameibtem+ " @ " + currsymbllll + formatter.format(sbsiddd.getSbItemPrice())+ "\n";

                                                        double ittotal = sbsiddd.getSbItemTotalPrice();

                                                        customernametxt = customernametxt + "Qty : "+ qtyeeeb + " Total = " + currsymbllll+ formatter.format(ittotal) + "\n------------------------\n";
                                                        ordertotal = ordertotal + ittotal;
                                                    }

                                                    customernametxt = customernametxt + "Order Total = " + currsymbllll + formatter.format(ordertotal);

                                                    // ACTION_SEND with text/plain lets any installed app
                                                    // that accepts shared text receive the order. The
                                                    // chooser lets the user pick one each time.
                                                    Intent shareIntent = new Intent();
                                                    shareIntent.setAction(Intent.ACTION_SEND);
                                                    shareIntent.setType("text/plain");
                                                    shareIntent.putExtra(Intent.EXTRA_TEXT, customernametxt);
                                                    startActivity(Intent.createChooser(shareIntent, "Share with..."));

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }





                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();




                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Saves the cart. Each entry is copied into a new SaleProductCurrent row and
                    // inserted through DaoService, and then the activity hands over to
                    // AddCurrentOrder.
                    BTN_addorder.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            try {

                                // An empty cart only shows an alert, and nothing is stored.
                                if (sbsidlist.size() > 0) {

                                    for (int itempos = 0; itempos < sbsidlist
                                            .size(); itempos++) {

                                        SaleProductCurrent spc = new SaleProductCurrent();

                                        // Reuses the shared sbsid field as the loop variable, so
                                        // it points at the last entry after the loop.
                                        sbsid = sbsidlist.get(itempos);

                                        spc.setItemName(sbsid
                                                .getSbItemshortName());
                                        spc.setItemLongName(sbsid
                                                .getSbItemLongName());

                                        spc.setItemQty(sbsid.getSbItemQty());
                                        spc.setItemPrice(sbsid
                                                .getSbItemPrice());

                                        // If reading the main price throws, the unit price is
                                        // stored in its place.
                                        try {
                                            spc.setItemmainprice(sbsid
                                                    .getPricemain());
                                        } catch (Exception e) {
                                            spc.setItemmainprice(sbsid
                                                    .getSbItemPrice());
                                        }

                                        spc.setTablecaptain(sbsid
                                                .getTableCaptain());
                                        spc.setTablename(sbsid.getTableNo());
                                        spc.setTablestatus(sbsid
                                                .getTableStatus());

                                        spc.setItemTaxTtl(sbsid
                                                .getSbItemTaxTotal());
                                        spc.setItemTax(sbsid.getSbItemTax());
                                        spc.setItemTtlPrice(sbsid
                                                .getSbItemTotalPrice());

                                        String catename = sbsid
                                                .getCategoryName();
                                        spc.setCategoryName(catename);

                                        spc.setItemCodenm(sbsid.getItemcode());
                                        spc.setBaseunitName(sbsid
                                                .getBaseunitName());

                                        // A non-empty category name is resolved to its stored
                                        // Category, so the row links to it. A null name throws
                                        // here, which the outer catch absorbs after the earlier
                                        // rows are already inserted.
                                        if (catename.length() > 0) {

                                            // The category count is used as the record limit, so
                                            // the find below returns every match.
                                            long count = (Long) DaoService
                                                    .getInstance(cont)
                                                    .executeService(
                                                            "Category",
                                                            "count",
                                                            new Category(),
                                                            null);

                                            ExtraParams extra = new ExtraParams();
                                            extra.setMaxrecord(count);

                                            Category search = new Category();
                                            search.setCategoryName(catename);

                                            List<Category> res = (List<Category>) DaoService
                                                    .getInstance(cont)
                                                    .executeService("Category",
                                                            "find", search,
                                                            extra);

                                            // When no stored category has the name, the search
                                            // object itself, which holds only the name, is linked
                                            // instead.
                                            Category resultcatt = search;

                                            if (res.size() > 0) {
                                                resultcatt = res
                                                        .get(0);
                                            }

                                            spc.setCatForeign(resultcatt);
                                        }

                                        // One insert per entry, with no grouping into one
                                        // transaction here. If a later entry throws, earlier
                                        // inserts remain, and the toast and navigation are
                                        // skipped.
                                        DaoService
                                                .getInstance(cont)
                                                .executeService(
                                                        "SaleProductCurrent",
                                                        "insert", spc, null);

                                    } // end for
                                    Toast.makeText(cont, "Successfully Saved.",
                                            Toast.LENGTH_LONG).show();

                                    // finish comes before startActivity, so AddCurrentOrder opens
                                    // on top while this screen is removed from the back stack.
                                    finish();

                                    Intent n = new Intent(
                                            ProductdisplayActivity.this,
                                            AddCurrentOrder.class);
                                    startActivity(n);

                                } else {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(cont);

                                    alertDialog.setTitle("Sorry!!!");
                                    alertDialog.setMessage("There is no any Item for Order.");

                                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    alertDialog.show();
                                }

                            } catch (Exception exx) {
                                exx.printStackTrace();
                            }
                        }
                    }); // end method

                    try {
                        // Fills the list and total before the dialog is shown. This needs
                        // lvprdcurrentorder and txttotalcur, which are assigned above.
                        checkOrderDetails();
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }

                    dlgCart.show();

                    // ##########______END_____cart DIALOG________#############

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Leaves through the same route as onBackPressed: finish, then open AddCurrentOrder.
        imageBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                Intent n6 = new Intent(ProductdisplayActivity.this,
                        AddCurrentOrder.class);
                startActivity(n6);
            }
        });

        // ___________________END__Sell Section____________________________:

    }

    /**
     * Reads an asset into a string. The buffer is sized by available(), filled with one read, and
     * decoded with the platform default charset. Any failure is printed, and an empty string is
     * returned.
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
     * Writes a single-page PDF of the captured bitmap to path, then offers it through the share
     * chooser. If the write fails, the error is shown, the partial file is removed and nothing is
     * shared.
     */
    private void createPdf(Bitmap bmp, String path, Dialog chartdlg,
                           int contentHeight, int contentWidth) {

        try {


            PdfDocument pdfDocument = new PdfDocument();
            // The page size in PDF points equals the captured picture's pixel size, so one pixel
            // maps to one point on the single page, numbered 1.
            PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(contentWidth, contentHeight, 1).create();
            PdfDocument.Page myPage = pdfDocument.startPage(myPageInfo);

            // draw something on the page
            Canvas canvas = myPage.getCanvas();

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // Fills the page with white first, so transparent areas of the capture print white.
            canvas.drawPaint(paint);


            // The bitmap is scaled to the page size. Because the caller passes the picture's own
            // size, the result has the same dimensions as the capture.
            bmp = Bitmap.createScaledBitmap(bmp, contentWidth, contentHeight, true);

            canvas.drawBitmap(bmp, 0, 0, null);

            // finish the page
            pdfDocument.finishPage(myPage);


            // write the document content
            File mpath = new File(path);

            // Only errors raised while writing reach this inner catch. Those errors close the
            // document and delete the file, so no partial PDF is left for sharing.
            try {
                FileOutputStream fos = new FileOutputStream(mpath);
                try {
                    pdfDocument.writeTo(fos);
                } finally {
                    fos.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                Toast.makeText(this, "Something wrong: " + ee.toString(), Toast.LENGTH_LONG).show();
                pdfDocument.close();
                mpath.delete();
                return;
            }

            // close the document
            pdfDocument.close();
            Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();

            chartdlg.dismiss();
            if (mpath.exists()) {

                // create new Intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // FLAG_ACTIVITY_NEW_TASK is set on the send intent before it is wrapped by the
                // chooser.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // generate a content URI for the file through the app's FileProvider
                Uri uri = FileProvider.getUriForFile(ProductdisplayActivity.this, "com.cyralia.tableorderpos.provider", mpath);

                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("application/pdf");

                startActivity(Intent.createChooser(shareIntent, "Share with..."));

            } else {
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ee1) {
            ee1.printStackTrace();
            Toast.makeText(this, "Something wrong: " + ee1.toString(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Rebinds the cart list and recomputes the dialog's total. The edit, delete and dialog-open
     * paths call it after every cart change.
     */
    private void checkOrderDetails() {

        try {

            // A new adapter is created on each call. It holds the same sbsidlist object, not a
            // copy, so later changes show after the next notify.
            PrdSellListAdapter srtAdapterSell1 = new PrdSellListAdapter(cont,
                    sbsidlist);

            lvprdcurrentorder.setAdapter(srtAdapterSell1);
            srtAdapterSell1.notifyDataSetChanged();

            double tottt = 0;

            for (int itempos = 0; itempos < sbsidlist.size(); itempos++) {

                sbsid = sbsidlist.get(itempos);

                double itemtotall = sbsid.getSbItemTotalPrice();

                // Only positive totals count. For example, entry totals of 120, 0 and 45.5 give
                // Current Order Total = 165.50, with the currency before the amount.
                if (itemtotall > 0) {
                    tottt = tottt + itemtotall;
                }
            }

            txttotalcur.setText("Current Order Total = " + currsymbllll
                    + formatter.format(tottt));

        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    /**
     * Row adapter for the cart dialog. Each row shows the name, unit price, quantity and total of
     * one sbsidlist entry, with buttons to edit the quantity or remove the entry.
     */
    private class PrdSellListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<StockBeanSellItemDetail> data2;

        public PrdSellListAdapter(Context contexx,
                                  List<StockBeanSellItemDetail> data22) {
            inflater = LayoutInflater.from(contexx);
            this.data2 = data22;
        }

        @Override
        public int getCount() {
            // Row count follows the shared cart list, so removals elsewhere change it on the next
            // notify.
            return data2.size();
        }

        @Override
        public String getItem(int position) {
            // getItem returns null and getItemId returns the position. Callers must read rows from
            // the cart list by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            public TextView textslsitemname;
            public TextView textslssingleprice;
            public TextView textslsqty;
            public TextView textslstotalprice;

            public TextView text1;
            public TextView text2;
            public TextView text3;

            public LinearLayout linlayeditqty;

            public Button buttonslsedit;
            public Button buttonslsdelete;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder = null;

            // Inflates and looks up child views only when no recycled row is offered. A recycled
            // row's holder comes back from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.currentsellprdlist,
                        null);
                holder = new ViewHolder();

                holder.textslsitemname = (TextView) convertView
                        .findViewById(R.id.textslsitemname);
                holder.textslssingleprice = (TextView) convertView
                        .findViewById(R.id.textslssingleprice);
                holder.textslsqty = (TextView) convertView
                        .findViewById(R.id.textslsqty);
                holder.textslstotalprice = (TextView) convertView
                        .findViewById(R.id.textslstotalprice);

                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.text3 = (TextView) convertView.findViewById(R.id.text3);

                holder.linlayeditqty = (LinearLayout) convertView
                        .findViewById(R.id.linlayeditqty);

                holder.buttonslsedit = (Button) convertView
                        .findViewById(R.id.buttonslsedit);
                holder.buttonslsdelete = (Button) convertView
                        .findViewById(R.id.buttonslsdelete);

                convertView.setTag(holder); // Save the holder with the view
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A local that shadows the field sbsid. The row's listeners capture this entry.
            final StockBeanSellItemDetail sbsid = data2.get(position);

            holder.textslsitemname.setText("" + sbsid.getSbItemshortName());

            String prctxt = currsymbllll
                    + formatter.format(sbsid.getSbItemPrice());
            holder.textslssingleprice.setText(prctxt);

            holder.textslsqty.setText("" + sbsid.getSbItemQty());

            String totprctxt = currsymbllll
                    + formatter.format(sbsid.getSbItemTotalPrice());
            holder.textslstotalprice.setText(totprctxt);

            holder.buttonslsedit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    double qtyyy = sbsid.getSbItemQty();
                    double prrrr = sbsid.getSbItemPrice();
                    // The unit price and product row id are captured at click time. A save then
                    // uses this price, not one reread from the entry.
                    final int itemcodm = sbsid.getSbItemprid();

                    AlertDialog.Builder alert = new AlertDialog.Builder(cont);
                    alert.setTitle("Edit Item Quantity");

                    final EditText input = new EditText(cont);
                    alert.setView(input);
                    input.setSelectAllOnFocus(true);
                    // Allows digits and one decimal point but no minus sign, which keeps negative
                    // quantities out of the field.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    // Prefilled with the current quantity as Java prints a double, for example
                    // 6.0. setSelectAllOnFocus lets typing replace it.
                    input.setText("" + qtyyy);

                    // qty and ttl live in this listener, which is new for each dialog. They start
                    // at 0 for every edit.
                    alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        double qty = 0;
                        double ttl = 0;

                        public void onClick(DialogInterface dialog, int whichButton) {
                            String qtyvv = input.getText().toString().trim();

                            if (qtyvv.length() > 0) {

                                try {
                                    // On a parse failure, qty stays 0. That shows both this toast
                                    // and the zero-quantity toast below, and the entry is left
                                    // unchanged.
                                    qty = Double.parseDouble(qtyvv);
                                } catch (Exception e) {
                                    Toast.makeText(cont, "You Enter Invalid Formate!!!", Toast.LENGTH_LONG).show();
                                }

                                if (qty > 0) {
                                    // The new total is the typed quantity times the captured unit
                                    // price. For example, 3.5 at 20 gives 70.
                                    ttl = qty * prrrr;

                                    for (int itempos = 0; itempos < sbsidlist.size(); itempos++) {
                                        StockBeanSellItemDetail sbsidd = sbsidlist.get(itempos);
                                        String idsb = sbsidd.getSbItemprid() + "";

                                        // Compares the entry's product row id with this row's.
                                        // Only the first match is updated.
                                        if (idsb.equalsIgnoreCase(itemcodm + "")) {
                                            sbsidd.setSbItemQty(qty);
                                            sbsidd.setSbItemTotalPrice(ttl);
                                            break;
                                        }

                                    }

                                    // Refreshes both the dialog list and the grid tiles, because
                                    // both show the same entries.
                                    try {
                                        checkOrderDetails();
                                        quickadd.notifyDataSetChanged();
                                    } catch (Exception eee) {
                                        eee.printStackTrace();
                                    }

                                } else {
                                    Toast.makeText(cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(cont, "Qantity Field can not be blank.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Canceled.
                            dialog.dismiss();
                        }
                    });

                    alert.show();

                }
            });

            // Removes the entry by its product row id, then refreshes the dialog total and the
            // grid tiles.
            holder.buttonslsdelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    final int itemcodm = sbsid.getSbItemprid();

                    for (int itempos = 0; itempos < sbsidlist.size(); itempos++) {
                        StockBeanSellItemDetail sbsidd = sbsidlist.get(itempos);
                        String idsb = sbsidd.getSbItemprid() + "";

                        // Removes only the first entry whose product row id equals this row's.
                        if (idsb.equalsIgnoreCase(itemcodm + "")) {
                            sbsidlist.remove(itempos);
                            break;
                        }

                    }
                    try {
                        checkOrderDetails();
                        quickadd.notifyDataSetChanged();
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Fills the spinner with every stored category, in the order the find returns them. The
     * category count serves as the record limit, so all of them are fetched.
     */
    private void loadCategory(Spinner spinn) {

        long count = (Long) DaoService.getInstance(cont).executeService(
                "Category", "count", new Category(), null);
        ExtraParams extra = new ExtraParams();
        extra.setMaxrecord(count);

        List<Category> res = (List<Category>) DaoService.getInstance(cont)
                .executeService("Category", "find", new Category(), extra);

        List<String> categoryStr = new ArrayList<String>();

        // Names go to the spinner, and name-to-object pairs go to categoryMap. viewQuickKeys turns
        // the selected name back into its Category through the map.
        for (Category category : res) {

            categoryStr.add(category.getCategoryName());
            categoryMap.put(category.getCategoryName(), category);
        }

        adaptersellcategory = new ArrayAdapter<String>(cont,
                R.layout.custom_spinner_list, categoryStr);
        adaptersellcategory
                .setDropDownViewResource(R.layout.customer_spinner);
        spinn.setAdapter(adaptersellcategory);
        adaptersellcategory.notifyDataSetChanged();

    }

    /**
     * Reloads the grid for the selected category. It clears the four parallel lists, fetches the
     * category's products with the sequence service, builds image paths and titles, and then
     * rebuilds the adapter.
     */
    private void viewQuickKeys() {

        prdtitles.clear();
        prdImagePath.clear();
        quicknames.clear();
        quickimages.clear();

        // getSelectedItem is null when the spinner has no items, and toString then throws. Callers
        // wrap this method in try blocks.
        String catname = spinsellcategory.getSelectedItem().toString().trim();

        if (catname.length() > 0) {

            // The product count across all categories is the record limit, so the filtered query
            // is never cut short.
            long count = (Long) DaoService.getInstance(cont).executeService(
                    "Product", "count", new Product(), null);

            ExtraParams extra = new ExtraParams();
            extra.setMaxrecord(count);

            Product osis = new Product();
            // The filter is the Category object from categoryMap. A name that is missing from the
            // map gives a null category.
            osis.setCategoryType(categoryMap.get(catname));

            products1 = (List<Product>) DaoService.getInstance(cont)
                    .executeService("Product", "sequence", osis, extra);

            // Uses the same storage root choice as the PDF path. Images live in the Images folder
            // under TableOrderPOS, which is created here if absent.
            String root = "";

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    root = cont.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
                } else {
                    root = Environment.getExternalStorageDirectory().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            File mydir = new File(root + "/TableOrderPOS");
            mydir.mkdirs();

            File mydirchild2 = new File(root + "/TableOrderPOS/" + "Images");
            mydirchild2.mkdirs();

            String imagePath = root + "/TableOrderPOS/" + "Images/";

            for (Product prdt : products1) {
                String imagePathh = prdt.getPrdImage();

                if (imagePathh.length() > 0) {
                    // prdImagePath and prdtitles are filled together, so index i in both lists
                    // matches products1.get(i).
                    // A picture picked in ProductSetting is stored by its absolute path; a bundled
                    // one by its name in Images.
                    prdImagePath.add(imagePathh.startsWith("/") ? imagePathh : imagePath + imagePathh);
                } else {
                    // The placeholder text No Image has 8 characters. The grid's length check of
                    // more than 10 therefore hides the image for it.
                    prdImagePath.add("No Image");
                }
                prdtitles.add(prdt.getPrdShortName());
            }// end for

            // Runs only after the lists are refilled, because the grid's rows are indexed into
            // them.
            refreshQuickKeysGrid();

        } else {
            // Reached when the selected category name trims to empty. The grid lists were already
            // cleared but not rebound, so the previous adapter stays attached.
            Toast.makeText(cont,
                    "Sorry!!!\n\nThere is no any Category selected.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies titles and image paths into the lists the adapter reads, then installs a new adapter
     * over them and products1.
     */
    private void refreshQuickKeysGrid() {

        quicknames.clear();
        quickimages.clear();

        // Any exception here is dropped without output. The grid keeps whatever adapter it had
        // before.
        try {

            // Reads both parallel lists at the same index. Their sizes match because viewQuickKeys
            // adds to each once per product.
            for (int pp = 0; pp < prdtitles.size(); pp++) {
                String qname = prdtitles.get(pp);

                String qimage = prdImagePath.get(pp);
                quickimages.add(qimage);
                quicknames.add(qname);

            }

            // Replacing quickadd means later notifyDataSetChanged calls from any handler reach
            // this newest adapter.
            quickadd = new QuickKeysAdapter(cont, quicknames, quickimages,
                    products1);
            gridViewQuickKeys.setAdapter(quickadd);
            quickadd.notifyDataSetChanged();

        } catch (Exception e) {
        }
    }

    /**
     * Grid adapter for one category's tiles. Each tile shows a product's price, base and unit, its
     * cart quantity and total, and an optional image. Tapping a tile adds the base quantity to the
     * cart, and a clear button removes the product's entry.
     */
    private class QuickKeysAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> dataQuickKeys;
        private List<String> imageQuickKeys;
        private List<Product> productslist;
        private Context cont1;

        public QuickKeysAdapter(Context contextt, List<String> dataQuickKeys,
                                List<String> imageQuickKeys, List<Product> productslist) {
            this.cont1 = contextt;
            this.dataQuickKeys = dataQuickKeys;
            this.imageQuickKeys = imageQuickKeys;
            this.productslist = productslist;

            inflater = (LayoutInflater) cont1
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            System.out.println("productslist==" + productslist.size());
            System.out.println("dataQuickKeys==" + dataQuickKeys.size());
        }

        @Override
        public int getCount() {
            // Counts the titles. Rows are also indexed into productslist and imageQuickKeys, which
            // have the same size because they are built together.
            return dataQuickKeys.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        private class ViewHolder {
            private TextView txtview;
            private ImageView imgview;

            public LinearLayout linlaimage;
            public LinearLayout linlaymainqk;

            public TextView txtqkprice;
            public TextView txtqkbase;
            public TextView txtqkbaseunit;
            public TextView txtqkqty;
            public TextView textx;
            public TextView txtqkprdprice;
            public TextView txtqkequal;
            public TextView txtqkbtntotal;

            public Button btnqkcleare;
            public Button btnqkinfo;
        }

        /**
         * qty and ttl are shared by every row of this adapter. getView resets qty to 0 before each
         * bind, and the clear handler sets both to 0.
         */
        private double qty = 0;
        private double ttl = 0;
        private double priceff = 0;
        private int[] img = {R.drawable.noimages};

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View v = convertView;
            ViewHolder viewHolder = null;
            // A row view is inflated only when no recycled one is given. The holder is stored in
            // the tag for reuse.
            if (v == null) {

                v = inflater.inflate(R.layout.gridimagetext, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.imgview = (ImageView) v.findViewById(R.id.imgGrid);
                viewHolder.linlaimage = (LinearLayout) v
                        .findViewById(R.id.linlaimage);

                viewHolder.linlaymainqk = (LinearLayout) v
                        .findViewById(R.id.linlaymainqk);

                viewHolder.txtview = (TextView) v.findViewById(R.id.txtTitle);

                viewHolder.txtqkprice = (TextView) v
                        .findViewById(R.id.txtqkprice);
                viewHolder.txtqkbase = (TextView) v
                        .findViewById(R.id.txtqkbase);
                viewHolder.txtqkbaseunit = (TextView) v
                        .findViewById(R.id.txtqkbaseunit);

                viewHolder.txtqkqty = (TextView) v.findViewById(R.id.txtqkqty);
                viewHolder.textx = (TextView) v.findViewById(R.id.textx);

                viewHolder.txtqkprdprice = (TextView) v
                        .findViewById(R.id.txtqkprdprice);
                viewHolder.txtqkequal = (TextView) v
                        .findViewById(R.id.txtqkequal);
                viewHolder.txtqkbtntotal = (TextView) v
                        .findViewById(R.id.txtqkbtntotal);

                viewHolder.btnqkcleare = (Button) v
                        .findViewById(R.id.btnqkcleare);
                viewHolder.btnqkinfo = (Button) v.findViewById(R.id.btnqkinfo);

                v.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder holder = viewHolder;

            final Product prd = productslist.get(position);

            final String dd = dataQuickKeys.get(position);

            // The headline price is the retail price for one base quantity. The line below it
            // shows the per-unit price.
            holder.txtqkprice.setText("" + currsymbllll
                    + formatter.format(prd.getPrdRetailPrice()));

            holder.txtqkbase.setText("" + prd.getBase());

            if (prd.getBaseUnitType() != null) {
                holder.txtqkbaseunit.setText(" "
                        + prd.getBaseUnitType()
                        .getBaseUnitName());
            }

            // **********___Qty_Price_Total_Display_Started____********:

            try {

                // Paths of 10 characters or fewer, such as the No Image placeholder, hide the
                // image.
                if (imageQuickKeys.get(position).length() > 10) {
                    holder.imgview.setVisibility(View.VISIBLE);

                    // decodeFile returns null when the file is missing or unreadable.
                    // createScaledBitmap then throws, and the catch hides the image. Every shown
                    // image is squeezed to 180 by 180 pixels without filtering.
                    holder.imgview.setImageBitmap(Bitmap
                            .createScaledBitmap(BitmapFactory
                                            .decodeFile(imageQuickKeys
                                                    .get(position)), 180,
                                    180, false));
                } else {
                    holder.imgview.setVisibility(View.GONE);
                }

            } catch (Exception eqqqq) {
                holder.imgview.setVisibility(View.GONE);
            }

            holder.txtview.setText(dd);

            // Starts every bind from an empty-cart display, so a recycled row never keeps another
            // product's quantity.
            qty = 0;
            // The base is stored as text and parsed on every bind. For example, retail 120 with
            // base "6" gives a unit price of 20. Text that is not numeric throws
            // NumberFormatException.
            double price = (prd.getPrdRetailPrice() * 1) / Double.parseDouble(prd.getBase());
            holder.txtqkprdprice.setText("" + currsymbllll + formatter.format(price));
            holder.txtqkqty.setText("" + qty);
            ttl = qty * price;

            holder.txtqkbtntotal.setText(currsymbllll + formatter.format(ttl));

            // If a cart entry has this product's short name, ignoring case, the row shows its
            // figures instead. With unit price 20 and base "6", the headline becomes 120. With
            // quantity 12.0, the total becomes 240.
            if (sbsidlist.size() > 0) {

                for (int itempos = 0; itempos < sbsidlist.size(); itempos++) {

                    sbsid = sbsidlist.get(itempos);

                    if (sbsid.getSbItemshortName().equalsIgnoreCase(prd.getPrdShortName())) {

                        double price1 = sbsid.getSbItemPrice();
                        double price2 = (price1 * 1) * Double.parseDouble(prd.getBase());
                        holder.txtqkprice.setText(currsymbllll + formatter.format(price2));

                        price = price1;
                        holder.txtqkprdprice.setText(currsymbllll + formatter.format(price1));
                        holder.txtqkqty.setText("" + sbsid.getSbItemQty());

                        ttl = sbsid.getSbItemQty() * price;

                        holder.txtqkbtntotal.setText(currsymbllll + formatter.format(ttl));

                        if (sbsid.getSbItemQty() > 0) {
                            holder.linlaymainqk
                                    .setBackgroundResource(R.color.color_three);
                        }
                    }
                }
            }

            // Runs on every row bind, so the main total is recomputed whenever the grid rebinds,
            // including after each notifyDataSetChanged.
            refreshTotal();

            // Builds a multi-line summary of the product. The unit name falls back to empty when
            // no base unit is set.
            holder.btnqkinfo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    String ppid = "Product ID : " + prd.getIdprd();
                    String ppshrt = "Short Name : " + prd.getPrdShortName();
                    String pplong = "Long Name : " + prd.getPrdLongName();
                    // Expects the category to be set. A null category makes this click throw.
                    String ppcate = "Category : "
                            + prd.getCategoryType().getCategoryName();
                    String unitName = prd.getBaseUnitType() != null
                            ? prd.getBaseUnitType().getBaseUnitName() : "";
                    String ppbaseunit = "Base Unit : "
                            + unitName;

                    String ppprice = "Price : " + currsymbllll
                            + prd.getPrdRetailPrice().toString() + "@"
                            + unitName;

                    String fullinfo = ppid + "\n" + ppshrt + "\n" + pplong
                            + "\n" + ppcate + "\n" + ppbaseunit + "\n" + ppprice;

                    AlertDialog.Builder alert = new AlertDialog.Builder(cont);
                    alert.setTitle("Product Info");
                    alert.setMessage("" + fullinfo);
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            });

            // Resets the tile to an empty state and drops the product's entries from the cart,
            // matching the short name ignoring case. The main total is updated after each removal.
            holder.btnqkcleare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    String btnname = prd.getPrdShortName();

                    holder.linlaymainqk.setBackgroundResource(R.color.white_dull);

                    qty = 0;
                    ttl = 0;

                    holder.txtqkqty.setText("" + qty);
                    holder.txtqkbtntotal.setText(currsymbllll + ttl);

                    for (int itempos = 0; itempos < sbsidlist.size(); itempos++) {

                        sbsid = sbsidlist.get(itempos);

                        if (sbsid.getSbItemshortName().equalsIgnoreCase(
                                btnname)) {
                            sbsidlist.remove(itempos);
                            refreshTotal();

                        }
                    }
                }
            });

            // Sets the tile color from the quantity text just written, not from earlier color
            // calls. A recycled row is therefore highlighted only when this product's quantity is
            // above 0.
            String qtytxttt = holder.txtqkqty.getText().toString().trim();

            double qqty = 0;

            try {
                qqty = Double.parseDouble(qtytxttt);
            } catch (Exception ee) {
            }

            if (qqty > 0) {
                holder.linlaymainqk.setBackgroundResource(R.color.color_three);
            } else {
                holder.linlaymainqk.setBackgroundResource(R.color.white_dull);
            }

            // The image area and the whole tile get separate listeners with the same arguments, so
            // a tap on either adds one base quantity.
            holder.linlaimage.setOnClickListener(new OnClickQuickKeys(dd, holder.linlaymainqk,
                    holder.txtqkqty, holder.txtqkbtntotal, qty, prd));

            holder.linlaymainqk.setOnClickListener(new OnClickQuickKeys(dd, holder.linlaymainqk,
                    holder.txtqkqty, holder.txtqkbtntotal, qty, prd));

            return v;
        }

        /**
         * Click handler for one tile. It holds that tile's views and product, so a tap updates the
         * tile in place and then creates or updates the product's cart entry.
         */
        class OnClickQuickKeys implements OnClickListener {
            private double qty2 = 0;

            private double price2 = 0;

            private double pricemain = 0;

            private String btnname;

            private LinearLayout linlaymainqk2;
            private TextView txtqkqty2;
            private TextView txtqkbtntotal2;

            private Product prd2;

            public OnClickQuickKeys(String btnname, LinearLayout linlaymainqk2,
                                    TextView txtqkqty2, TextView txtqkbtntotal2, Double qty,
                                    Product prd2) {

                this.btnname = btnname;
                this.linlaymainqk2 = linlaymainqk2;
                this.txtqkqty2 = txtqkqty2;
                this.txtqkbtntotal2 = txtqkbtntotal2;
                // The quantity given here is overwritten on every click with the value read from
                // the tile's quantity text.
                this.qty2 = qty;
                this.prd2 = prd2;
            }

            @Override
            public void onClick(View v) {

                System.out.println("Click by OnClickQuickKeys=========");

                String prcedt = prd2.getPrdPriceEdit();
                System.out.println("prcedt==" + prcedt + ",name=="
                        + prd2.getPrdShortName());

                // Always takes the fixed-price path. The price-edit value is only printed.
                methodwithoutpriceedit();
            }

            // **********__without_price_edit _STARTED__*****//

            private void methodwithoutpriceedit() {

                linlaymainqk2.setBackgroundResource(R.color.color_three);

                // Adds one base quantity to what the tile shows. For example, with base "6", the
                // first tap turns 0.0 into 6.0, and the next tap turns 6.0 into 12.0.
                qty2 = Double.parseDouble(txtqkqty2.getText().toString()
                        .trim())
                        + Double.parseDouble(prd2.getBase());
                // Unit price is retail divided by base, for example 120 over 6 gives 20. pricemain
                // gets the same value and is stored separately on the entry.
                price2 = (prd2.getPrdRetailPrice() * 1)
                        / Double.parseDouble(prd2.getBase());

                pricemain = (prd2.getPrdRetailPrice() * 1)
                        / Double.parseDouble(prd2.getBase());

                // The line total is the new quantity times the unit price, for example 12.0 times
                // 20 gives 240.
                double subtotal = qty2 * price2;
                double itemTax = prd2.getPrdTaxRate();

                txtqkqty2.setText("" + qty2);
                txtqkbtntotal2.setText(currsymbllll
                        + formatter.format(subtotal));

                // An existing entry with the same short name, ignoring case, is updated in place,
                // and only the first match is used. Otherwise a new entry is added.
                if (sbsidlist.size() > 0) {

                    for (int itempos = 0; itempos < sbsidlist.size(); itempos++) {

                        sbsid = sbsidlist.get(itempos);

                        if (sbsid.getSbItemshortName().equalsIgnoreCase(
                                btnname)) {

                            sbsid.setSbItemQty(qty2);
                            sbsid.setSbItemTotalPrice(subtotal);
                            sbsid.setSbItemPrice(price2);

                            sbsid.setPricemain(pricemain);

                            quickadd.notifyDataSetChanged();

                            // Returning here skips refreshTotal below. The notify above rebinds
                            // the rows, and each getView calls refreshTotal, which updates the
                            // main total.
                            return;
                        }

                    } // end for

                    // New entry for a product not yet in a non-empty cart. It carries the
                    // product's ids, names, category and unit when set, the prices, tax, customer,
                    // table and status "run".
                    sbsid = new StockBeanSellItemDetail(); // outer

                    sbsid.setSbItemQty(qty2);
                    // The product id is narrowed to int. The cart dialog's edit and delete
                    // handlers match entries by this value.
                    sbsid.setSbItemprid((int) prd2.getId());
                    sbsid.setSbItemshortName(prd2.getPrdShortName());
                    sbsid.setSbItemLongName(prd2.getPrdLongName());
                    sbsid.setItemcode(prd2.getIdprd() + "");

                    if (prd2.getCategoryType() != null) {
                        sbsid.setCategoryName(prd2.getCategoryType()
                                .getCategoryName());
                    }

                    if (prd2.getBaseUnitType() != null) {
                        sbsid.setBaseunitName(prd2.getBaseUnitType()
                                .getBaseUnitName());
                    }

                    sbsid.setSbItemPrice(price2);

                    sbsid.setPricemain(pricemain);

                    sbsid.setSbItemTotalPrice(subtotal);

                    sbsid.setSbItemTax(itemTax);

                    sbsid.setTableCaptain(customerName);
                    sbsid.setTableNo(curnttable);
                    sbsid.setTableStatus("run");

                    sbsidlist.add(sbsid);
                    quickadd.notifyDataSetChanged();

                } else {

                    // Same fields as the branch above, used when the cart is still empty. The
                    // notify here comes from the end of the method.
                    sbsid = new StockBeanSellItemDetail(); // first time

                    sbsid.setSbItemQty(qty2);
                    sbsid.setSbItemprid((int) prd2.getId());
                    sbsid.setSbItemshortName(prd2.getPrdShortName());
                    sbsid.setSbItemLongName(prd2.getPrdLongName());
                    sbsid.setItemcode(prd2.getIdprd() + "");

                    if (prd2.getCategoryType() != null) {
                        sbsid.setCategoryName(prd2.getCategoryType()
                                .getCategoryName());
                    }

                    if (prd2.getBaseUnitType() != null) {
                        sbsid.setBaseunitName(prd2.getBaseUnitType()
                                .getBaseUnitName());
                    }

                    sbsid.setSbItemPrice(price2);

                    sbsid.setPricemain(pricemain);

                    sbsid.setSbItemTotalPrice(subtotal);

                    sbsid.setSbItemTax(itemTax);

                    sbsid.setTableCaptain(customerName);
                    sbsid.setTableNo(curnttable);
                    sbsid.setTableStatus("run");

                    sbsidlist.add(sbsid);

                }

                // Updates the main total directly, then rebinds the grid so every tile reflects
                // the cart.
                refreshTotal();
                quickadd.notifyDataSetChanged();

            } // end method

        }
    }

    /**
     * Sums the positive entry totals into the main screen's total. For example, totals of 240 and
     * 45.5 show Current Order Total = 285.50, with the currency before the amount.
     */
    private void refreshTotal() {

        double tottt = 0;

        for (int itempos = 0; itempos < sbsidlist.size(); itempos++) {

            sbsid = sbsidlist.get(itempos);

            double itemtotall = sbsid.getSbItemTotalPrice();

            if (itemtotall > 0) {
                tottt = tottt + itemtotall;
            }
        }

        txttotalmain.setText("Current Order Total = " + currsymbllll
                + formatter.format(tottt));

    }

    /**
     * Back from this screen always opens AddCurrentOrder anew, rather than only closing this one.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();

        Intent ff = new Intent(ProductdisplayActivity.this, AddCurrentOrder.class);
        startActivity(ff);
    }

}
