/*
 * Robolectric test that fills the printer settings screen, saves it, and checks three things: that
 * saving opens MainActivity, that the stored PrintSettings row holds the values, and that a newly
 * created screen loads them back into its fields and spinners.
 */
package com.cyralia.tableorderpos.printclasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyralia.tableorderpos.MainActivity;
import com.cyralia.tableorderpos.R;
import com.cyralia.tableorderpos.TestSupport;
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.PrintSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Printer Setting: what is saved is kept in PrintSettings id 1 and the preferences, and the
 * screen shows it again when reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupPrinterTest {

    @Test
    public void savedSettingsShowOnReopening() throws Exception {
        TestSupport.freshApp();
        Activity screen = Robolectric.setupActivity(SetupPrinter.class);
        ((EditText) screen.findViewById(R.id.edtprintipadd)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.edtprintipaddline)).setText("3");
        // Spinner positions are indexes into the screen's option lists. Method index 4 reads back
        // as "HPRT Wifi", size 1 as "Other", cut paper 1 as "OFF" and newline 2 as "\n\r", so
        // reordering those lists changes what these positions select.
        spinner(screen, R.id.spinprintmethod).setSelection(4);
        spinner(screen, R.id.spinprintsize).setSelection(1);
        spinner(screen, R.id.spinprintcutpaper).setSelection(1);
        spinner(screen, R.id.spinnewlinecode).setSelection(2);
        // Saving must happen through the button's click handler. The store and the redirect are
        // both checked afterwards.
        screen.findViewById(R.id.btnprintersettingsave).performClick();
        // Only the next started activity is inspected, so saving is expected to launch
        // MainActivity and nothing before it.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Reads row 1 straight from the DAO, so the check does not depend on the screen's own
        // loading code.
        PrintSettings saved = DaoService.dbHelper.queryById(1L, PrintSettings.class);
        assertEquals("HPRT Wifi", saved.getPrintMethod());
        assertEquals("127.0.0.1", saved.getPrinterIpAdress());
        // A second setupActivity builds a new instance with fresh views, so any value shown here
        // must have come from storage.
        Activity again = Robolectric.setupActivity(SetupPrinter.class);
        assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.edtprintipadd)).getText().toString());
        assertEquals("3", ((EditText) again.findViewById(R.id.edtprintipaddline)).getText().toString());
        assertEquals("HPRT Wifi", spinner(again, R.id.spinprintmethod).getSelectedItem());
        assertEquals("Other", spinner(again, R.id.spinprintsize).getSelectedItem());
        assertEquals("OFF", spinner(again, R.id.spinprintcutpaper).getSelectedItem());
        // As a Java literal this is four characters, backslash n backslash r, not the control
        // characters.
        assertEquals("\\n\\r", spinner(again, R.id.spinnewlinecode).getSelectedItem());
    }

    private static Spinner spinner(Activity screen, int id) {
        return (Spinner) screen.findViewById(id);
    }
}
