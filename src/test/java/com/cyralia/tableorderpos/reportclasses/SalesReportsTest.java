/*
 * Robolectric tests for the sales report screens. Before each test the category, bill and line
 * helpers write bills straight into the database. Each test then fills a screen's date fields the
 * way its pickers do and taps refresh. It reads the screen's prc array or list adapter, or taps
 * export, picks a file type and reads the written file back from the app's external Downloads
 * folder. Besides plain totals, the tests cover case-sensitive grouping, a bill in the last minute
 * of the day, a German default locale, share intents and exporting with nothing loaded.
 */
package com.cyralia.tableorderpos.reportclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.cyralia.tableorderpos.R;
import com.cyralia.tableorderpos.TestSupport;
import com.cyralia.tableorderpos.db.DatabaseHelper;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Sale;
import com.cyralia.tableorderpos.model.SaleProduct;
import com.cyralia.tableorderpos.printclasses.SampleCodeforEpsonComActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The report screens on three saved bills: two today (Ann: 2 Tea + 1 Samosa = 42; Bob: 1 Coffee =
 * 20 less 2 discount) and one yesterday (Ann: 3 Samosa = 36), in categories Drinks and Snacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesReportsTest {

    /**
     * Application context that the helpers use for DatabaseHelper and for finding the export
     * folder.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set in saveBills to midnight of the current date; only hour and minute are zeroed, so
     * seconds and milliseconds keep their current values.
     */
    private final Calendar today = Calendar.getInstance();
    private final Calendar yesterday = Calendar.getInstance();

    @Before
    public void saveBills() throws Exception {
        TestSupport.freshApp();
        // Zeroing the hour lets bill() place each bill at an exact hour of this date, e.g. 10:00
        // for Ann.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        // Copied from today's time and then moved one calendar day back, so yesterday is the same
        // clock time on the previous date.
        yesterday.setTime(today.getTime());
        yesterday.add(Calendar.DATE, -1);
        Category drinks = category("Drinks"), snacks = category("Snacks");
        // Ann's subtotal 42 equals her lines, 2 x 15 + 1 x 12.
        Sale ann = bill(today, 10, "Ann", 42, 0);
        line(ann, drinks, "Tea", 2, 15);
        line(ann, snacks, "Samosa", 1, 12);
        // Bob's bill has subtotal 20 and discount 2, so bill() stores a grand total of 18.
        line(bill(today, 12, "Bob", 20, 2), drinks, "Coffee", 1, 20);
        // Yesterday's only bill: 3 x 12 = 36, with no discount.
        line(bill(yesterday, 9, "Ann", 36, 0), snacks, "Samosa", 3, 12);
    }

    @Test
    public void salesByDateTotalsEachDayAndExportsThem() throws Exception {
        SalesByDate screen = Robolectric.setupActivity(SalesByDate.class);
        range(screen, R.id.edtdatefromday, yesterday, R.id.edtdatetoday, today);
        screen.findViewById(R.id.btnupdtday).performClick();
        // One row per day in the range: yesterday and today.
        assertEquals(2, screen.prc.length);
        // Columns 1, 3 and 4 hold subtotal, grand total and discount. Yesterday is 36/36/0.
        assertEquals("36.00 36.00 0.00", screen.prc[0][1] + " " + screen.prc[0][3] + " " + screen.prc[0][4]);
        // Today's subtotal is 42 + 20 = 62 and the discount is 2, so the grand total is 42 + 18 =
        // 60.
        assertEquals("62.00 60.00 2.00", screen.prc[1][1] + " " + screen.prc[1][3] + " " + screen.prc[1][4]);

        List<String> csv = export(screen, R.id.btnexportsalesbydate, 0, "salestotalbydatecsv.csv");
        // A header line plus one line per day, with today last.
        assertEquals(3, csv.size());
        // The file's column order differs from prc: date, grand total 60, subtotal 62, a zero
        // column, then discount 2.
        assertEquals(day(today) + ",Rs.60.00,Rs.62.00,Rs.0.00,Rs.2.00", csv.get(2));
    }

    @Test
    public void todaysSalesGroupByCategoryAndProduct() throws Exception {
        SalesByMonth byCategory = Robolectric.setupActivity(SalesByMonth.class);
        ListView totals = byCategory.findViewById(R.id.lvtodaysales);
        // The list holds only today's totals: subtotal 62, discount 2 and grand total 60.
        // Yesterday's 36 is left out.
        assertEquals("Rs.62.00 Rs.2.00 Rs.60.00", totals.getAdapter().getItem(0) + " "
                + totals.getAdapter().getItem(1) + " " + totals.getAdapter().getItem(2));
        List<String> csv = export(byCategory, R.id.btnexporttodaysalesbycat, 0, "todaysalesbycategoriescsv.csv");
        // Drinks today is Tea 2 x 15 = 30 plus Coffee 20, giving 50. Snacks is one Samosa, giving
        // 12.
        assertTrue(csv.containsAll(Arrays.asList("Sub Total = Rs.62.00", "Discount Total = Rs.2.00",
                "Grand Total = Rs.60.00", "Drinks,Rs.50.00,Rs.50.00,Rs.0.00,Rs.0.00", "Snacks,Rs.12.00,Rs.12.00,Rs.0.00,Rs.0.00")));
        // the last column holds qty x (list price - charged price), as the export's "Item Discount Total"
        assertEquals("Category|Amount|Sub Total|Tax|Item Discount", headings(byCategory, R.id.textviewsubttl));

        SalesByMonthPrd byProduct = Robolectric.setupActivity(SalesByMonthPrd.class);
        csv = export(byProduct, R.id.btnexporttodaysalesbyprd, 0, "todaysalesbyproductscsv.csv");
        assertTrue(csv.containsAll(Arrays.asList("Tea,2.00,Drinks,Rs.30.00,Rs.30.00,Rs.0.00,Rs.0.00",
                "Samosa,1.00,Snacks,Rs.12.00,Rs.12.00,Rs.0.00,Rs.0.00", "Coffee,1.00,Drinks,Rs.20.00,Rs.20.00,Rs.0.00,Rs.0.00")));
        assertEquals("Product|Qty|Category|Amount|Sub Total|Tax|Item Discount", headings(byProduct, R.id.textviewsubttl));
    }

    @Test
    public void rangeSalesGroupByCategoryAndProduct() throws Exception {
        // The range screens refresh only on the button, so range() must fill the dates before the
        // click.
        SalesByCategory byCategory = Robolectric.setupActivity(SalesByCategory.class);
        range(byCategory, R.id.edtsbcdatefromday, yesterday, R.id.edtsbcdatetoday, today);
        byCategory.findViewById(R.id.btnsbcrefresh).performClick();
        List<String> csv = export(byCategory, R.id.btnexportsalesbycategory, 0, "salesbycategoriescsv.csv");
        // Over both days the grand total is 60 + 36 = 96. Snacks gathers 12 today and 36
        // yesterday, giving 48.
        assertTrue(csv.containsAll(Arrays.asList("Grand Total = Rs.96.00",
                "Drinks,Rs.50.00,Rs.50.00,Rs.0.00,Rs.0.00", "Snacks,Rs.48.00,Rs.48.00,Rs.0.00,Rs.0.00")));
        assertEquals("Category|Amount|Sub Total|Tax|Item Discount", headings(byCategory, R.id.textviewsbcsubttl));

        SalesByCategoryPrd byProduct = Robolectric.setupActivity(SalesByCategoryPrd.class);
        range(byProduct, R.id.edtsbcdatefromday, yesterday, R.id.edtsbcdatetoday, today);
        byProduct.findViewById(R.id.btnsbcrefresh).performClick();
        csv = export(byProduct, R.id.btnexportsalesbyprd, 0, "salesbyproductscsv.csv");
        // Samosa quantities 1 + 3 = 4 and amounts 12 + 36 = 48 are merged across the two days.
        assertTrue(csv.contains("Samosa,4.00,Snacks,Rs.48.00,Rs.48.00,Rs.0.00,Rs.0.00"));
        assertEquals("Product|Qty|Category|Amount|Sub Total|Tax|Item Discount", headings(byProduct, R.id.textviewsbcsubttl));
    }

    @Test
    public void namesDifferingOnlyInCaseAreTotalledApart() throws Exception {
        // Adds a today bill whose category "drinks" and product "tea" differ from the seeded names
        // only in case, so grouping that ignores case would show Drinks as 60.
        line(bill(today, 14, "Cy", 10, 0), category("drinks"), "tea", 1, 10);
        List<String> csv = export(Robolectric.setupActivity(SalesByMonth.class), R.id.btnexporttodaysalesbycat, 0, "todaysalesbycategoriescsv.csv");
        assertTrue(csv.containsAll(Arrays.asList("Drinks,Rs.50.00,Rs.50.00,Rs.0.00,Rs.0.00", "drinks,Rs.10.00,Rs.10.00,Rs.0.00,Rs.0.00")));
        csv = export(Robolectric.setupActivity(SalesByMonthPrd.class), R.id.btnexporttodaysalesbyprd, 0, "todaysalesbyproductscsv.csv");
        assertTrue(csv.containsAll(Arrays.asList("Tea,2.00,Drinks,Rs.30.00,Rs.30.00,Rs.0.00,Rs.0.00", "tea,1.00,drinks,Rs.10.00,Rs.10.00,Rs.0.00,Rs.0.00")));

        SalesByCategory byCategory = Robolectric.setupActivity(SalesByCategory.class);
        // A one-day range of today only, so the range screens must give the same split as the
        // today screens.
        range(byCategory, R.id.edtsbcdatefromday, today, R.id.edtsbcdatetoday, today);
        byCategory.findViewById(R.id.btnsbcrefresh).performClick();
        csv = export(byCategory, R.id.btnexportsalesbycategory, 0, "salesbycategoriescsv.csv");
        assertTrue(csv.containsAll(Arrays.asList("Drinks,Rs.50.00,Rs.50.00,Rs.0.00,Rs.0.00", "drinks,Rs.10.00,Rs.10.00,Rs.0.00,Rs.0.00")));
        SalesByCategoryPrd byProduct = Robolectric.setupActivity(SalesByCategoryPrd.class);
        range(byProduct, R.id.edtsbcdatefromday, today, R.id.edtsbcdatetoday, today);
        byProduct.findViewById(R.id.btnsbcrefresh).performClick();
        csv = export(byProduct, R.id.btnexportsalesbyprd, 0, "salesbyproductscsv.csv");
        assertTrue(csv.containsAll(Arrays.asList("Tea,2.00,Drinks,Rs.30.00,Rs.30.00,Rs.0.00,Rs.0.00", "tea,1.00,drinks,Rs.10.00,Rs.10.00,Rs.0.00,Rs.0.00")));
    }

    @Test
    public void aBillInTheLastMinuteOfTheDayIsCounted() throws Exception {
        // Cloned so today itself stays at midnight for the range fields.
        Calendar lastMinute = (Calendar) today.clone();
        lastMinute.set(Calendar.HOUR_OF_DAY, 23);
        lastMinute.set(Calendar.MINUTE, 59);
        lastMinute.set(Calendar.SECOND, 30);
        lastMinute.set(Calendar.MILLISECOND, 0);
        // Created at 23:00 and then moved to 23:59:30. The update is needed because create already
        // stored the first payment date.
        Sale late = bill(today, 23, "Dee", 5, 0);
        late.setPaymentDate(lastMinute.getTime());
        DatabaseHelper.getHelper(context).update(late, Sale.class);

        SalesHistory history = Robolectric.setupActivity(SalesHistory.class);
        range(history, R.id.edtdatefromhistory, yesterday, R.id.edtdatetohistory, today);
        history.findViewById(R.id.btnupdthistory).performClick();
        // Three seeded bills plus the late one.
        assertEquals(4, ((ListView) history.findViewById(R.id.lvhistory)).getAdapter().getCount());
        SalesByDate byDate = Robolectric.setupActivity(SalesByDate.class);
        range(byDate, R.id.edtdatefromday, yesterday, R.id.edtdatetoday, today);
        byDate.findViewById(R.id.btnupdtday).performClick();
        // Today's grand total becomes 60 + 5 = 65.
        assertEquals("65.00", byDate.prc[1][3]);
        ListView totals = Robolectric.setupActivity(SalesByMonth.class).findViewById(R.id.lvtodaysales);
        assertEquals("Rs.65.00", totals.getAdapter().getItem(2));
        SalesByCategory byCategory = Robolectric.setupActivity(SalesByCategory.class);
        range(byCategory, R.id.edtsbcdatefromday, yesterday, R.id.edtsbcdatetoday, today);
        byCategory.findViewById(R.id.btnsbcrefresh).performClick();
        // The late bill has no product lines, yet Grand Total rises from 96 to 101, so that line
        // follows bill totals rather than line amounts.
        assertTrue(export(byCategory, R.id.btnexportsalesbycategory, 0, "salesbycategoriescsv.csv").contains("Grand Total = Rs.101.00"));
    }

    @Test
    public void datePickedOnAGermanDeviceStillLoadsTheReport() throws Exception {
        Locale before = Locale.getDefault();
        // The default locale is switched while range() still writes English month names, as the
        // pickers do.
        Locale.setDefault(Locale.GERMANY);
        try {
            SalesByDate byDate = Robolectric.setupActivity(SalesByDate.class);
            range(byDate, R.id.edtdatefromday, yesterday, R.id.edtdatetoday, today);
            byDate.findViewById(R.id.btnupdtday).performClick();
            assertEquals(2, byDate.prc.length);
            assertEquals("62.00 60.00 2.00", byDate.prc[1][1] + " " + byDate.prc[1][3] + " " + byDate.prc[1][4]);
            SalesByCategory byCategory = Robolectric.setupActivity(SalesByCategory.class);
            range(byCategory, R.id.edtsbcdatefromday, yesterday, R.id.edtsbcdatetoday, today);
            byCategory.findViewById(R.id.btnsbcrefresh).performClick();
            assertTrue(export(byCategory, R.id.btnexportsalesbycategory, 0, "salesbycategoriescsv.csv").contains("Grand Total = Rs.96.00"));
        } finally {
            // Restored in finally so a failing assertion cannot leave later tests running under
            // German.
            Locale.setDefault(before);
        }
    }

    @Test
    public void salesHistoryListsPreviewsAndExportsBills() throws Exception {
        SalesHistory screen = Robolectric.setupActivity(SalesHistory.class);
        range(screen, R.id.edtdatefromhistory, yesterday, R.id.edtdatetohistory, today);
        screen.findViewById(R.id.btnupdthistory).performClick();
        ListView list = screen.findViewById(R.id.lvhistory);
        assertEquals(3, list.getAdapter().getCount());

        // Row 0 is Ann's two-line bill from today, as its receipt below shows.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btnuploadinv).performClick();
        // Without a login, the upload button only shows this toast.
        assertEquals("You do not Login. Please Login first then Invoice will be Upload.", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.btnprint).performClick();
        Dialog receipt = ShadowDialog.getLatestDialog();
        // Tea and Samosa make two receipt lines totalling 42.00.
        assertEquals(2, ((ListView) receipt.findViewById(R.id.billlistviewitems)).getAdapter().getCount());
        assertEquals("42.00", ((TextView) receipt.findViewById(R.id.billtotal)).getText().toString());
        receipt.findViewById(R.id.billbtnprint).performClick();
        // The preview start is read from the application's shadow, not the screen's.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SampleCodeforEpsonComActivity.class.getName(), preview.getComponent().getClassName());
        // The "print" extra carries the receipt text, which names its items.
        assertTrue(preview.getStringExtra("print").contains("Tea"));

        List<String> csv = export(screen, R.id.btnexporthistory, 0, "salessummarycsv.csv");
        // A header line plus one line per bill.
        assertEquals(4, csv.size());
        for (String line : csv) {
            // The limit -1 keeps trailing empty fields, such as the blank customer mobile, so
            // every line must still split into six fields.
            assertEquals(line, 6, line.split(",", -1).length);
        }
        // The last line is yesterday's bill. Its time prints as 09:00, followed by 3 and the 36.00
        // total.
        assertTrue(csv.get(3), csv.get(3).startsWith(day(yesterday) + " 09:00,3,Rs.36.00,"));
    }

    @Test
    public void everyReportSharesItsExportsThroughTheAppsProvider() {
        SalesHistory history = Robolectric.setupActivity(SalesHistory.class);
        range(history, R.id.edtdatefromhistory, yesterday, R.id.edtdatetohistory, today);
        history.findViewById(R.id.btnupdthistory).performClick();
        // History must be refreshed first so its export has rows to write.
        assertShared(history, R.id.btnexporthistory);
        SalesByDate byDate = Robolectric.setupActivity(SalesByDate.class);
        range(byDate, R.id.edtdatefromday, yesterday, R.id.edtdatetoday, today);
        byDate.findViewById(R.id.btnupdtday).performClick();
        assertShared(byDate, R.id.btnexportsalesbydate);
        assertShared(Robolectric.setupActivity(SalesByMonth.class), R.id.btnexporttodaysalesbycat);
        assertShared(Robolectric.setupActivity(SalesByMonthPrd.class), R.id.btnexporttodaysalesbyprd);
        SalesByCategory byCategory = Robolectric.setupActivity(SalesByCategory.class);
        range(byCategory, R.id.edtsbcdatefromday, yesterday, R.id.edtsbcdatetoday, today);
        byCategory.findViewById(R.id.btnsbcrefresh).performClick();
        assertShared(byCategory, R.id.btnexportsalesbycategory);
        SalesByCategoryPrd byProduct = Robolectric.setupActivity(SalesByCategoryPrd.class);
        range(byProduct, R.id.edtsbcdatefromday, yesterday, R.id.edtsbcdatetoday, today);
        byProduct.findViewById(R.id.btnsbcrefresh).performClick();
        assertShared(byProduct, R.id.btnexportsalesbyprd);
    }

    @Test
    public void exportWithoutRecordsOnlyWarns() {
        SalesByDate screen = Robolectric.setupActivity(SalesByDate.class);
        // Nothing is loaded because no range was set or refreshed, so export shows this alert in
        // place of the file-type chooser.
        screen.findViewById(R.id.btnexportsalesbydate).performClick();
        assertEquals("There is no any records to export!!!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private Category category(String name) {
        Category category = new Category();
        category.setCategoryName(name);
        // The same Category object is returned, so sale lines can refer to it after it is stored.
        DatabaseHelper.getHelper(context).create(category, Category.class);
        return category;
    }

    private Sale bill(Calendar day, int hour, String captain, double subTotal, double discount) {
        // Cloned so the shared today and yesterday calendars are not moved. Only the hour changes,
        // so minutes stay 0.
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        Sale sale = new Sale();
        sale.setPaymentDate(at.getTime());
        sale.setTablename("T-01");
        sale.setTablecaptain(captain);
        sale.setTablestatus("finish");
        sale.setUploadyesno("No");
        sale.setCustMobile("");
        sale.setSubTotal(subTotal);
        sale.setDiscountTotal(discount);
        // The grand total is derived rather than passed in, e.g. 20 - 2 = 18 for Bob.
        sale.setGrandTotal(subTotal - discount);
        DatabaseHelper.getHelper(context).create(sale, Sale.class);
        return sale;
    }

    private void line(Sale sale, Category category, String item, double qty, double price) {
        SaleProduct line = new SaleProduct();
        line.setSaleForeign(sale);
        line.setCatForeign(category);
        line.setCategoryName(category.getCategoryName());
        line.setItemName(item);
        line.setItemLongName(item);
        line.setItemQty(qty);
        line.setItemPrice(price);
        // List price equals charged price, so every Item Discount column works out to Rs.0.00.
        line.setItemmainprice(price);
        // Stored as a line total, e.g. Tea 2 x 15 = 30.
        line.setItemTtlPrice(qty * price);
        line.setItemTaxTtl(0.0);
        line.setItemTax(0.0);
        DatabaseHelper.getHelper(context).create(line, SaleProduct.class);
    }

    /** Fills the two date fields as their pickers write them, e.g. "5 Mar, 2026". */
    private static void range(Activity screen, int fromId, Calendar from, int toId, Calendar to) {
        // Locale.US keeps the month abbreviation in English whatever the default locale is, which
        // the German test relies on.
        SimpleDateFormat picker = new SimpleDateFormat("d MMM, yyyy", Locale.US);
        ((EditText) screen.findViewById(fromId)).setText(picker.format(from.getTime()));
        ((EditText) screen.findViewById(toId)).setText(picker.format(to.getTime()));
    }

    private static String day(Calendar day) {
        // Same day/month/year layout as the date column the exports write.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime());
    }

    /** The headings over a report's list, left to right. */
    private static String headings(Activity screen, int subTotalHeadingId) {
        // The headings are taken as the siblings of the Sub Total heading, each cast to TextView,
        // in layout order.
        ViewGroup row = (ViewGroup) screen.findViewById(subTotalHeadingId).getParent();
        StringBuilder headings = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Joined with "|", with no separator before the first heading.
            headings.append(i == 0 ? "" : "|").append(((TextView) row.getChildAt(i)).getText());
        }
        return headings.toString();
    }

    /**
     * Exports as CSV and as Excel and taps Share: a file:// Uri may not leave an app that targets
     * API 24+, so the file goes out as a content:// Uri of the app's provider with a read grant.
     */
    private static void assertShared(Activity screen, int buttonId) {
        // Type 0 is CSV and type 1 is Excel.
        for (int type = 0; type < 2; type++) {
            screen.findViewById(buttonId).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
            // In the dialog that follows the type choice, the negative button is the Share action.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs work posted to the main looper so the share activity is actually started before
            // it is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            // The started intent is a chooser; the send intent with the file travels inside it as
            // EXTRA_INTENT.
            Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
            String where = screen.getClass().getSimpleName() + " " + type + " " + file;
            // The label names the screen, type and Uri, so a failure shows which export broke.
            assertEquals(where, "content://com.cyralia.tableorderpos.provider", file.getScheme() + "://" + file.getAuthority());
            // The read grant must be set on the inner send intent that carries the Uri.
            assertTrue(where, (send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    /** Taps export, picks the file type, and reads back the file the screen wrote. */
    private List<String> export(Activity screen, int buttonId, int type, String name) throws Exception {
        ((Button) screen.findViewById(buttonId)).performClick();
        // Picking a type writes the file at once; no looper idle is needed before reading it.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(type);
        // Exports land in TableOrderPOS/ReportFolder under the app's external Downloads directory.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "TableOrderPOS/ReportFolder/" + name);
        return Files.readAllLines(file.toPath());
    }
}
