/*
 * Robolectric tests for the data-reset screen. The tests cover imports through a document picker,
 * sharing and showing the sample sheet, and the wipes of products, categories and sales.
 * importFile drives the whole import path: the Import row, then the file-type list (0 is xlsx, 1
 * is xls, 2 is CSV), then the picker intent, then a simulated result carrying a file Uri. Results
 * are read back from DaoService as "category,long name,price" strings.
 */
package com.cyralia.tableorderpos;

import static com.cyralia.tableorderpos.ProductMainTest.category;
import static com.cyralia.tableorderpos.ProductMainTest.idle;
import static com.cyralia.tableorderpos.ProductMainTest.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Product;
import com.cyralia.tableorderpos.model.Sale;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Import data: wipes, sample sheets, product import. */
@RunWith(RobolectricTestRunner.class)
public class ResetTest {

    private DaoService dao;
    private Reset screen;

    @Before
    public void setUp() throws Exception {
        dao = ProductMainTest.freshApp();
        screen = Robolectric.buildActivity(Reset.class).setup().visible().get();
    }

    /** Taps Import, picks the file type, and answers the document picker with this file. */
    private void importFile(int type, File file, int result) {
        screen.findViewById(R.id.linlayimport).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        // The started intent is a chooser that wraps an ACTION_OPEN_DOCUMENT picker. The result is
        // fed back as if the user chose this file, and with RESULT_CANCELED the import must not
        // run.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(picker, result, new Intent().setData(Uri.fromFile(file)));
    }

    private List<String> products() {
        List<String> rows = new ArrayList<>();
        for (Product p : (List<Product>) dao.executeService("Product", "find", new Product(), null)) {
            // Rows come in the store's find order, which the list comparisons depend on.
            rows.add(p.getCategoryType().getCategoryName() + "," + p.getPrdLongName() + "," + p.getPrdRetailPrice());
        }
        return rows;
    }

    private void confirm(int row, int button) {
        screen.findViewById(row).performClick();
        // Opens the row's confirmation and presses the given button, then idles so the deletion
        // finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void importsProductsFromCsvXlsxAndTheSampleXls() throws Exception {
        // Tea starts in "Old" at 10. After the CSV import Tea is in Drinks at 15, and 20.499 is
        // rounded to 20.5. "Old" stays alongside Drinks and Snacks, making 3 categories.
        product(dao, "Tea", 10, category(dao, "Old"));
        File csv = new File(screen.getCacheDir(), "products.csv");
        Files.write(csv.toPath(), Arrays.asList("Category,Product Name,Price", "Drinks,Tea,15", "Drinks,Coffee,20.499", "Snacks,Samosa,12"));
        importFile(2, csv, Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList("Old,Tea,10.0"), products());

        importFile(2, csv, Activity.RESULT_OK);
        assertEquals(Arrays.asList("Drinks,Tea,15.0", "Drinks,Coffee,20.5", "Snacks,Samosa,12.0"), products());
        assertEquals(3L, dao.executeService("Category", "count", new Category(), null));

        File xlsx = new File(screen.getCacheDir(), "products.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            Sheet sheet = book.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("Category");
            for (Object[] cells : new Object[][] {{"Snacks", "Sandwich", 30d}, {"Drinks", "Coffee", 25d}}) {
                // Appends each row after the last one, below the header in row 0.
                Row row = sheet.createRow(sheet.getLastRowNum() + 1);
                row.createCell(0).setCellValue((String) cells[0]);
                row.createCell(1).setCellValue((String) cells[1]);
                row.createCell(2).setCellValue((Double) cells[2]);
            }
            book.write(out);
        }
        importFile(0, xlsx, Activity.RESULT_OK);
        // The xlsx sets Coffee to 25 and adds Sandwich, while Tea and Samosa are left as they
        // were.
        assertEquals(Arrays.asList("Drinks,Tea,15.0", "Drinks,Coffee,25.0", "Snacks,Samosa,12.0", "Snacks,Sandwich,30.0"), products());

        // The bundled sample xls from SampleFolder sets Coffee to 20 and leaves the other rows
        // unchanged.
        importFile(1, new File(ProductMainTest.root(), "SampleFolder/samplexls.xls"), Activity.RESULT_OK);
        assertEquals(Arrays.asList("Drinks,Tea,15.0", "Drinks,Coffee,20.0", "Snacks,Samosa,12.0", "Snacks,Sandwich,30.0"), products());
    }

    @Test
    public void aBlankCsvLineSkipsOnlyThatLine() throws Exception {
        File csv = new File(screen.getCacheDir(), "products.csv");
        // The empty third line is skipped, and the line after it still imports.
        Files.write(csv.toPath(), Arrays.asList("Category,Product Name,Price", "Drinks,Tea,15", "", "Snacks,Samosa,12"));
        importFile(2, csv, Activity.RESULT_OK);
        assertEquals(Arrays.asList("Drinks,Tea,15.0", "Snacks,Samosa,12.0"), products());
    }

    @Test
    public void sharesAndShowsTheSampleSheet() {
        screen.findViewById(R.id.txtexcelsampleshare).performClick();
        // Item 0 shares the xlsx sample, through a content Uri ending in
        // SampleFolder/samplexlsx.xlsx.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri sheet = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", sheet.getScheme());
        assertTrue(sheet.getPath().endsWith("SampleFolder/samplexlsx.xlsx"));

        screen.findViewById(R.id.txtexcelsample).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deletesProductsCategoriesAndSales() {
        product(dao, "Tea", 10, category(dao, "Drinks"));
        // The product reset removes products only, so the "Drinks" category is still there.
        confirm(R.id.linlayprdreset, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0L, dao.executeService("Product", "count", new Product(), null));
        assertEquals(1L, dao.executeService("Category", "count", new Category(), null));

        product(dao, "Tea", 10, category(dao, "Snacks"));
        // The category reset removes categories along with their products.
        confirm(R.id.linlaycatreset, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0L, dao.executeService("Product", "count", new Product(), null));
        assertEquals(0L, dao.executeService("Category", "count", new Category(), null));

        dao.executeService("Sale", "insert", new Sale(), null);
        // The negative answer still deletes the sales but keeps the id counter, so the next sale
        // gets id 2. The positive answer below also restarts ids, so the next sale gets id 1.
        confirm(R.id.linlaysalesreset, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0L, dao.executeService("Sale", "count", new Sale(), null));
        Sale next = new Sale();
        dao.executeService("Sale", "insert", next, null);
        assertEquals(2, next.getId());

        confirm(R.id.linlaysalesreset, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0L, dao.executeService("Sale", "count", new Sale(), null));
        Sale first = new Sale();
        dao.executeService("Sale", "insert", first, null);
        assertEquals(1, first.getId());
    }
}
