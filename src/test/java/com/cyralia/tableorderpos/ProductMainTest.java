/*
 * Robolectric tests for the products list: paging, the page-jump and page-size spinners, editing
 * through a dialog, deleting with a confirmation, and the CSV, Excel and text exports shared
 * through a chooser. Its static helpers (freshApp, idle, category, product and root) are used by
 * the other product tests, and freshApp has to run in each setUp before any screen is built.
 */
package com.cyralia.tableorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Product;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Products list: paging, edit, delete, export. Also holds the data and host
 * helpers the other product tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductMainTest {

    private DaoService dao;

    @Before
    public void setUp() throws Exception {
        dao = freshApp();
    }

    /**
     * A new process whose live database path leads to this test's data folder.
     */
    static DaoService freshApp() throws Exception {
        // The order matters: process state is reset, then the data folder is linked, and only then
        // is DaoService fetched, so it sees the linked folder.
        TestSupport.freshApp();
        TestSupport.linkDataDirectory();
        return DaoService.getInstance(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Runs every task queued on the main looper, so work that clicks post has finished before
        // an assertion reads the UI or the store.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Category category(DaoService dao, String name) {
        Category c = new Category();
        c.setCategoryName(name);
        // The same object is returned after insert, so product() can link to it as its category.
        dao.executeService("Category", "insert", c, null);
        return c;
    }

    static Product product(DaoService dao, String name, double price, Category category) {
        Product p = new Product();
        p.setPrdShortName(name);
        p.setPrdLongName(name);
        // These defaults (tax 0, base "1", price edit "no", weight "0") show up in the export
        // checks; for example Tea at 10 exports as "Tea,Tea,Rs.10.00,0.00%,1,,Drinks".
        p.setPrdRetailPrice(price);
        p.setPrdTaxRate(0d);
        p.setBase("1");
        p.setPrdPriceEdit("no");
        p.setWeightAuto("0");
        p.setCategoryType(category);
        dao.executeService("Product", "insert", p, null);
        return p;
    }

    static File root() {
        // Base folder under the app's external Downloads files dir. Exports go to ReportFolder,
        // product pictures to Images and samples to SampleFolder beneath it.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "TableOrderPOS");
    }

    private ProductMain open() {
        ProductMain screen = Robolectric.buildActivity(ProductMain.class).setup().visible().get();
        // Lets the list that loads after start settle before a test reads it.
        idle();
        return screen;
    }

    private static String text(ProductMain screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesThroughTheProducts() {
        Category drinks = category(dao, "Drinks");
        // With 7 products and 5 per page, page 1 holds 5 and page 2 holds 2, shown as "1/2" and
        // then "2/2".
        for (int i = 1; i <= 7; i++) {
            product(dao, "P" + i, i, drinks);
        }
        ProductMain screen = open();
        ListView list = screen.findViewById(R.id.lvprddisplist);
        assertEquals("1/2", text(screen, R.id.textviewpage));
        assertEquals(5, list.getAdapter().getCount());

        screen.findViewById(R.id.btnnextpage).performClick();
        idle();
        assertEquals("2/2", text(screen, R.id.textviewpage));
        assertEquals(2, list.getAdapter().getCount());

        ((Spinner) screen.findViewById(R.id.spinjumptopage)).setSelection(0);
        idle();
        assertEquals("1/2", text(screen, R.id.textviewpage));

        ((Spinner) screen.findViewById(R.id.spinpageperrecord)).setSelection(4);
        idle();
        assertEquals("1/1", text(screen, R.id.textviewpage));
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void editsAndDeletesAProduct() throws Exception {
        Category drinks = category(dao, "Drinks");
        Product tea = product(dao, "Tea", 10, drinks);
        product(dao, "Coffee", 20, drinks);
        // This makes 12 products in all: Tea, Coffee and P3 to P12.
        for (int i = 3; i <= 12; i++) {
            product(dao, "P" + i, i, drinks);
        }
        ProductMain screen = open();
        ListView list = screen.findViewById(R.id.lvprddisplist);

        // Row 0 is Tea. The edit changes its long name and price, and the stored category must
        // survive the save.
        list.getAdapter().getView(0, null, list).findViewById(R.id.buttonprddispedit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtlongname)).setText("Masala Tea");
        ((EditText) edit.findViewById(R.id.edtprice)).setText("12.5");
        edit.findViewById(R.id.btnsave).performClick();
        Product stored = (Product) dao.executeService("Product", "get", new BaseEntity(tea.getId()), null);
        assertEquals("Masala Tea", stored.getPrdLongName());
        assertEquals(12.5, stored.getPrdRetailPrice(), 0);
        assertEquals("Drinks", stored.getCategoryType().getCategoryName());

        // Row 1 is Coffee. After the delete the store holds 11 products, while the shown page
        // drops that row in place, going from 5 rows to 4.
        list.getAdapter().getView(1, null, list).findViewById(R.id.buttonprddispdelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(11L, dao.executeService("Product", "count", new Product(), null));
        assertEquals(4, list.getAdapter().getCount());

        // the exports and the pages read the whole list, which must have lost Coffee too
        File reports = new File(root(), "ReportFolder");
        exportAndShare(screen, 0);
        // 12 lines: one header plus the 11 products left.
        assertEquals(12, Files.readAllLines(new File(reports, "productcsv.csv").toPath()).size());
        exportAndShare(screen, 2);
        assertEquals(12, Files.readAllLines(new File(reports, "producttxt.txt").toPath()).size());
        exportAndShare(screen, 1);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(reports, "productexcel.xls")))) {
            // getLastRowNum is zero-based, so 11 means a header row plus 11 data rows.
            assertEquals(11, book.getSheetAt(0).getLastRowNum());
        }
        ((Spinner) screen.findViewById(R.id.spinpageperrecord)).setSelection(4);
        idle();
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void editKeepsTheWeightTypeAndABlankUnitLinksNone() {
        Category drinks = category(dao, "Drinks");
        Product tea = product(dao, "Tea", 10, drinks);
        tea.setWeightAuto("1");
        dao.executeService("Product", "update", tea, null);
        Product coffee = product(dao, "Coffee", 20, drinks);
        ProductMain screen = open();
        ListView list = screen.findViewById(R.id.lvprddisplist);

        // Row 1 is Coffee, which gets unit index 1. Tea (row 0) is then opened and saved
        // untouched, and must keep weight "1", no base unit, and the "Auto" label.
        list.getAdapter().getView(1, null, list).findViewById(R.id.buttonprddispedit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        Spinner units = edit.findViewById(R.id.spinbaseunit);
        units.setSelection(1);
        edit.findViewById(R.id.btnsave).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.buttonprddispedit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsave).performClick();

        Product storedTea = (Product) dao.executeService("Product", "get", new BaseEntity(tea.getId()), null);
        Product storedCoffee = (Product) dao.executeService("Product", "get", new BaseEntity(coffee.getId()), null);
        assertEquals(units.getItemAtPosition(1), storedCoffee.getBaseUnitType().getBaseUnitName());
        assertEquals("1", storedTea.getWeightAuto());
        assertNull(storedTea.getBaseUnitType());
        assertEquals("Auto", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textprddispweighttyp)).getText().toString());
    }

    @Test
    public void exportsCsvExcelAndTextAndSharesThem() throws Exception {
        product(dao, "Tea", 10, category(dao, "Drinks"));
        ProductMain screen = open();
        File reports = new File(root(), "ReportFolder");

        exportAndShare(screen, 0);
        List<String> csv = Files.readAllLines(new File(reports, "productcsv.csv").toPath());
        assertEquals("Short Name,Long Name,Price,Tax,Base,Base Unit,Category", csv.get(0));
        // Price is written as "Rs." with two decimals and tax as a percentage; the empty field is
        // the base unit, which none of these products have.
        assertEquals("Tea,Tea,Rs.10.00,0.00%,1,,Drinks", csv.get(1));

        exportAndShare(screen, 2);
        assertEquals(csv, Files.readAllLines(new File(reports, "producttxt.txt").toPath()));

        // Type index 0 is CSV, 1 is Excel and 2 is text; the Excel cells use the same column
        // positions as the CSV (2 for price, 6 for category).
        Uri shared = exportAndShare(screen, 1);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(reports, "productexcel.xls")))) {
            assertEquals("Test", book.getSheetName(0));
            assertEquals("Rs.10.00", book.getSheetAt(0).getRow(1).getCell(2).getStringCellValue());
            assertEquals("Drinks", book.getSheetAt(0).getRow(1).getCell(6).getStringCellValue());
        }
        // a file:// Uri may not leave an app that targets API 24+; the share goes through the provider
        assertEquals("content", shared.getScheme());
        assertTrue(shared.getPath().endsWith("productexcel.xls"));
    }

    /** Export as the type at this index, then tap Share: returns the shared Uri. */
    private static Uri exportAndShare(ProductMain screen, int type) {
        screen.findViewById(R.id.btnexportprdmain).performClick();
        // The export button opens a list of file types, and clickOnItem picks one; the negative
        // button is then pressed to share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The started activity is a chooser whose EXTRA_INTENT is the share intent, and that
        // intent carries the file Uri in EXTRA_STREAM.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void allOnAnEmptyListShowsOnePageAndNothingToExport() {
        // On an empty store, "all per page" still shows "1/1", and export shows a message instead
        // of the type list.
        ProductMain screen = open();
        ((Spinner) screen.findViewById(R.id.spinpageperrecord)).setSelection(4);
        idle();
        assertEquals("1/1", text(screen, R.id.textviewpage));

        screen.findViewById(R.id.btnexportprdmain).performClick();
        assertEquals("There is no any records to export!!!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
