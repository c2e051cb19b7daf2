/*
 * Drives DbBackupRestore and the first-run panel of MainActivity under Robolectric, using the
 * storage folders under root. Each test starts from ProductMainTest.freshApp, and its DaoService
 * reads products and counts directly. Backup and restore each pass two confirmation dialogs,
 * answered through answer. Restore is shown by changing a price after the backup and seeing the
 * old price come back. The bundled database tests check the products, images, sample files and the
 * preference it sets.
 */
package com.cyralia.tableorderpos;

import static com.cyralia.tableorderpos.ProductMainTest.category;
import static com.cyralia.tableorderpos.ProductMainTest.idle;
import static com.cyralia.tableorderpos.ProductMainTest.product;
import static com.cyralia.tableorderpos.ProductMainTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Product;
import com.cyralia.tableorderpos.model.TableName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Database backup, restore and the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class DbBackupRestoreTest {

    private DaoService dao;

    @Before
    public void setUp() throws Exception {
        dao = ProductMainTest.freshApp();
    }

    private static DbBackupRestore open() {
        return Robolectric.buildActivity(DbBackupRestore.class).setup().visible().get();
    }

    private static void answer(int button) {
        // Clicks a button of the newest alert dialog, then calls idle before the test reads any
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private double price(Product p) {
        // Reads the product's stored retail price by id instead of from the object held in memory.
        return ((Product) dao.executeService("Product", "get", new BaseEntity(p.getId()), null)).getPrdRetailPrice();
    }

    @Test
    public void backsUpChangesAndRestoresTheDatabase() throws Exception {
        Product tea = product(dao, "Tea", 10, category(dao, "Drinks"));
        DbBackupRestore screen = open();
        screen.findViewById(R.id.btnbackup).performClick();
        // A single backup from a fresh app leaves exactly one file.
        File[] backups = new File(root(), "BackupFolder").listFiles();
        assertEquals(1, backups.length);
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        // After two confirmations, the started activity's EXTRA_INTENT carries the mail, with its
        // subject and the attachment as a content URI.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Database Backup", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("content", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // The price changes from 10 to 99 after the backup, so the restore must bring back 10.
        tea.setPrdRetailPrice(99d);
        dao.executeService("Product", "update", tea, null);
        assertEquals(99, price(tea), 0);

        // The backup is copied into RestoreFolder before the screen opens again, so the spinner
        // lists it. Position 1 picks it, since the default selection counts as no file chosen, as
        // the next test shows.
        Files.copy(backups[0].toPath(), new File(root(), "RestoreFolder/" + backups[0].getName()).toPath());
        screen = open();
        ((Spinner) screen.findViewById(R.id.spinbrowsefile)).setSelection(1);
        screen.findViewById(R.id.btnrestore).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, price(tea), 0);
    }

    @Test
    public void restoreWithNoFileChosenDoesNothing() {
        DbBackupRestore screen = open();
        screen.findViewById(R.id.btnrestore).performClick();
        assertEquals("File is not selected!!!", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog appears when no file is chosen.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loadsTheFreshDatabase() {
        // The fresh app has no products, and the bundled database brings in 4, the product images,
        // and the preference set to yes.
        assertEquals(0L, dao.executeService("Product", "count", new Product(), null));
        DbBackupRestore screen = open();
        screen.findViewById(R.id.btnrestorefresh).performClick();
        assertEquals(4L, dao.executeService("Product", "count", new Product(), null));
        assertTrue(new File(root(), "Images/tea.png").exists());
        assertEquals("yes", PreferenceManager.getDefaultSharedPreferences(screen).getString(Apputil.DATABASE_PREFERENCE, ""));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunPanelCopiesTheBundledFiles() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a database that cannot be copied leaves the panel for another try
        File blocked = new File(root(), "RestoreFolder/tableorderdb.db");
        // A directory at the database's path blocks the copy.
        assertTrue(blocked.mkdirs());
        main.findViewById(R.id.linlayloaddatabase).performClick();
        // The preference stays at no, or stays unset, and MainActivity is not started.
        assertEquals("no", PreferenceManager.getDefaultSharedPreferences(main).getString(Apputil.DATABASE_PREFERENCE, "no"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(blocked.delete());

        // With the blocker gone, a second click copies the sample files, 4 images and the
        // database, which then holds 6 tables and 4 products.
        main.findViewById(R.id.linlayloaddatabase).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // File.list gives no fixed order, so the names are sorted before they are compared.
        assertEquals(Arrays.asList("samplecsv.csv", "samplexls.xls", "samplexlsx.xlsx"),
                Arrays.asList(new File(root(), "SampleFolder").list()).stream().sorted().toList());
        assertEquals(4, new File(root(), "Images").list().length);
        assertTrue(new File(root(), "RestoreFolder/tableorderdb.db").exists());
        assertEquals(6L, dao.executeService("TableName", "count", new TableName(), null));
        assertEquals(4L, dao.executeService("Product", "count", new Product(), null));
    }
}
