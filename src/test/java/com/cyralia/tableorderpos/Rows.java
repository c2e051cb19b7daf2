/*
 * Builds the rows and screen state that the table and order tests start from, and reads back what
 * the screens did. Rows go in and come out through DaoService.executeService, named by entity and
 * by operation string (insert, get, count, find). The current table and captain go into the
 * default shared preferences that the activities read. The dialog helpers act on the latest dialog
 * Robolectric recorded, then idle the main looper so that work the click posted has run before a
 * test asserts. fresh() belongs at the start of each test, before any dao() call.
 */
package com.cyralia.tableorderpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;


import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.BaseUnit;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Product;
import com.cyralia.tableorderpos.model.SaleProductCurrent;
import com.cyralia.tableorderpos.model.TableName;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * What the table, order and bill tests make and read: rows through the app's DaoService, the
 * chosen table and captain, and the user's answers to the dialogs.
 */
final class Rows {

    private Rows() {
    }

    static void fresh() throws Exception {
        // Clears the static database helper and DaoService fields that a previous test's
        // application left set, and mounts external storage.
        TestSupport.freshApp();
    }

    static DaoService dao() {
        // Looked up on each call rather than kept in a field, so it always goes through
        // getInstance after fresh() has cleared the old instance.
        return DaoService.getInstance(RuntimeEnvironment.getApplication());
    }

    static void choose(String table, String captain) {
        // commit() writes at once, so an activity set up on the next line already reads these
        // values. An empty captain, as in choose("T-01", ""), sends the table options screen to
        // ask who you are.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Apputil.PREF_CURRENT_TABLE, table).putString(Apputil.PREF_CUST_NAME, captain).commit();
    }

    /** Every row of the table that matches the sample, as the app's screens fetch them. */
    @SuppressWarnings("unchecked")
    static <T> List<T> all(String table, BaseEntity sample) {
        ExtraParams all = new ExtraParams();
        // The count of matching rows becomes the record limit, so find is asked for as many rows
        // as there are; a count of 2 gives a limit of 2.
        all.setMaxrecord((Long) dao().executeService(table, "count", sample, null));
        return (List<T>) dao().executeService(table, "find", sample, all);
    }

    static void table(String name) {
        TableName table = new TableName();
        table.setTableUnitName(name);
        dao().executeService("TableName", "insert", table, null);
    }

    static Category category(String name) {
        Category category = new Category();
        category.setCategoryName(name);
        dao().executeService("Category", "insert", category, null);
        return category;
    }

    /** A product whose product id equals its row id, as the app's own import makes them. */
    static void product(Category category, int id, String name, double price, String base) {
        Product product = new Product();
        product.setIdprd(id);
        product.setPrdseq(id);
        product.setPrdShortName(name);
        product.setPrdLongName(name + " (long)");
        product.setPrdImage("");
        product.setPrdRetailPrice(price);
        product.setBase(base);
        product.setPrdTaxRate(0.0);
        // Links the base unit whose row id is 1, so a BaseUnit row with that id must already be in
        // the database.
        product.setBaseUnitType((BaseUnit) dao().executeService("BaseUnit", "get", new BaseEntity(1L), null));
        product.setCategoryType(category);
        dao().executeService("Product", "insert", product, null);
    }

    static void running(String table, String captain, String item, double qty, double price) {
        SaleProductCurrent row = new SaleProductCurrent();
        row.setTablename(table);
        row.setTablecaptain(captain);
        row.setTablestatus("run");
        // Status "run" is the value runningSample matches on, so rows made here are found by its
        // queries.
        row.setItemName(item);
        row.setCategoryName("");
        row.setItemQty(qty);
        row.setItemPrice(price);
        // The line total is qty times price; 2 × 20 gives 40.
        row.setItemTtlPrice(qty * price);
        dao().executeService("SaleProductCurrent", "insert", row, null);
    }

    static SaleProductCurrent runningSample(String table, String captain) {
        SaleProductCurrent sample = new SaleProductCurrent();
        sample.setTablestatus("run");
        sample.setTablename(table);
        sample.setTablecaptain(captain);
        return sample;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the text into the latest dialog's field and presses its first button. */
    static void answer(String text) {
        ((EditText) shadowOf(alert()).getView()).setText(text);
        // The cast holds only for alerts whose whole custom view is the EditText.
        yes();
    }

    static void yes() {
        // The click alone runs the listener; idling afterwards runs whatever that listener posted
        // to the main looper.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pick(int item) {
        // The index is zero-based into the alert's item list, so 2 is the third choice.
        shadowOf(alert()).clickOnItem(item);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity went on to, or the intent a chooser was asked to share. */
    static Intent next(Activity activity) {
        // Reading the next started activity takes it off Robolectric's queue, so a second call
        // sees the one after; null passes through unchanged.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && Intent.ACTION_CHOOSER.equals(next.getAction())
                ? (Intent) next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
    }

    static File folder(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "TableOrderPOS/" + name);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
