/*
 * Robolectric tests for the price-changing screen and the product-order screen. Each test starts
 * from fresh data holding two Drinks products, Tea at 10 and Coffee at 20. The screens are
 * launched with explicit Intents, and every result is checked by reading the product back from
 * DaoService.
 */
package com.cyralia.tableorderpos;

import static com.cyralia.tableorderpos.ProductMainTest.category;
import static com.cyralia.tableorderpos.ProductMainTest.idle;
import static com.cyralia.tableorderpos.ProductMainTest.product;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing prices and the product order, reached by Intent as registered. */
@RunWith(RobolectricTestRunner.class)
public class PriceAndSequenceTest {

    private DaoService dao;
    private Product tea, coffee;

    @Before
    public void setUp() throws Exception {
        // Fresh data for each test, so the ids and prices seen by one test do not carry into
        // another.
        dao = ProductMainTest.freshApp();
        Category drinks = category(dao, "Drinks");
        tea = product(dao, "Tea", 10, drinks);
        coffee = product(dao, "Coffee", 20, drinks);
    }

    private <T extends Activity> T start(Class<T> screen) {
        // setup() runs the create-to-resume lifecycle, and visible() attaches the views before any
        // clicks.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().visible().get();
    }

    private double price(Product p) {
        // This reads the stored row by id, not the local Product object, so it checks what the
        // screen actually saved.
        return ((Product) dao.executeService("Product", "get", new BaseEntity(p.getId()), null)).getPrdRetailPrice();
    }

    /** Taps the row's edit button and saves this price. */
    private void editPrice(ListView list, int row, String value) {
        // getView with a null convertView inflates a fresh row bound to that position; its edit
        // button opens a dialog whose only view is an EditText.
        list.getAdapter().getView(row, null, list).findViewById(R.id.buttonprddispedit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper so the save finishes before the asserts.
        idle();
    }

    @Test
    public void findsAProductAndChangesItsPrice() throws Exception {
        ProductMainPriceChanging screen = start(ProductMainPriceChanging.class);
        ListView list = screen.findViewById(R.id.lvprddisplist);
        ((EditText) screen.findViewById(R.id.edtprdcustnamechgprc)).setText("cof");
        screen.findViewById(R.id.btnprdsearchcustchgprc).performClick();
        // The search result is awaited by polling up to 50 times, 20 ms apart (about one second),
        // idling the main looper each round until exactly one row remains.
        for (int i = 0; i < 50 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Coffee", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textprddispshortname)).getText());

        editPrice(list, 0, "22.5");
        assertEquals(22.5, price(coffee), 0);
    }

    @Test
    public void aZeroPriceIsRefused() {
        ProductMainPriceChanging screen = start(ProductMainPriceChanging.class);
        // With no search done, row 0 is Tea, whose price must stay at 10 after the refused save.
        editPrice(screen.findViewById(R.id.lvprddisplist), 0, "0");
        assertEquals("Price can not be 0.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, price(tea), 0);
    }

    @Test
    public void movesAProductUpTheOrder() {
        // Explicit sequence numbers 1 and 2 fix the starting order before the screen loads it.
        tea.setPrdseq(1);
        coffee.setPrdseq(2);
        dao.executeService("Product", "update", tea, null);
        dao.executeService("Product", "update", coffee, null);
        AdjustProductSequence screen = start(AdjustProductSequence.class);
        ListView list = screen.findViewById(R.id.lvprddisplistsequence);

        // This selects row 1 (Coffee) and moves it up. The two sequence numbers swap, so Tea
        // becomes 2, Coffee becomes 1, and the list shows Coffee first.
        list.getAdapter().getView(1, null, list).findViewById(R.id.listrowsequence).performClick();
        screen.findViewById(R.id.btnupprdseq).performClick();

        assertEquals(2, ((Product) dao.executeService("Product", "get", new BaseEntity(tea.getId()), null)).getPrdseq());
        assertEquals(1, ((Product) dao.executeService("Product", "get", new BaseEntity(coffee.getId()), null)).getPrdseq());
        assertEquals("Coffee", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textprddispshortname)).getText());
    }
}
