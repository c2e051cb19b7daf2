/*
 * Builds plain-text receipts for a sale in fixed-width columns and hands them on for output. Four
 * builders format a header, the item lines and the totals with printf-style patterns sized for 32
 * or 45 columns, chosen by the paper-size preference. Three of them pass the text to
 * DaoService.writeFile; the preview opens a print screen directly. doPrint then either uploads an
 * invoice file in the background or starts the print screen picked by the vendor string. The
 * static context and printerVendor are set by whichever builder ran last, and the format builders,
 * doPrint and the upload task rely on them, so a builder must run before any of those.
 */
package com.cyralia.tableorderpos.printclasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.Apputil;
import com.cyralia.tableorderpos.Utility;
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.PrintSettings;
import com.cyralia.tableorderpos.model.Sale;
import com.cyralia.tableorderpos.model.SaleProduct;
import com.cyralia.tableorderpos.model.SaleProductCurrent;
import com.cyralia.tableorderpos.model.StockBeanTotal;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Every member is static, so the fields below carry state from one call to the next and are shared
 * by all callers.
 */
public class PrintUtil {

    static final String tag = "PrintUtil";
    /**
     * Set by each builder from the print settings and read by doPrint to choose the output screen;
     * it stays empty until a builder has run.
     */
    static String printerVendor = "";
    /**
     * Set by each builder from the settings, with a fixed fallback when reading the setting
     * throws.
     */
    static String printerIPAddress = "";
    /**
     * The application context saved by each builder; the format builders, doPrint and the upload
     * task reach preferences or start activities through it. It is null until the first builder
     * call, and holding the application context here keeps no screen alive.
     */
    private static Context context;
    /**
     * At least one integer digit, exactly two decimals and no grouping: 5 gives "5.00", 0.5 gives
     * "0.50", 1234.5 gives "1234.50".
     */
    private static NumberFormat formatter = new DecimalFormat("#0.00");
    /**
     * Stamps every receipt with the time it is built; the month abbreviation follows the default
     * locale.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");

    /**
     * Builds a receipt for the current order's lines, with store details from appSet and totals
     * from saleDetail as given, not summed from the lines. It logs the text and passes it, with
     * invNo and the kitchen flag "Yes", to DaoService.writeFile; nothing is printed from here.
     */
    public static void printText(List<SaleProductCurrent> lstSaleProd, PrintSettings setting, AppSetting appSet, Context contextSA, StockBeanTotal saleDetail, String invNo) {
        context = contextSA.getApplicationContext();
        StringBuilder textData = new StringBuilder(200);
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Paper size 0, also the default when the preference is unset, selects the 32-column
        // layout; any other value selects 45 columns.
        int paperSize = sharedpreferences.getInt(Apputil.PREF_PAPER_SIZE, 0);
        try {
            // A null print method makes toString throw, so that case and a null setting both fall
            // back to the default vendor string.
            printerVendor = setting.getPrintMethod().toString();
        } catch (Exception e) {
            printerVendor = "ESC/POS - Epson";
        }
        try {
            // A null return is stored as it is; only a null setting reaches the fallback.
            printerIPAddress = setting.getPrinterIpAdress();
        } catch (Exception e) {
            printerIPAddress = "192.168.1.111";
        }
        int charCount = paperSize == 0 ? 32 : 45;
        // Must come after context is set above, because getHeader1PF reads the paper size through
        // it.
        PrintfFormat pfHeader1 = getHeader1PF(setting);

        // splits text into chunks of at most charCount characters
        String patternStr = ".{1," + charCount + "}";
        // Greedy matching takes full-width chunks and a shorter last one: a 70-character name at
        // 32 columns gives chunks of 32, 32 and 6. An empty name gives no chunk and no line, and
        // chunks can split words.
        Pattern pattern = Pattern.compile(patternStr);
        SharedPreferences sharedPreference =
                PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreference.getBoolean(Apputil.PREF_LICENCE1, false);
        List<String> wrappedNParts = null;
        wrappedNParts = new ArrayList<String>();
        Matcher matcher = pattern.matcher(appSet.getStoreName());
        while (matcher.find()) {
            wrappedNParts.add(matcher.group());
        }
        for (int i = 0; i < wrappedNParts.size(); i++) {
            String temp = wrappedNParts.get(i);
            // Each chunk already fits, so the header format only pads it to full width.
            textData.append(pfHeader1.sprintf(temp));
            textData.append("\n\r");
        }
        // Parts are joined by single spaces, so empty parts leave runs of spaces, and a null part
        // becomes the text "null" through string concatenation.
        String address = appSet.getStreet1() +
                " " + appSet.getStreet2() +
                " " + appSet.getSuburb() +
                " " + appSet.getCity() +
                " " + appSet.getPostcode() +
                " " + appSet.getState() +
                " " + appSet.getCountry();
        List<String> wrappedN = null;
        wrappedN = new ArrayList<String>();
        matcher = pattern.matcher(address);
        while (matcher.find()) {
            wrappedN.add(matcher.group());
        }
        for (int i = 0; i < wrappedN.size(); i++) {
            String temp = wrappedN.get(i);
            textData.append(pfHeader1.sprintf(temp));
            textData.append("\n\r");
        }
        // The phone line appears only when the phone is non-empty, but the break below is added
        // either way, so an empty phone leaves a blank line. A null phone throws here.
        if (appSet.getPhone().length() > 0) {
            textData.append(pfHeader1.sprintf("Contact No : " + appSet.getPhone()));
        }
        textData.append("\n\r");
        // Separators go through the header format as well, so they are padded to the paper width.
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Receipt / Tax Invoice"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Date/Time : " + format.format(new Date())));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");

        // Narrow paper: each item name gets its own full-width line, and quantity, rate and value
        // share the next line in three right-aligned columns.
        if (paperSize == 0) {
            textData.append(pfHeader1.sprintf("Item"));
            textData.append("\n\r");
            PrintfFormat pfItem = getLineItemPF(setting);
            // The column titles use the same pattern, so they line up over the values.
            textData.append(pfItem.sprintf(new Object[]{"Qty", "Rate", "Value"}));
            textData.append("\n\r");

            textData.append(pfHeader1.sprintf("--------------------------------"));
            textData.append("\n\r");

            for (int i = 0; i < lstSaleProd.size(); i++) {
                SaleProductCurrent prod = lstSaleProd.get(i);
                textData.append(pfHeader1.sprintf(prod.getItemName()));
                textData.append("\n\r");
                // Quantity is turned into text by appending it to "", and both prices go through
                // formatter. Qty 2, price 3.5 and total 7 give "2", "3.50" and "7.00", each
                // right-aligned in 10 columns.
                textData.append(pfItem.sprintf(new Object[]{prod.getItemQty() + "",
                        formatter.format(prod.getItemPrice()),
                        formatter.format(prod.getItemTtlPrice())}));
                textData.append("\n\r");
            }
        } else {

            // Wide paper: one line per item, with the name left-aligned in 18 columns (longer
            // names are cut) and quantity, rate and value right-aligned in 9 columns each.
            PrintfFormat pfItem = getLineItemPF1(setting);
            textData.append(pfItem.sprintf(new Object[]{"Item", "Qty", "Rate", "Value"}));
            textData.append("\n\r");
            textData.append(pfHeader1.sprintf("--------------------------------"));
            textData.append("\n\r");
            for (int i = 0; i < lstSaleProd.size(); i++) {
                SaleProductCurrent prod = lstSaleProd.get(i);
                textData.append(pfItem.sprintf(new Object[]{prod.getItemName(),
                        prod.getItemQty() + "",
                        formatter.format(prod.getItemPrice()),
                        formatter.format(prod.getItemTtlPrice())}));
                textData.append("\n\r");
            }
        }
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");

        // Each total line has an empty first column that acts as an indent, a left-aligned label
        // and a right-aligned amount.
        PrintfFormat pfTotal = getTotalLinePF(setting);
        textData.append(pfTotal.sprintf(new Object[]{"", "Sub Total", formatter.format(saleDetail.getSubtot())}));
        textData.append("\n\r");
        textData.append(pfTotal.sprintf(new Object[]{"", "Discount", formatter.format(saleDetail.getDisctot())}));
        textData.append("\n\r");
        textData.append(pfTotal.sprintf(new Object[]{"", "Total", formatter.format(saleDetail.getTot())}));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Thanks for visiting."));
        textData.append("\n\r");

        Log.i(tag, textData.toString());
        // Unlike print, the kitchen flag here is fixed at "Yes".
        DaoService.writeFile(textData.toString(), invNo, "Yes");
    }

    /**
     * Same layout and output path as printText, but for stored SaleProduct lines instead of
     * current-order lines; totals still come from saleDetail as given.
     */
    public static void printTextBill(List<SaleProduct> lstSaleProd, PrintSettings setting, AppSetting appSet, Context contextSA, StockBeanTotal saleDetail, String invNo) {
        context = contextSA.getApplicationContext();
        StringBuilder textData = new StringBuilder(200);
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int paperSize = sharedpreferences.getInt(Apputil.PREF_PAPER_SIZE, 0);
        try {
            printerVendor = setting.getPrintMethod().toString();
        } catch (Exception e) {
            printerVendor = "ESC/POS - Epson";
        }
        try {
            printerIPAddress = setting.getPrinterIpAdress();
        } catch (Exception e) {
            printerIPAddress = "192.168.1.111";
        }
        // 32 columns for paper size 0, otherwise 45; this width drives the wrapping pattern below.
        int charCount = paperSize == 0 ? 32 : 45;
        PrintfFormat pfHeader1 = getHeader1PF(setting);

        String patternStr = ".{1," + charCount + "}";
        Pattern pattern = Pattern.compile(patternStr);
        SharedPreferences sharedPreference =
                PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreference.getBoolean(Apputil.PREF_LICENCE1, false);
        List<String> wrappedNParts = null;
        wrappedNParts = new ArrayList<String>();
        Matcher matcher = pattern.matcher(appSet.getStoreName());
        while (matcher.find()) {
            wrappedNParts.add(matcher.group());
        }
        for (int i = 0; i < wrappedNParts.size(); i++) {
            String temp = wrappedNParts.get(i);
            textData.append(pfHeader1.sprintf(temp));
            textData.append("\n\r");
        }
        String address = appSet.getStreet1() +
                " " + appSet.getStreet2() +
                " " + appSet.getSuburb() +
                " " + appSet.getCity() +
                " " + appSet.getPostcode() +
                " " + appSet.getState() +
                " " + appSet.getCountry();
        List<String> wrappedN = null;
        wrappedN = new ArrayList<String>();
        matcher = pattern.matcher(address);
        while (matcher.find()) {
            wrappedN.add(matcher.group());
        }
        for (int i = 0; i < wrappedN.size(); i++) {
            String temp = wrappedN.get(i);
            textData.append(pfHeader1.sprintf(temp));
            textData.append("\n\r");
        }
        // An empty phone omits the line but still leaves the break below; a null phone throws.
        if (appSet.getPhone().length() > 0) {
            textData.append(pfHeader1.sprintf("Contact No : " + appSet.getPhone()));
        }
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Receipt / Tax Invoice"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Date/Time : " + format.format(new Date())));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");

        if (paperSize == 0) {
            textData.append(pfHeader1.sprintf("Item"));
            textData.append("\n\r");
            PrintfFormat pfItem = getLineItemPF(setting);
            textData.append(pfItem.sprintf(new Object[]{"Qty", "Rate", "Value"}));
            textData.append("\n\r");

            textData.append(pfHeader1.sprintf("--------------------------------"));
            textData.append("\n\r");

            // Items are printed in list order, with the name on its own line and the figures on
            // the next.
            for (int i = 0; i < lstSaleProd.size(); i++) {
                SaleProduct prod = lstSaleProd.get(i);
                textData.append(pfHeader1.sprintf(prod.getItemName()));
                textData.append("\n\r");
                textData.append(pfItem.sprintf(new Object[]{prod.getItemQty() + "",
                        formatter.format(prod.getItemPrice()),
                        formatter.format(prod.getItemTtlPrice())}));
                textData.append("\n\r");
            }
        } else {

            PrintfFormat pfItem = getLineItemPF1(setting);
            textData.append(pfItem.sprintf(new Object[]{"Item", "Qty", "Rate", "Value"}));
            textData.append("\n\r");
            textData.append(pfHeader1.sprintf("--------------------------------"));
            textData.append("\n\r");
            for (int i = 0; i < lstSaleProd.size(); i++) {
                SaleProduct prod = lstSaleProd.get(i);
                textData.append(pfItem.sprintf(new Object[]{prod.getItemName(),
                        prod.getItemQty() + "",
                        formatter.format(prod.getItemPrice()),
                        formatter.format(prod.getItemTtlPrice())}));
                textData.append("\n\r");
            }
        }
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");

        PrintfFormat pfTotal = getTotalLinePF(setting);
        // Sub total, discount and total are read from saleDetail, not recomputed from the item
        // lines.
        textData.append(pfTotal.sprintf(new Object[]{"", "Sub Total", formatter.format(saleDetail.getSubtot())}));
        textData.append("\n\r");
        textData.append(pfTotal.sprintf(new Object[]{"", "Discount", formatter.format(saleDetail.getDisctot())}));
        textData.append("\n\r");
        textData.append(pfTotal.sprintf(new Object[]{"", "Total", formatter.format(saleDetail.getTot())}));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Thanks for visiting."));
        textData.append("\n\r");

        Log.i(tag, textData.toString());

        // invNo and the fixed flag "Yes" go with the text, as in printText.
        DaoService.writeFile(textData.toString(), invNo, "Yes");
    }

    /**
     * Builds the receipt for a stored Sale, with the header text taken from strHeader and the
     * totals from the Sale. It passes the text, the sale's invoice name and the caller's kitchen
     * flag to DaoService.writeFile.
     */
    public static void print(Sale sale, PrintSettings setting, String strHeader, Context contextSA, String kitchenYN) {
        context = contextSA.getApplicationContext();
        // Store details come from the settings row with id 1, and only the licensed branch below
        // reads them.
        AppSetting appSet = DaoService.dbHelper.queryById(1L, AppSetting.class);
        StringBuilder textData = new StringBuilder(200);
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int paperSize = sharedpreferences.getInt(Apputil.PREF_PAPER_SIZE, 0);
        try {
            printerVendor = setting.getPrintMethod().toString();
        } catch (Exception e) {
            printerVendor = "ESC/POS - Epson";
        }
        try {
            printerIPAddress = setting.getPrinterIpAdress();
        } catch (Exception e) {
            printerIPAddress = "192.168.1.111";
        }
        int charCount = paperSize == 0 ? 32 : 45;
        PrintfFormat pfHeader1 = getHeader1PF(setting);

        String patternStr = ".{1," + charCount + "}";
        Pattern pattern = Pattern.compile(patternStr);
        SharedPreferences sharedPreference =
                PreferenceManager.getDefaultSharedPreferences(context);
        boolean isLicenseValid = true;
        // The flag defaults to false, so until the preference holds true the store header is
        // replaced by fixed promotional lines; the true initialiser above is always overwritten.
        isLicenseValid = sharedPreference.getBoolean(Apputil.PREF_LICENCE1, false);
        if (isLicenseValid) {
            List<String> wrappedNParts = null;
            wrappedNParts = new ArrayList<String>();
            // The header comes from strHeader rather than the stored store name and wraps by the
            // same chunk rule.
            Matcher matcher = pattern.matcher(strHeader);
            while (matcher.find()) {
                wrappedNParts.add(matcher.group());
            }
            for (int i = 0; i < wrappedNParts.size(); i++) {
                String temp = wrappedNParts.get(i);
                textData.append(pfHeader1.sprintf(temp));
                textData.append("\n\r");
            }
            String address = appSet.getStreet1() +
                    " " + appSet.getStreet2() +
                    " " + appSet.getSuburb() +
                    " " + appSet.getCity() +
                    " " + appSet.getPostcode() +
                    " " + appSet.getState() +
                    " " + appSet.getCountry();
            List<String> wrappedN = null;
            wrappedN = new ArrayList<String>();
            matcher = pattern.matcher(address);
            while (matcher.find()) {
                wrappedN.add(matcher.group());
            }
            for (int i = 0; i < wrappedN.size(); i++) {
                String temp = wrappedN.get(i);
                textData.append(pfHeader1.sprintf(temp));
                textData.append("\n\r");
            }
            if (appSet.getPhone().length() > 0) {
                // The label here is "Phone: ", unlike the other builders.
                textData.append(pfHeader1.sprintf("Phone: " + appSet.getPhone()));
            }
        } else {
            // Unlicensed header: fixed lines wrapped to the paper width in the same way as the
            // store header.
            List<String> wrappedNParts = null;
            wrappedNParts = new ArrayList<String>();
            Matcher matcher = pattern.matcher("Mobile POS Software - DEMO VERSION");
            while (matcher.find()) {
                wrappedNParts.add(matcher.group());
            }
            for (int i = 0; i < wrappedNParts.size(); i++) {
                String temp = wrappedNParts.get(i);
                textData.append(pfHeader1.sprintf(temp));
                textData.append("\n\r");
            }

            List<String> wrappedN = null;
            wrappedN = new ArrayList<String>();
            matcher = pattern.matcher("To Purchase License Contact - 01234567890");
            while (matcher.find()) {
                wrappedN.add(matcher.group());
            }
            for (int i = 0; i < wrappedN.size(); i++) {
                String temp = wrappedN.get(i);
                textData.append(pfHeader1.sprintf(temp));
                textData.append("\n\r");
            }
            textData.append(pfHeader1.sprintf("*** www.shop-one.example ***"));
            textData.append("\n\r");
            // No break follows this line inside the branch; the shared break just below ends it.
            textData.append(pfHeader1.sprintf("*** www.shop-two.example ***"));
        }
        // This break ends the phone line or the last fixed line, whichever branch ran.
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Receipt / Tax Invoice"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Date: " + format.format(new Date())));
        textData.append("\n\r");
        // The table line appears only when non-empty, followed by the customer mobile after two
        // spaces; a null value throws here.
        if (sale.getTablecaptain().length() > 0) {
            textData.append(pfHeader1.sprintf(sale.getTablecaptain() + "  " + sale.getCustMobile()));
            textData.append("\n\r");
        }
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");

        if (paperSize == 0) {
            textData.append(pfHeader1.sprintf("Item"));
            textData.append("\n\r");
            PrintfFormat pfItem = getLineItemPF(setting);
            textData.append(pfItem.sprintf(new Object[]{"Qty", "Rate", "Value"}));
            textData.append("\n\r");

            textData.append(pfHeader1.sprintf("--------------------------------"));
            textData.append("\n\r");

            // Items come from the sale's product collection in its iteration order.
            for (SaleProduct prod : sale.getSaleProductCollection()) {
                textData.append(pfHeader1.sprintf(prod.getItemName()));
                textData.append("\n\r");
                textData.append(pfItem.sprintf(new Object[]{prod.getItemQty() + "",
                        formatter.format(prod.getItemPrice()),
                        formatter.format(prod.getItemTtlPrice())}));
                textData.append("\n\r");
            }
        } else {
            PrintfFormat pfItem = getLineItemPF1(setting);
            textData.append(pfItem.sprintf(new Object[]{"Item", "Qty", "Rate", "Value"}));
            textData.append("\n\r");
            textData.append(pfHeader1.sprintf("--------------------------------"));
            textData.append("\n\r");
            for (SaleProduct prod : sale.getSaleProductCollection()) {
                textData.append(pfItem.sprintf(new Object[]{prod.getItemName(),
                        prod.getItemQty() + "",
                        formatter.format(prod.getItemPrice()),
                        formatter.format(prod.getItemTtlPrice())}));
                textData.append("\n\r");
            }
        }
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");

        PrintfFormat pfTotal = getTotalLinePF(setting);
        // Totals are read from the Sale's own fields.
        textData.append(pfTotal.sprintf(new Object[]{"", "Sub Total", formatter.format(sale.getSubTotal())}));
        textData.append("\n\r");
        textData.append(pfTotal.sprintf(new Object[]{"", "Discount", formatter.format(sale.getDiscountTotal())}));
        textData.append("\n\r");
        textData.append(pfTotal.sprintf(new Object[]{"", "Total", formatter.format(sale.getGrandTotal())}));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Thanks for visit."));
        textData.append("\n\r");

        Log.i(tag, textData.toString());
        // The kitchen flag is the caller's, while printText and printTextBill always pass "Yes".
        DaoService.writeFile(textData.toString(), sale.getInvoiceName(), kitchenYN);
    }

    /**
     * Builds the same receipt for a stored Sale without the licence check and without writing a
     * file. Only when the vendor is the default string does it open a print screen with the text;
     * for any other vendor the text is only logged.
     */
    public static void printPreview(Sale sale, PrintSettings setting, String strHeader, Context contextSA) {
        context = contextSA.getApplicationContext();
        AppSetting appSet = DaoService.dbHelper.queryById(1L, AppSetting.class);
        StringBuilder textData = new StringBuilder(200);
        try {
            printerVendor = setting.getPrintMethod().toString();
        } catch (Exception e) {
            printerVendor = "ESC/POS - Epson";
        }
        try {
            printerIPAddress = setting.getPrinterIpAdress();
        } catch (Exception e) {
            printerIPAddress = "192.168.1.111";
        }
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int paperSize = sharedpreferences.getInt(Apputil.PREF_PAPER_SIZE, 0);
        int charCount = paperSize == 0 ? 32 : 45;
        // Must follow the context assignment above, because getHeader1PF reads the paper size
        // through it.
        PrintfFormat pfHeader1 = getHeader1PF(setting);

        String patternStr = ".{1," + charCount + "}";
        Pattern pattern = Pattern.compile(patternStr);

        List<String> wrappedNParts = null;
        wrappedNParts = new ArrayList<String>();
        Matcher matcher = pattern.matcher(strHeader);
        while (matcher.find()) {
            wrappedNParts.add(matcher.group());
        }
        for (int i = 0; i < wrappedNParts.size(); i++) {
            String temp = wrappedNParts.get(i);
            textData.append(pfHeader1.sprintf(temp));
            textData.append("\n\r");
        }
        // Breaks after the suburb and the postcode split the address. '.' does not match line
        // terminators, so wrapping restarts at each break and the break characters are dropped,
        // which gives at least three address lines.
        String address = appSet.getStreet1() +
                " " + appSet.getStreet2() +
                " " + appSet.getSuburb() + "\n\r" +
                appSet.getCity() +
                " " + appSet.getPostcode() + "\n\r" +
                appSet.getState() +
                " " + appSet.getCountry();

        List<String> wrappedN = null;
        wrappedN = new ArrayList<String>();
        matcher = pattern.matcher(address);
        while (matcher.find()) {
            wrappedN.add(matcher.group());
        }
        for (int i = 0; i < wrappedN.size(); i++) {
            String temp = wrappedN.get(i);
            textData.append(pfHeader1.sprintf(temp));
            textData.append("\n\r");
        }
        // Unlike the other builders, the phone line is printed even when the phone is empty.
        textData.append(pfHeader1.sprintf("Contact No : " + appSet.getPhone()));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");
        // The title has no "Tax", unlike the other builders.
        textData.append(pfHeader1.sprintf("Receipt / Invoice"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Date: " + format.format(new Date())));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");

        if (paperSize == 0) {
            textData.append(pfHeader1.sprintf("Item"));
            textData.append("\n\r");
            PrintfFormat pfItem = getLineItemPF(setting);
            textData.append(pfItem.sprintf(new Object[]{"Qty", "Rate", "Value"}));
            textData.append("\n\r");

            textData.append(pfHeader1.sprintf("--------------------------------"));
            textData.append("\n\r");

            for (SaleProduct prod : sale.getSaleProductCollection()) {
                textData.append(pfHeader1.sprintf(prod.getItemName()));
                textData.append("\n\r");
                textData.append(pfItem.sprintf(new Object[]{prod.getItemQty() + "",
                        formatter.format(prod.getItemPrice()),
                        formatter.format(prod.getItemTtlPrice())}));
                textData.append("\n\r");
            }
        } else {
            PrintfFormat pfItem = getLineItemPF1(setting);
            textData.append(pfItem.sprintf(new Object[]{"Item", "Qty", "Rate", "Value"}));
            textData.append("\n\r");
            textData.append(pfHeader1.sprintf("--------------------------------"));
            textData.append("\n\r");
            for (SaleProduct prod : sale.getSaleProductCollection()) {
                textData.append(pfItem.sprintf(new Object[]{prod.getItemName(),
                        prod.getItemQty() + "",
                        formatter.format(prod.getItemPrice()),
                        formatter.format(prod.getItemTtlPrice())}));
                textData.append("\n\r");
            }
        }
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");

        PrintfFormat pfTotal = getTotalLinePF(setting);
        textData.append(pfTotal.sprintf(new Object[]{"", "Sub Total", formatter.format(sale.getSubTotal())}));
        textData.append("\n\r");
        textData.append(pfTotal.sprintf(new Object[]{"", "Discount", formatter.format(sale.getDiscountTotal())}));
        textData.append("\n\r");
        textData.append(pfTotal.sprintf(new Object[]{"", "Total", formatter.format(sale.getGrandTotal())}));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("--------------------------------"));
        textData.append("\n\r");
        textData.append(pfHeader1.sprintf("Thanks for visit."));
        textData.append("\n\r");
        Log.i(tag, textData.toString());

        // FLAG_ACTIVITY_NEW_TASK is required because context is the application context, not an
        // Activity; the text travels in the "print" extra.
        if (printerVendor.equalsIgnoreCase("ESC/POS - Epson")) {
            System.out.println("#############enter to print esc/pos------------------------");
            Intent i = new Intent(context, SampleCodeforEpsonComActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("print", textData.toString());
            context.startActivity(i);
        }
    }

    /**
     * Four-column item pattern fixed at 45 columns, whatever the paper preference. It gives
     * "%-18.18s%9.9s%9.9s%9.9s": the name left-aligned, then three right-aligned fields, 45
     * columns in total.
     */
    public static PrintfFormat getLineItemPF1(PrintSettings setting) {
        double lineItemPosRate = 0.4;
        double lineItemPosQty = 0.16;
        double lineItemPosValue = 0.22;
        double charCount = 45;

        // 45 * 0.4 floors to 18 for the name column.
        int length1 = (int) Math.floor(charCount * lineItemPosRate);
        // 45 * 0.22 = 9.9, which floors to 9 for the rate and value columns.
        int length2 = (int) Math.floor(charCount * lineItemPosValue);
        // 45 * 0.16 = 7.2, which rounds up to 8, plus 1 gives 9 for the quantity column.
        int length4 = (int) Math.ceil(charCount * lineItemPosQty) + 1;

        StringBuilder sb = new StringBuilder(100);
        sb.append("%-");
        sb.append(length1);
        sb.append(".");
        sb.append(length1);
        sb.append("s");

        // The field order must match the four-element arrays the callers pass: name, quantity,
        // rate, value.
        sb.append("%");
        sb.append(length4);
        sb.append(".");
        sb.append(length4);
        sb.append("s");
        sb.append("%");
        sb.append(length2);
        sb.append(".");
        sb.append(length2);
        sb.append("s");
        sb.append("%");
        sb.append(length2);
        sb.append(".");
        sb.append(length2);
        sb.append("s");
        return new PrintfFormat(sb.toString());
    }

    /**
     * Three-column item pattern for 32-column paper: 32 * 0.33 = 10.56 floors to 10, giving
     * "%10.10s%10.10s%10.10s". All fields are right-aligned, so the 2 spare columns fall at the
     * left.
     */
    public static PrintfFormat getLineItemPF(PrintSettings setting) {
        double lineItemPosValue = 0.33;
        double charCount = 32;

        int length2 = (int) Math.floor(charCount * lineItemPosValue);
        StringBuilder sb = new StringBuilder(100);
        sb.append("%");
        sb.append(length2);
        sb.append(".");
        sb.append(length2);
        sb.append("s");
        sb.append("%");
        sb.append(length2);
        sb.append(".");
        sb.append(length2);
        sb.append("s");
        sb.append("%");
        sb.append(length2);
        sb.append(".");
        sb.append(length2);
        sb.append("s");

        return new PrintfFormat(sb.toString());
    }

    /**
     * Total-line pattern whose widths follow the paper preference, read through the static
     * context, so a builder must have set it first. Narrow gives "%-6.6s%-13.13s%12.12s" (31
     * columns); wide gives "%-18.18s%-14.14s%13.13s" (45 columns).
     */
    public static PrintfFormat getTotalLinePF(PrintSettings setting) {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int paperSize = sharedpreferences.getInt(Apputil.PREF_PAPER_SIZE, 0);
        StringBuilder sb = new StringBuilder(100);
        if (paperSize == 0) {
            double col1Width = 0.2; // width
            double col2Width = 0.4;
            double col3Width = 0.4;
            double charCount = 32;

            // 32 * 0.2 = 6.4, which floors to 6.
            int length1 = (int) Math.floor(charCount * col1Width);
            int length2 = (int) Math.ceil(charCount * col2Width);
            // 32 * 0.4 = 12.8, which rounds up to 13, and minus 1 gives 12, so the line is one
            // column short of 32.
            int length4 = (int) Math.ceil(charCount * col3Width) - 1;

            sb.append("%-");
            sb.append(length1);
            sb.append(".");
            sb.append(length1);
            sb.append("s");
            sb.append("%-");
            sb.append(length2);
            sb.append(".");
            sb.append(length2);
            sb.append("s");
            sb.append("%");
            sb.append(length4);
            sb.append(".");
            sb.append(length4);
            sb.append("s");

        } else {

            double col1Width = 0.4; // width
            double col2Width = 0.3;
            double col3Width = 0.3;
            double charCount = 45;

            // 45 * 0.4 floors to 18.
            int length1 = (int) Math.floor(charCount * col1Width);
            int length2 = (int) Math.ceil(charCount * col2Width);
            // 45 * 0.3 = 13.5, which rounds up to 14, and minus 1 gives 13, so the three widths
            // sum to exactly 45.
            int length4 = (int) Math.ceil(charCount * col3Width) - 1;

            sb.append("%-");
            sb.append(length1);
            sb.append(".");
            sb.append(length1);
            sb.append("s");
            sb.append("%-");
            sb.append(length2);
            sb.append(".");
            sb.append(length2);
            sb.append("s");
            sb.append("%");
            sb.append(length4);
            sb.append(".");
            sb.append(length4);
            sb.append("s");
        }
        return new PrintfFormat(sb.toString());
    }

    /**
     * Single full-width, left-justified pattern, "%-32.32s" or "%-45.45s": shorter text is padded
     * and longer text is cut. Every header, separator and item-name line uses it, and it reads the
     * paper preference through the static context.
     */
    public static PrintfFormat getHeader1PF(PrintSettings setting) {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int paperSize = sharedpreferences.getInt(Apputil.PREF_PAPER_SIZE, 0);
        int charCount = paperSize == 0 ? 32 : 45;
        StringBuilder sb = new StringBuilder(100);
        sb.append("%-");
        sb.append(charCount);
        sb.append(".");
        sb.append(charCount);
        sb.append("s");
        return new PrintfFormat(sb.toString());
    }

    /**
     * Two-column pattern based on 45 columns: 45 * 0.5 = 22.5 floors to 22, giving
     * "%-22.22s%22.22s", a left label and a right value across 44 columns.
     */
    public static PrintfFormat getTenderDetailPF(PrintSettings setting) {
        double charCount = 45;
        int length1 = (int) Math.floor(charCount * 0.5);
        StringBuilder sb = new StringBuilder(100);
        sb.append("%-");
        sb.append(length1);
        sb.append(".");
        sb.append(length1);
        sb.append("s");
        sb.append("%");
        sb.append(length1);
        sb.append(".");
        sb.append(length1);
        sb.append("s");
        return new PrintfFormat(sb.toString());
    }

    /**
     * Sends a built receipt on. A kitchen flag of "No" (in any case) uploads the file at fName in
     * the background; any other flag hands str to the output chosen by printerVendor, as left by
     * the last builder. ssID is only logged, and a null kitchen flag throws.
     */
    public static void doPrint(String str, String fName, String ssID, String kitchenYN) {
        System.out.println("doprint data=" + str);
        System.out.println("filelocation=" + fName);
        System.out.println("path=" + ssID);
        if (kitchenYN.equalsIgnoreCase("No")) {
            uploadInvfile ui = new uploadInvfile();

            // From this API level, execute runs tasks one at a time on a serial executor; the
            // thread pool lets this upload run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ui.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fName);
            } else {
                ui.execute(fName);
            }

        } else if (printerVendor != null && !printerVendor.equals("")) {
            System.out.println("printerVendor=" + printerVendor);
            if (printerVendor.equalsIgnoreCase("Print App")) {

                File file = new File(fName);

                // FileProvider turns the file path into a content URI under this authority so
                // another app can read the file; it throws if no provider with this authority
                // covers the file's path.
                Uri contentUri = FileProvider.getUriForFile(context, "com.cyralia.tableorderpos.provider", file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // A new task is needed because context is not an Activity; the chooser also gets
                // the flag, because it is the intent that is actually started.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("text/*");
                context.startActivity(Intent.createChooser(shareIntent, "Share with...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            } else if (printerVendor.equalsIgnoreCase("ESC/POS - Epson")) {
                System.out.println("#############enter to print esc/pos------------------------");
                // The screens in these branches receive the receipt text as the "print" extra.
                Intent i = new Intent(context, SampleCodeforEpsonComActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("print", str);
                context.startActivity(i);
            } else if (printerVendor.equalsIgnoreCase("Shenzhen")) {
                System.out.println("shenzan enter if");
                // save data in editor
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString(Utility.PRINTING_DATA, str);
                editor.commit();

                Intent in = new Intent(context, PrintDemo.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            } else if (printerVendor.equalsIgnoreCase("HPRT Wifi")) {
                System.out.println("#############enter to print HPRT Wifi------------------------");
                Intent i = new Intent(context, WifiActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("print", str);
                context.startActivity(i);
            } else if (printerVendor.equalsIgnoreCase("HPRT USB")) {
                System.out.println("#############enter to print HPRT USB------------------------");
                Intent i = new Intent(context, UsbActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("print", str);
                context.startActivity(i);
            } else if (printerVendor.equalsIgnoreCase("HPRT Bluetooth")) {
                System.out.println("#############enter to print HPRT Bluetooth------------------------");
                Intent i = new Intent(context, BtActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("print", str);
                context.startActivity(i);
            } else if (printerVendor.equalsIgnoreCase("iMin Bluetooth")) {
                System.out.println("#############enter to print iMin Bluetooth------------------------");
                Intent i = new Intent(context, BtActivityiMin.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("print", str);
                context.startActivity(i);
            }
        }
    }

    /**
     * Background upload of an invoice file as a multipart form, with customer and company ids read
     * from preferences (empty when unset). The server's reply, or "Error", is shown in a toast.
     */
    public static class uploadInvfile extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                SharedPreferences SDPref =
                        PreferenceManager.getDefaultSharedPreferences(context);
                String custID = SDPref.getString(Apputil.CUSTID_PREF, "");
                String companyID = SDPref.getString(Apputil.COMPANYID_PREF, "");

                HttpClient client = new DefaultHttpClient();
                File file = new File(params[0]);

                HttpPost post = new HttpPost("http://upload.example:8082/testfile");
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The file goes in the "image_file" part and the two ids are added as text parts.
                builder.addBinaryBody("image_file", file);
                builder.addPart("billingcounter_id", new StringBody(custID));
                builder.addPart("company_id", new StringBody(companyID));

                HttpEntity entity = builder.build();
                post.setEntity(entity);

                // This blocking network call is allowed here because it runs off the main thread.
                HttpResponse response = client.execute(post);

                return (EntityUtils.toString(response.getEntity()));

            } catch (Exception e) {
                System.out.println("upload invoice file--- call error");
                e.printStackTrace();
                return "Error";
            }
        }

        @Override
        protected void onPostExecute(String resp) {

            System.out.println("resp==" + resp);
            Toast.makeText(context, resp, Toast.LENGTH_LONG).show();
        }
    }
}
