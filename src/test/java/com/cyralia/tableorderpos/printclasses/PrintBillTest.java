package com.cyralia.tableorderpos.printclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;


import com.cyralia.tableorderpos.Apputil;
import com.cyralia.tableorderpos.GenerateOrderBill;
import com.cyralia.tableorderpos.R;
import com.cyralia.tableorderpos.TestSupport;
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.PrintSettings;
import com.cyralia.tableorderpos.model.SaleProductCurrent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Printing a bill from GenerateOrderBill ("Text File"): the receipt is written under
 * TableOrderPOS/Print and handed on by the print method saved in PrintSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintBillTest {

    /**
     * Set up once, at the first print of a test, and reused so each started screen is read from
     * the same activity.
     */
    private Activity bill;
    private File printDir;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // Called before the first insert; setPrinter reads the static DaoService.dbHelper field
        // without going through getInstance.
        DaoService.getInstance(RuntimeEnvironment.getApplication());
        // These rows total 2 × 15.0 = 30.00 and 1 × 45.5 = 45.50, a sub total of 75.50 as the
        // receipts show.
        addOrder("Tea", 2, 15.0);
        addOrder("Sandwich", 1, 45.5);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Apputil.PREF_CURRENT_TABLE, "T-01").putString(Apputil.PREF_CUST_NAME, "Ann").commit();
        printDir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "TableOrderPOS/Print");
    }

    @Test
    public void hprtWifiBillReachesThePrinter() throws Exception {
        setPrinter("HPRT Wifi", "127.0.0.1");
        try (ServerSocket printer = new ServerSocket(9100, 1, InetAddress.getByName("127.0.0.1"))) {
            printTextFile();
            // Robolectric's FileObserver reports only CREATE/MODIFY/DELETE, never CLOSE_WRITE, so
            // the close of the bill file is delivered to the app's observer here.
            String name = printDir.list()[0];
            // The bill is taken as the only file in the folder, so list()[0] names it.
            new MyDirObserver(printDir.getPath(), "Yes").onEvent(FileObserver.CLOSE_WRITE, name);
            Intent next = null;
            // Waits up to 50 × 100 ms for the screen the observer starts.
            for (int i = 0; i < 50 && next == null; i++) {
                Thread.sleep(100);
                next = shadowOf(bill).getNextStartedActivity();
            }
            ActivityController<WifiActivity> wifi = Robolectric.buildActivity(WifiActivity.class, next).setup();
            assertEquals("\nPrinter connected.", tips(wifi.get()));
            // accept fails after 5 seconds if the screen never connects.
            printer.setSoTimeout(5000);
            Socket connection = printer.accept();
            wifi.get().findViewById(R.id.btn_print).performClick();
            wifi.destroy();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // transferTo reads until the stream ends, so the whole receipt arrives only once the
            // app's side of the connection is closed.
            connection.getInputStream().transferTo(received);
            String text = received.toString("UTF-8");
            assertTrue(text, text.startsWith("\u001b@Sample Store                    \n"));
            assertTrue(text.contains("\nTea                             \n       2.0     15.00     30.00\n"));
            assertTrue(text.contains("\nSandwich                        \n       1.0     45.50     45.50\n"));
            assertTrue(text.contains("\n      Sub Total           75.50\n      Discount             0.00\n      Total               75.50\n"));
            // Skips the two-character escape prefix, stops at the first blank lines and checks
            // that each receipt line fits 32 columns.
            for (String line : text.substring(2, text.indexOf("\n\n\n")).split("\n")) {
                assertTrue(line, line.length() <= 32);
            }
        }
    }

    @Test
    public void eachPrintMethodHandsTheBillOn() throws Exception {
        // Paper size 1 gives the wider layout checked below, with "\n\r" line ends and name,
        // quantity, price and total on one line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(Apputil.PREF_PAPER_SIZE, 1).commit();
        setPrinter("Drop To Directory", "127.0.0.1");
        printTextFile();
        printTextFile();
        // Drop To Directory only writes the file, so no screen is started.
        assertNull(shadowOf(bill).getNextStartedActivity());
        File file = new File(printDir, printDir.list()[0]);
        assertTrue(read(file).contains("\n\rTea                     2.0    15.00    30.00\n\r"));
        assertTrue(read(file).contains("\n\r                  Total                 75.50\n\r"));

        Map<String, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put("ESC/POS - Epson", SampleCodeforEpsonComActivity.class);
        screens.put("HPRT Wifi", WifiActivity.class);
        screens.put("HPRT USB", UsbActivity.class);
        screens.put("HPRT Bluetooth", BtActivity.class);
        screens.put("iMin Bluetooth", BtActivityiMin.class);
        screens.put("Shenzhen", PrintDemo.class);
        // Printing the same bill again finds its file and hands it on at once (no printer listens
        // on 127.0.0.2, so the screens that are opened connect to nothing).
        for (Map.Entry<String, Class<? extends Activity>> screen : screens.entrySet()) {
            setPrinter(screen.getKey(), "127.0.0.2");
            printTextFile();
            Intent next = shadowOf(bill).getNextStartedActivity();
            assertEquals(screen.getValue().getName(), next.getComponent().getClassName());
            // PrintDemo takes the receipt from the "billdate" preference; the other screens take
            // it from the "print" extra.
            String printed = screen.getValue() == PrintDemo.class
                    ? PreferenceManager.getDefaultSharedPreferences(bill).getString("billdate", null)
                    : next.getStringExtra("print");
            // Whatever the method, the text handed on equals the file's contents.
            assertEquals(read(file), printed);
            // Each screen is built and destroyed before the next method is set.
            Robolectric.buildActivity(screen.getValue(), next).setup().destroy();
        }
        setPrinter("Print App", "127.0.0.1");
        printTextFile();
        // Print App starts a chooser; its wrapped intent carries a FileProvider content Uri to the
        // same bill file.
        Intent share = shadowOf(bill).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cyralia.tableorderpos.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + file.getName()));
    }

    @Test
    public void printersThatCannotBeReachedAreReported() throws Exception {
        // no printer listens on this loopback address
        setPrinter("HPRT Wifi", "127.0.0.2");
        WifiActivity wifi = Robolectric.buildActivity(WifiActivity.class,
                new Intent().putExtra("print", "bill")).setup().get();
        // The connection is tried when the screen opens. Pressing print with no open port adds a
        // second line to the same text.
        assertEquals("\nPrinter connection failed.", tips(wifi));
        wifi.findViewById(R.id.btn_print).performClick();
        assertEquals("\nPrinter connection failed.\nPrinter port is not open", tips(wifi));

        // the Bluetooth screen connects off the UI thread and reports the failure when it ends
        PrintDemo bluetooth = Robolectric.setupActivity(PrintDemo.class);
        bluetooth.findViewById(R.id.btnSend).performClick();
        // Nothing is shown at once because the attempt runs off the UI thread. The loop idles the
        // main looper up to 50 times, 20 ms apart, until a toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Print failed: "));
    }

    private void printTextFile() {
        if (bill == null) {
            bill = Robolectric.setupActivity(GenerateOrderBill.class);
        }
        // Opens the bill's dialog, takes its BTN_ChartCancel path, then picks the alert's item at
        // index 2.
        bill.findViewById(R.id.BTN_OK1edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_ChartCancel).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String tips(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtTips)).getText().toString();
    }

    private static void setPrinter(String method, String ip) {
        // Reads the settings row with id 1, which must exist, and writes back only the method and
        // the IP address.
        PrintSettings settings = DaoService.dbHelper.queryById(1L, PrintSettings.class);
        settings.setPrintMethod(method);
        settings.setPrinterIpAdress(ip);
        DaoService.getInstance(RuntimeEnvironment.getApplication()).executeService("PrintSettings", "update", settings, null);
    }

    private static void addOrder(String name, double qty, double price) {
        SaleProductCurrent row = new SaleProductCurrent();
        row.setItemName(name);
        row.setItemQty(qty);
        row.setItemPrice(price);
        row.setItemTtlPrice(qty * price);
        row.setTablename("T-01");
        row.setTablecaptain("Ann");
        row.setTablestatus("run");
        DaoService.getInstance(RuntimeEnvironment.getApplication()).executeService("SaleProductCurrent", "insert", row, null);
    }
}
