/*
 * Drives the table settings, main grid and table option screens against rows seeded through Rows,
 * after fresh() has reset the app before each test. Each test sets up an activity and clicks its
 * views by id or answers its dialogs. It then checks the stored rows, the saved preferences,
 * toasts, the next started screen or the texts shown.
 */
package com.cyralia.tableorderpos;

import static com.cyralia.tableorderpos.Rows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyralia.tableorderpos.model.Customer;
import com.cyralia.tableorderpos.model.SaleProductCurrent;
import com.cyralia.tableorderpos.model.TableName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Table settings, the table grid and a table's options. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    @Before
    public void freshApp() throws Exception {
        fresh();
    }

    @Test
    public void tableSettingsAddTablesAndCaptains() {
        Activity screen = Robolectric.setupActivity(TableSettingsActivity.class);
        ((EditText) screen.findViewById(R.id.edtfromtable)).setText("1");
        ((EditText) screen.findViewById(R.id.edttotable)).setText("2");
        // The range 1 to 2 adds T-01 and T-02, and the single number 12 adds T-12; the list shows
        // each with a trailing ", ".
        screen.findViewById(R.id.btnAddsequence).performClick();
        ((EditText) screen.findViewById(R.id.edtsinglenumber)).setText("12");
        screen.findViewById(R.id.btnAddsingle).performClick();
        assertEquals("T-01, T-02, T-12, ", ((TextView) screen.findViewById(R.id.txtTablealready)).getText().toString());

        screen.findViewById(R.id.btnaddwaiter).performClick();
        // answer() types into the latest alert and confirms it, so each click here must open its
        // own text dialog.
        answer("Ann");
        screen.findViewById(R.id.btneditwaiter).performClick();
        answer("Bob");
        Spinner captains = screen.findViewById(R.id.spinwaitername);
        assertEquals("Bob", captains.getSelectedItem());
        screen.findViewById(R.id.btnSavewaitername).performClick();
        assertEquals("Bob", PreferenceManager.getDefaultSharedPreferences(screen).getString(Apputil.PREF_CUST_NAME, ""));
        // One Customer row after an add and an edit: the edit changed Ann to Bob instead of adding
        // a second captain.
        assertEquals(1, Rows.<Customer>all("Customer", new Customer()).size());

        screen.findViewById(R.id.btnDeletetables).performClick();
        // Deleting asks through a custom dialog, confirmed by its BTN_OK1 button rather than by an
        // alert button.
        dialog().findViewById(R.id.BTN_OK1).performClick();
        assertEquals(0, all("TableName", new TableName()).size());
        assertEquals("", ((TextView) screen.findViewById(R.id.txtTablealready)).getText().toString());
    }

    @Test
    public void tableRangeStopsAtATableThatExists() {
        table("T-03");
        Activity screen = Robolectric.setupActivity(TableSettingsActivity.class);
        ((EditText) screen.findViewById(R.id.edtfromtable)).setText("2");
        ((EditText) screen.findViewById(R.id.edttotable)).setText("4");
        screen.findViewById(R.id.btnAddsequence).performClick();
        assertEquals("Table Number T-03 is already existed.", ShadowToast.getTextOfLatestToast());
        // T-02 was added before the range reached T-03, which stopped it, so T-04 is absent: T-02
        // and T-03 make 2 rows.
        assertEquals(2, all("TableName", new TableName()).size());
    }

    @Test
    public void mainGridColoursRunningTablesAndOpensOptions() {
        table("T-01");
        table("T-02");
        running("T-02", "Ann", "Tea", 1, 10);
        Activity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.gridtablename);
        // The test takes position 0 as T-01 and position 1 as T-02; only T-02 has a running row.
        TextView free = (TextView) grid.getAdapter().getView(0, null, grid);
        TextView busy = (TextView) grid.getAdapter().getView(1, null, grid);
        assertEquals(main.getColor(R.color.black_semi_transparent_10), ((ColorDrawable) free.getBackground()).getColor());
        assertEquals(main.getColor(R.color.color_two), ((ColorDrawable) busy.getBackground()).getColor());

        free.performClick();
        // Tapping a table saves it as the current table before opening its options.
        assertEquals("T-01", PreferenceManager.getDefaultSharedPreferences(main).getString(Apputil.PREF_CURRENT_TABLE, ""));
        assertEquals(TableOptionActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void tableOptionsAskWhoYouAreWithoutACaptain() {
        choose("T-01", "");
        Activity options = Robolectric.setupActivity(TableOptionActivity.class);
        // An empty captain makes the options screen ask first; its OK leads to table settings and
        // finishes the options screen.
        assertEquals("Who are you?", ((TextView) dialog().findViewById(R.id.textViewtitle1)).getText().toString());
        dialog().findViewById(R.id.BTN_OK1).performClick();
        assertEquals(TableSettingsActivity.class.getName(), next(options).getComponent().getClassName());
        assertTrue(options.isFinishing());
    }

    @Test
    public void clearTableDeletesOnlyThisTablesAndCaptainsRunningRows() {
        running("T-01", "Ann", "Tea", 1, 10);
        running("T-01", "Ann", "Chips", 2, 20);
        running("T-01", "Bob", "Tea", 1, 10);
        running("T-02", "Ann", "Tea", 1, 10);
        choose("T-01", "Ann");
        Activity options = Robolectric.setupActivity(TableOptionActivity.class);
        assertEquals("Select Option - T-01 - Ann", ((TextView) options.findViewById(R.id.txttableoptiontitle)).getText().toString());
        options.findViewById(R.id.btnCleartable).performClick();
        yes();
        // Of the four rows, only the two for T-01 with Ann go; T-01 with Bob and T-02 with Ann
        // stay, leaving 2.
        assertEquals(0, all("SaleProductCurrent", runningSample("T-01", "Ann")).size());
        assertEquals(2, all("SaleProductCurrent", new SaleProductCurrent()).size());
        assertEquals("Table Successfully Clear", ShadowToast.getTextOfLatestToast());
    }
}
