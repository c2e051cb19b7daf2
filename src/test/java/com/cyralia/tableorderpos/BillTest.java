/*
 * Drives the bill screens under Robolectric with native graphics and the page shadows named in the
 * Config, for table T-01 and captain Ann. Running order rows and saved bills are stored through
 * the Rows helpers and read back with all. The GenerateOrderBill tests cover totals, discounts,
 * the saved sale and the three share choices that follow a preview. The TableGeneratedAllBills
 * tests cover the date range, a late bill under a French default locale and an empty start date.
 * Rows for other tables or captains are added to show that they are left out.
 */
package com.cyralia.tableorderpos;

import static com.cyralia.tableorderpos.Rows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cyralia.tableorderpos.model.Sale;
import com.cyralia.tableorderpos.model.SaleProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Generating a table's bill, and the table's bills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PageShadows.TextWebView.class, PageShadows.JpegPdfDocument.class})
public class BillTest {

    // The activity under test; each test sets it before discount or preview use it.
    private Activity screen;

    @Before
    public void freshApp() throws Exception {
        fresh();
        // Every test bills T-01 for Ann, so rows for T-02 or Bob are the ones that must not show.
        choose("T-01", "Ann");
    }

    @Test
    public void generateBillWithDiscountSavesSaleAndShares() throws Exception {
        // The T-01 rows come to 10 + 2 x 15 + 10 = 50, and the T-02 row of 99 is not counted. The
        // saved lines below show that "Tea " with a trailing space joins "Tea".
        running("T-01", "Ann", "Tea", 1, 10);
        running("T-01", "Ann", "Chips", 2, 15);
        running("T-01", "Ann", "Tea ", 1, 10);
        running("T-02", "Ann", "Cake", 1, 99);
        screen = Robolectric.setupActivity(GenerateOrderBill.class);
        assertTrue(text(screen, R.id.txthoteldetail).startsWith("Sample Store\nExample Building, Main Street, Central District\n"));
        assertEquals("Sub Total = Rs.50.00\nTotal = Rs.50.00", text(screen, R.id.txtttl));
        // The value is a percentage by default: 10 % of 50 is 5.00, which leaves 45.00.
        discount("10");
        assertEquals("Sub Total = Rs.50.00\nDiscount = Rs.5.00\nTotal = Rs.45.00", text(screen, R.id.txtttl));

        screen.findViewById(R.id.BTN_savebill).performClick();
        // One sale is saved for the bill, and it carries the discounted grand total and the
        // discount.
        List<Sale> sales = all("Sale", new Sale());
        assertEquals(1, sales.size());
        Sale sale = sales.get(0);
        assertTrue(sale.getInvoiceName().matches("T-01-\\d{6}_\\d{6}\\.txt"));
        assertEquals(45.0, sale.getGrandTotal(), 0);
        assertEquals(5.0, sale.getDiscountTotal(), 0);
        assertEquals("Ann", sale.getTablecaptain());
        assertNotNull(sale.getPaymentDate());
        List<SaleProduct> lines = all("SaleProduct", new SaleProduct());
        assertEquals(2, lines.size());
        // The two Tea rows were merged into one line of quantity 2 and total 20.
        assertEquals(2.0, lines.get(0).getItemQty(), 0);
        assertEquals(20.0, lines.get(0).getItemTtlPrice(), 0);
        // After the save, the invoice number preference reads 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(screen).getInt(Apputil.PREF_INVOICE_NO, 0));

        // The preview page lists each item name once and repeats the discount and total lines.
        Dialog preview = preview();
        String page = shadowOf((WebView) preview.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Tea</br>Chips</br>") && page.contains("Discount = Rs.5.00</br>Total = Rs.45.00"));
        preview.findViewById(R.id.BTN_ShareChart).performClick();
        // Sharing writes a PDF named after the invoice into the Print folder and sends it by a
        // content URI.
        File pdf = new File(folder("Print"), sale.getInvoiceName().replace(".txt", ".pdf"));
        assertTrue(pdf.length() > 0);
        assertEquals("content", ((Uri) next(screen).getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Each share choice is reached by closing the preview and picking from the list that
        // follows. Choice 0 starts no activity here, choice 1 sends the bill as text, and choice 2
        // writes the invoice's .txt file.
        preview().findViewById(R.id.BTN_ChartCancel).performClick();
        pick(0);
        assertNull(next(screen));
        preview().findViewById(R.id.BTN_ChartCancel).performClick();
        pick(1);
        assertTrue(next(screen).getStringExtra(Intent.EXTRA_TEXT).endsWith("Sub Total = Rs.50.00\nDiscount = Rs.5.00\nTotal = Rs.45.00"));
        preview().findViewById(R.id.BTN_ChartCancel).performClick();
        pick(2);
        assertTrue(new File(folder("Print"), sale.getInvoiceName()).exists());
    }

    @Test
    public void noBillForATableWithoutRunningRows() {
        running("T-02", "Ann", "Tea", 1, 10);
        screen = Robolectric.setupActivity(GenerateOrderBill.class);
        // With no running row for T-01, the screen shows a toast, finishes and goes back to
        // TableOptionActivity.
        assertEquals("There is no any current order to generate Bill.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(TableOptionActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void percentDiscountOverAHundredIsRefusedAnAmountIsTaken() {
        running("T-01", "Ann", "Tea", 1, 10);
        screen = Robolectric.setupActivity(GenerateOrderBill.class);
        // 150 % is refused and the totals stay as they were. The dialog stays open, so the amount
        // option can be chosen in it next.
        discount("150");
        assertEquals("Discount can not be > 100 %.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sub Total = Rs.10.00\nTotal = Rs.10.00", text(screen, R.id.txtttl));
        ((RadioButton) dialog().findViewById(R.id.radiodiscamount)).setChecked(true);
        ((EditText) dialog().findViewById(R.id.editTextdisc)).setText("3");
        dialog().findViewById(R.id.btnok).performClick();
        // As an amount, 3 is taken off the subtotal of 10, which gives 7.00.
        assertEquals("Sub Total = Rs.10.00\nDiscount = Rs.3.00\nTotal = Rs.7.00", text(screen, R.id.txtttl));
    }

    @Test
    public void aLoneDotOrAnAmountOverTheSubTotalIsRefused() {
        running("T-01", "Ann", "Tea", 1, 10);
        screen = Robolectric.setupActivity(GenerateOrderBill.class);
        // A lone dot is not a number, and an amount of 12 is over the subtotal of 10; both leave
        // the totals untouched.
        discount(".");
        assertEquals("Invalid discount.", ShadowToast.getTextOfLatestToast());
        ((RadioButton) dialog().findViewById(R.id.radiodiscamount)).setChecked(true);
        ((EditText) dialog().findViewById(R.id.editTextdisc)).setText("12");
        dialog().findViewById(R.id.btnok).performClick();
        assertEquals("Discount can not be > Sub Total.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sub Total = Rs.10.00\nTotal = Rs.10.00", text(screen, R.id.txtttl));
    }

    @Test
    public void tablesBillsByDateRangeWithPreviewShareAndPrint() throws Exception {
        // Of the four saved bills, only the first two are for T-01 and Ann, dated today and three
        // days back.
        bill("T-01", "Ann", 0, 40);
        bill("T-01", "Ann", -3, 25);
        bill("T-02", "Ann", 0, 99);
        bill("T-01", "Bob", 0, 99);
        screen = Robolectric.setupActivity(TableGeneratedAllBills.class);
        ListView list = screen.findViewById(R.id.lvhistory);
        // With the range the screen opens with, only today's T-01 bill for Ann is listed.
        screen.findViewById(R.id.btnupdthistory).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Moving the start date back three days through the picker brings in the older bill, which
        // gives two rows.
        screen.findViewById(R.id.edtdatefromhistory).performClick();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -3);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        screen.findViewById(R.id.btnupdthistory).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 is the Rs.40.00 bill, and its preview lists the two saved lines, Tea and Chips.
        list.getChildAt(0).findViewById(R.id.btnprint).performClick();
        Dialog preview = dialog();
        String page = shadowOf((WebView) preview.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Tea</br>Chips</br>") && page.contains("Total = Rs.40.00"));
        // From this screen the PDF goes to PrintTemp as tempbill.pdf, and the text file goes to
        // Print as tempbill.txt.
        preview.findViewById(R.id.BTN_ShareChart).performClick();
        assertTrue(new File(folder("PrintTemp"), "tempbill.pdf").length() > 0);
        assertEquals(Intent.ACTION_SEND, next(screen).getAction());
        preview.findViewById(R.id.BTN_ChartCancel).performClick();
        // Choice 0 sends the PDF to a fixed package with a fixed recipient extra.
        pick(0);
        Intent whatsapp = next(screen);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("application/pdf", whatsapp.getType());
        assertEquals("910000000000@s.whatsapp.net", whatsapp.getStringExtra("jid"));
        preview.findViewById(R.id.BTN_ChartCancel).performClick();
        pick(1);
        // No discount was saved, so the shared text has no discount line.
        assertTrue(next(screen).getStringExtra(Intent.EXTRA_TEXT).endsWith("Sub Total = Rs.40.00\nTotal = Rs.40.00"));
        preview.findViewById(R.id.BTN_ChartCancel).performClick();
        pick(2);
        assertTrue(new File(folder("Print"), "tempbill.txt").exists());
    }

    @Test
    public void tablesBillsTakeTheWholeDayOnAFrenchDevice() {
        bill("T-01", "Ann", 0, 40);
        bill("T-01", "Ann", 0, 25);
        // The second saved bill is moved to 23:59:30 today, just before the day ends.
        Sale late = Rows.<Sale>all("Sale", new Sale()).get(1);
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 23);
        date.set(Calendar.MINUTE, 59);
        date.set(Calendar.SECOND, 30);
        late.setPaymentDate(date.getTime());
        dao().executeService("Sale", "update", late, null);
        Locale device = Locale.getDefault();
        // The default locale is global to the JVM, so the finally block puts it back for later
        // tests. Under the French locale the range must still reach the end of today and list both
        // bills.
        Locale.setDefault(Locale.FRANCE);
        try {
            screen = Robolectric.setupActivity(TableGeneratedAllBills.class);
            screen.findViewById(R.id.btnupdthistory).performClick();
            assertEquals(2, ((ListView) screen.findViewById(R.id.lvhistory)).getAdapter().getCount());
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void billsNeedADateRange() {
        screen = Robolectric.setupActivity(TableGeneratedAllBills.class);
        ((EditText) screen.findViewById(R.id.edtdatefromhistory)).setText("");
        screen.findViewById(R.id.btnupdthistory).performClick();
        assertEquals("Date range invalid. Please enter correct date.", ShadowToast.getTextOfLatestToast());
    }

    /** A saved bill of two lines (Tea 1 x 10, Chips for the rest), dated days from today at noon. */
    private static void bill(String table, String captain, int days, double total) {
        // The date is moved by days first and then set to 12 o'clock, which keeps each bill inside
        // its intended day and away from midnight.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        date.set(Calendar.HOUR_OF_DAY, 12);
        Sale sale = new Sale();
        sale.setTablename(table);
        sale.setTablecaptain(captain);
        sale.setTablestatus("finish");
        sale.setPaymentDate(date.getTime());
        sale.setSubTotal(total);
        sale.setGrandTotal(total);
        dao().executeService("Sale", "insert", sale, null);
        // Chips takes the rest of the total: 1 x 30 for a total of 40, and 1 x 15 for a total of
        // 25.
        line(sale, "Tea", 1, 10);
        line(sale, "Chips", 1, total - 10);
    }

    private static void line(Sale sale, String item, double qty, double price) {
        SaleProduct line = new SaleProduct();
        line.setSaleForeign(sale);
        line.setItemName(item);
        line.setItemQty(qty);
        line.setItemPrice(price);
        // The line total is quantity times price, for example 1 x 30 = 30.
        line.setItemTtlPrice(qty * price);
        dao().executeService("SaleProduct", "insert", line, null);
    }

    private void discount(String percent) {
        // Opens the discount dialog and enters the value in its default mode, which is a
        // percentage in these tests.
        screen.findViewById(R.id.BTN_discount).performClick();
        ((EditText) dialog().findViewById(R.id.editTextdisc)).setText(percent);
        dialog().findViewById(R.id.btnok).performClick();
    }

    private Dialog preview() {
        // BTN_OK1edit opens the bill preview dialog, which is returned so its buttons can be
        // clicked.
        screen.findViewById(R.id.BTN_OK1edit).performClick();
        return dialog();
    }
}
