/*
 * Drives ProductdisplayActivity's quick keys and cart dialog, and the AddCurrentOrder screen,
 * under Robolectric with native graphics and the page shadows named in the Config. Before each
 * test, table T-01 and captain Ann are chosen and two categories with one product each are stored.
 * Tiles, cart rows and order rows are reached by child position, and each helper calls idle after
 * its click. Saved SaleProductCurrent rows for T-01 and Ann are read back to check the item,
 * quantity and line total.
 */
package com.cyralia.tableorderpos;

import static com.cyralia.tableorderpos.Rows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;

import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Product;
import com.cyralia.tableorderpos.model.SaleProductCurrent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Taking an order, sharing it, and editing the running order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PageShadows.TextWebView.class, PageShadows.JpegPdfDocument.class})
public class OrderTest {

    private Activity screen;
    // Both categories are kept so that later tests can add products to them.
    private Category drinks;
    private Category snacks;

    @Before
    public void freshApp() throws Exception {
        fresh();
        choose("T-01", "Ann");
        // From the asserted totals, Tea is 10 per unit and Chips is 15 per unit, and a single
        // Chips tap adds Rs.30.
        product(drinks = category("Drinks"), 1, "Tea", 10, "1");
        product(snacks = category("Snacks"), 2, "Chips", 30, "2");
    }

    @Test
    public void takeOrderSavesTheCart() {
        openProducts();
        // Two taps on Tea make 20, and one tap on Chips after moving to Snacks makes 50. Clearing
        // that tile drops Chips again, and the next tap puts it back.
        tap(0, R.id.linlaymainqk);
        tap(0, R.id.linlaymainqk);
        tap(0, R.id.btnqkinfo);
        assertTrue(shadowOf(alert()).getMessage().toString().contains("Category : Drinks"));
        click(R.id.btnnextpage);
        assertEquals("Snacks", ((Spinner) screen.findViewById(R.id.spinsellcategory)).getSelectedItem());
        tap(0, R.id.linlaymainqk);
        assertEquals("Current Order Total = Rs.50.00", text(screen, R.id.txttotal));
        tap(0, R.id.btnqkcleare);
        assertEquals("Current Order Total = Rs.20.00", text(screen, R.id.txttotal));
        tap(0, R.id.linlaymainqk);
        click(R.id.btnprevpage);
        assertEquals("Drinks", ((Spinner) screen.findViewById(R.id.spinsellcategory)).getSelectedItem());

        // In the cart, Tea is row 0 and Chips is row 1. Chips at quantity 4 is 60, and Tea's 20
        // brings the total to 80; deleting Tea leaves 60.
        click(R.id.BTN_checkorder);
        Dialog cart = dialog();
        cartRow(cart, 1, R.id.buttonslsedit);
        answer("4");
        assertEquals("Current Order Total = Rs.80.00", text(cart, R.id.txttotalcur));
        cartRow(cart, 0, R.id.buttonslsdelete);
        assertEquals("Current Order Total = Rs.60.00", text(cart, R.id.txttotalcur));
        // Saving writes only the remaining line, tied to its category, and moves on to
        // AddCurrentOrder.
        cart.findViewById(R.id.BTN_addorder).performClick();
        List<SaleProductCurrent> rows = all("SaleProductCurrent", runningSample("T-01", "Ann"));
        assertEquals(1, rows.size());
        assertEquals("Chips", rows.get(0).getItemName());
        assertEquals(4.0, rows.get(0).getItemQty(), 0);
        assertEquals(60.0, rows.get(0).getItemTtlPrice(), 0);
        assertEquals("Snacks", rows.get(0).getCatForeign().getCategoryName());
        assertEquals(AddCurrentOrder.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void infoOfAProductWithoutABaseUnit() {
        Product tea = (Product) dao().executeService("Product", "get", new BaseEntity(1L), null);
        // With no base unit, the info text shows an empty value after the label instead of
        // failing.
        tea.setBaseUnitType(null);
        dao().executeService("Product", "update", tea, null);
        openProducts();
        tap(0, R.id.btnqkinfo);
        assertTrue(shadowOf(alert()).getMessage().toString().endsWith("Base Unit : \nPrice : Rs.10.0@"));
    }

    @Test
    public void cartEditAndDeleteFindTheirLineAfterAProductWasReplaced() {
        product(snacks, 3, "Sandwich", 40, "1");
        dao().executeService("Product", "delete", new BaseEntity(2L), null);
        // ProductSetting gives a new product idprd = count+1: Lassi is row 4 with idprd 3, as Sandwich
        product(drinks, 3, "Lassi", 20, "1");
        openProducts();
        tap(1, R.id.linlaymainqk);
        click(R.id.btnnextpage);
        tap(0, R.id.linlaymainqk);
        click(R.id.BTN_checkorder);
        Dialog cart = dialog();
        // Row 1 is Sandwich, and 20 + 2 x 40 = 100. Deleting row 0, which is Lassi, leaves 80 and
        // only Sandwich is saved, so both actions reach the clicked line even though the two
        // products share an idprd.
        cartRow(cart, 1, R.id.buttonslsedit);
        answer("2");
        assertEquals("Current Order Total = Rs.100.00", text(cart, R.id.txttotalcur));
        cartRow(cart, 0, R.id.buttonslsdelete);
        assertEquals("Current Order Total = Rs.80.00", text(cart, R.id.txttotalcur));
        cart.findViewById(R.id.BTN_addorder).performClick();
        List<SaleProductCurrent> rows = all("SaleProductCurrent", runningSample("T-01", "Ann"));
        assertEquals(1, rows.size());
        assertEquals("Sandwich", rows.get(0).getItemName());
        assertEquals(2.0, rows.get(0).getItemQty(), 0);
    }

    @Test
    public void shareCurrentOrderAsPdfAndText() throws Exception {
        openProducts();
        tap(0, R.id.linlaymainqk);
        click(R.id.BTN_checkorder);
        Dialog cart = dialog();
        cart.findViewById(R.id.btnShareorder).performClick();
        // Choice 0 shows a page preview, and its share writes one PDF, named from the table, into
        // CurrentOrder.
        pick(0);
        String page = shadowOf((WebView) dialog().findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Table = T-01 - Ann") && page.contains("Tea</br>") && page.contains("Order Total = Rs.10.00"));
        dialog().findViewById(R.id.BTN_ShareChart).performClick();
        File[] pdfs = folder("CurrentOrder").listFiles();
        assertEquals(1, pdfs.length);
        assertTrue(pdfs[0].getName().startsWith("T-01-"));
        // ISO-8859-1 maps each byte to one char, so the start of the file can be compared with the
        // PDF header.
        assertTrue(new String(Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
        Intent share = next(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        cart.findViewById(R.id.btnShareorder).performClick();
        // Choice 1 shares the order as text that ends with the line total and the order total.
        pick(1);
        assertTrue(next(screen).getStringExtra(Intent.EXTRA_TEXT).endsWith("Qty : 1.0 Total = Rs.10.00\n------------------------\nOrder Total = Rs.10.00"));
    }

    @Test
    public void anEmptyCartSavesNothing() {
        openProducts();
        click(R.id.BTN_checkorder);
        dialog().findViewById(R.id.BTN_addorder).performClick();
        // An empty cart is refused with an alert, and no row is stored.
        assertEquals("There is no any Item for Order.", shadowOf(alert()).getMessage().toString());
        assertEquals(0, all("SaleProductCurrent", new SaleProductCurrent()).size());
    }

    @Test
    public void editRunningOrderQuantityAndDeleteARow() {
        // The T-01 rows come to 20 + 15 + 15 = 50, and the T-02 row is left out.
        running("T-01", "Ann", "Tea", 2, 10);
        running("T-01", "Ann", "Chips", 1, 15);
        running("T-01", "Ann", "Cake", 3, 5);
        running("T-02", "Ann", "Tea", 1, 10);
        screen = Robolectric.setupActivity(AddCurrentOrder.class);
        idle();
        assertEquals("Current Order Total = Rs.50.00", text(screen, R.id.txttotalcuredit));
        orderRow(1, R.id.buttonslsedit);
        // A quantity of 0 is refused; the row has to be deleted instead.
        answer("0");
        assertEquals("Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.", ShadowToast.getTextOfLatestToast());
        orderRow(1, R.id.buttonslsedit);
        // Chips at 3 x 15 = 45 brings the total to 80, and deleting Tea then leaves 60.
        answer("3");
        assertEquals("Current Order Total = Rs.80.00", text(screen, R.id.txttotalcuredit));
        orderRow(0, R.id.buttonslsdelete);
        assertEquals("Current Order Total = Rs.60.00", text(screen, R.id.txttotalcuredit));
        List<SaleProductCurrent> rows = all("SaleProductCurrent", runningSample("T-01", "Ann"));
        assertEquals(2, rows.size());
        assertEquals("Chips", rows.get(0).getItemName());
        assertEquals(3.0, rows.get(0).getItemQty(), 0);
        assertEquals(45.0, rows.get(0).getItemTtlPrice(), 0);
        // The rows shift up after each delete, so deleting row 0 twice removes Chips and then
        // Cake, which leaves an empty list and a zero total.
        orderRow(0, R.id.buttonslsdelete);
        orderRow(0, R.id.buttonslsdelete);
        assertEquals("Current Order Total = Rs.0.00", text(screen, R.id.txttotalcuredit));
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.lvprdcurrentorderedit)).getChildCount());
    }

    // Clicks a control inside a visible row of the running order list, chosen by position.
    private void orderRow(int row, int id) {
        ((ViewGroup) screen.findViewById(R.id.lvprdcurrentorderedit)).getChildAt(row).findViewById(id).performClick();
        idle();
    }

    private void openProducts() {
        screen = Robolectric.setupActivity(ProductdisplayActivity.class);
        idle();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    // Tiles are counted from the first child of the quick key grid on the current category page.
    private void tap(int tile, int id) {
        ((GridView) screen.findViewById(R.id.gridViewQuickKeys)).getChildAt(tile).findViewById(id).performClick();
        idle();
    }

    // Cart rows are the visible children of the cart dialog's list, in the order the items were
    // added.
    private static void cartRow(Dialog cart, int row, int id) {
        ((ViewGroup) cart.findViewById(R.id.lvprdcurrentorder)).getChildAt(row).findViewById(id).performClick();
        idle();
    }
}
