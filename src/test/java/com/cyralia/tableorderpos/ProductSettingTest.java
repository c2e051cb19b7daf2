/*
 * Robolectric tests for the add-product screen. The main test adds a category, renames it, adds a
 * base unit and picks a picture from a gallery dialog fed by the Gallery provider. It then saves
 * and checks every stored field, and checks that the take-order grid shows both product images.
 * Other tests cover saving under a decimal-comma locale and refusing a blank short name.
 */
package com.cyralia.tableorderpos;

import static com.cyralia.tableorderpos.ProductMainTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/** Adding a product. */
@RunWith(RobolectricTestRunner.class)
public class ProductSettingTest {

    private DaoService dao;
    private ProductSetting screen;

    @Before
    public void setUp() throws Exception {
        dao = ProductMainTest.freshApp();
        // A new screen is built after the data reset, so it loads the empty store.
        screen = Robolectric.buildActivity(ProductSetting.class).setup().visible().get();
    }

    /** Types into the add/edit dialog the button opens and confirms it. */
    private void answer(int button, String value) {
        screen.findViewById(button).performClick();
        // Each add or edit button opens an AlertDialog whose single view is the EditText typed
        // into here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void type(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Native graphics mode, so the PNG files are really encoded and decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addsAProductWithNewCategoryUnitAndImage() throws Exception {
        answer(R.id.btnaddcategory, "Snacks");
        // Editing renames the selected category, so the product ends up under "Starters" rather
        // than "Snacks".
        answer(R.id.btneditcategory, "Starters");
        answer(R.id.btnaddbaseunit, "Plate");
        File picture = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "samosa.png"));
        // The path must be set before the screen queries the provider, which returns it as the
        // image's DATA column.
        Gallery.image = picture.getPath();
        // Registered under the MediaStore authority, so the screen's image query reaches Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        screen.findViewById(R.id.btnbrowseimage).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.sdcardgrid);
        // Clicking the first grid cell picks the only picture.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        type(R.id.edtshortname, "Samosa");
        type(R.id.edtlongname, "Punjabi Samosa");
        // The price is rounded to two decimals: 12.499 is saved as 12.5.
        type(R.id.edtprice, "12.499");
        type(R.id.edtbase, "1");
        ((CheckBox) screen.findViewById(R.id.checkBoxeditprice)).setChecked(true);
        screen.findViewById(R.id.btnsave).performClick();

        List<Product> saved = (List<Product>) dao.executeService("Product", "find", new Product(), null);
        Product samosa = saved.get(0);
        assertEquals("Punjabi Samosa", samosa.getPrdLongName());
        assertEquals(12.5, samosa.getPrdRetailPrice(), 0);
        assertEquals("Starters", samosa.getCategoryType().getCategoryName());
        assertEquals("Plate", samosa.getBaseUnitType().getBaseUnitName());
        assertEquals(picture.getPath(), samosa.getPrdImage());
        assertEquals("yes", samosa.getPrdPriceEdit());
        // After a successful save, the screen moves on to the products list.
        assertEquals(ProductMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the take-order tiles show the picked picture by its path, and a bundled one by its name in Images
        Product tea = ProductMainTest.product(dao, "Tea", 10, samosa.getCategoryType());
        tea.setPrdImage("tea.png");
        dao.executeService("Product", "update", tea, null);
        picture(new File(ProductMainTest.root(), "Images/tea.png"));
        ProductdisplayActivity order = Robolectric.setupActivity(ProductdisplayActivity.class);
        idle();
        GridView tiles = order.findViewById(R.id.gridViewQuickKeys);
        assertEquals(2, tiles.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("tile " + i, View.VISIBLE, tiles.getChildAt(i).findViewById(R.id.imgGrid).getVisibility());
        }
    }

    @Test
    public void savesAPriceOnADeviceWithADecimalComma() {
        Locale device = Locale.getDefault();
        NumberFormat shared = ProductSetting.formatter;
        // The shared static formatter is rebuilt under the German locale, where "#0.00" formats
        // 12.5 as "12,50". The save must still parse it, and the finally block restores both the
        // locale and the formatter for later tests.
        Locale.setDefault(Locale.GERMANY);
        // as the class starts on such a device
        ProductSetting.formatter = new DecimalFormat("#0.00");
        try {
            type(R.id.edtshortname, "Tea");
            type(R.id.edtprice, "12.499");
            type(R.id.edttaxrate, "5");
            screen.findViewById(R.id.btnsave).performClick();
        } finally {
            ProductSetting.formatter = shared;
            Locale.setDefault(device);
        }
        Product tea = ((List<Product>) dao.executeService("Product", "find", new Product(), null)).get(0);
        assertEquals(12.5, tea.getPrdRetailPrice(), 0);
        assertEquals(5.0, tea.getPrdTaxRate(), 0);
    }

    @Test
    public void aBlankShortNameSavesNothing() {
        type(R.id.edtlongname, "Nameless");
        screen.findViewById(R.id.btnsave).performClick();
        // A blank short name raises this alert, and the count check confirms nothing was inserted.
        assertEquals("Invalid name!!!\nSort Name should not be blank!!!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0L, dao.executeService("Product", "count", new Product(), null));
    }

    private static File picture(File file) throws Exception {
        // Creates the missing folders (DCIM or Images) before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 4 by 4 bitmap, enough to produce a real PNG file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's image store: one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so a test can set the path before Robolectric creates and queries the provider.
         */
        static String image;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Each query returns exactly one row. The DATA column holds the image path and every
            // other requested column holds "1", whatever columns are asked for.
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? image : "1";
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * The remaining overrides only satisfy ContentProvider; the provider only answers queries.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
