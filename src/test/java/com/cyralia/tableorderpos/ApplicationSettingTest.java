/*
 * Drives the ApplicationSetting screen under Robolectric and checks what its save button stores.
 * Each test starts from ProductMainTest.freshApp, and its DaoService reads the stored AppSetting
 * row with id 1 directly, while the invoice number is read from the default shared preferences.
 * The first test saves, then opens a second screen to show the values load back; the second shows
 * that an invalid invoice number blocks the whole save.
 */
package com.cyralia.tableorderpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Application settings. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingTest {

    private DaoService dao;

    @Before
    public void setUp() throws Exception {
        dao = ProductMainTest.freshApp();
    }

    private static ApplicationSetting open() {
        // Returns a new activity already taken through its start-up lifecycle, so its fields show
        // the stored settings.
        return Robolectric.buildActivity(ApplicationSetting.class).setup().visible().get();
    }

    private static EditText field(ApplicationSetting screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Returns the spinner's selection as the adapter item, which the asserts compare with strings
     * such as the currency symbol.
     */
    private static Object chosen(ApplicationSetting screen, int id) {
        return ((Spinner) screen.findViewById(id)).getSelectedItem();
    }

    @Test
    public void savesTheStoreDetailsAndShowsThemAgain() {
        ApplicationSetting screen = open();
        assertEquals("Sample Store", field(screen, R.id.edtasstorename).getText().toString());
        assertEquals("Rs.", chosen(screen, R.id.spinascurrency));
        // The spinner positions set below, 3 and 7, are expected to hold "$." and "Nepal"; the
        // invoice text "41" must be stored as the int 41.
        field(screen, R.id.edtasstorename).setText("Hill Cafe");
        field(screen, R.id.edtascity).setText("Pokhara");
        ((Spinner) screen.findViewById(R.id.spinascurrency)).setSelection(3);
        ((Spinner) screen.findViewById(R.id.spinascountry)).setSelection(7);
        field(screen, R.id.edtinvoiceno).setText("41");
        screen.findViewById(R.id.btnassave).performClick();

        AppSetting stored = (AppSetting) dao.executeService("AppSetting", "get", new BaseEntity(1L), null);
        assertEquals("Hill Cafe", stored.getStoreName());
        assertEquals("$.", stored.getCurrency());
        assertEquals("Nepal", stored.getCountry());
        assertEquals(41, PreferenceManager.getDefaultSharedPreferences(screen).getInt(Apputil.PREF_INVOICE_NO, 0));
        // Saving also moves on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A second new screen must load every saved value again, the invoice number as text.
        screen = open();
        assertEquals("Hill Cafe", field(screen, R.id.edtasstorename).getText().toString());
        assertEquals("Pokhara", field(screen, R.id.edtascity).getText().toString());
        assertEquals("$.", chosen(screen, R.id.spinascurrency));
        assertEquals("Nepal", chosen(screen, R.id.spinascountry));
        assertEquals("41", field(screen, R.id.edtinvoiceno).getText().toString());
    }

    @Test
    public void aBlankOrNegativeInvoiceNumberSavesNothing() {
        // An empty number and a negative number are both refused with the same toast.
        for (String number : new String[] {"", "-3"}) {
            ApplicationSetting screen = open();
            field(screen, R.id.edtasstorename).setText("Hill Cafe");
            field(screen, R.id.edtinvoiceno).setText(number);
            screen.findViewById(R.id.btnassave).performClick();
            assertEquals("Invalid Invoice No.", ShadowToast.getTextOfLatestToast());
        }
        // The store name was typed each time, yet the row still holds the starting name, so the
        // refusal stops the whole save.
        assertEquals("Sample Store", ((AppSetting) dao.executeService("AppSetting", "get", new BaseEntity(1L), null)).getStoreName());
    }
}
