/*
 * Tests MaxiCodeReader on symbols drawn by okapibarcode. The picture, damage, page and bitmap
 * helpers turn a mode, primary message and text into a black-on-white image, optionally blank out
 * part of it or place it on a larger page, and convert it to a binarised ZXing bitmap. The tests
 * check decoding in modes 2 to 5, the error correction metadata, recovery from small damage, and
 * the exceptions for heavy damage and blank input. QuadrantReaderTest reuses picture, bitmap and
 * TEXT.
 */
package com.galvedex.print.maxicode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.galvedex.print.multi.QuadrantReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

import uk.org.okapibarcode.backend.MaxiCode;
import uk.org.okapibarcode.output.Java2DRenderer;

public class MaxiCodeReaderTest {

  /**
   * Mixes non-ASCII letters, both cases, a long digit run and braces, so decoding has to switch
   * between several code sets.
   */
  public static final String TEXT = "Grüße aus Köln! Hello World 123456789 {ok}";

  /** Draws a MaxiCode made by okapibarcode, four pixels to the unit, with a white margin. */
  public static BufferedImage picture(int mode, String primary, String text) {
    MaxiCode symbol = new MaxiCode();
    symbol.setMode(mode);
    // Only modes 2 and 3 use a primary message here; the other modes pass null.
    if (primary != null) {
      symbol.setPrimary(primary);
    }
    symbol.setContent(text);
    // A 4-unit margin on every side, which damage() skips when placing its rectangle.
    symbol.setQuietZoneHorizontal(4);
    symbol.setQuietZoneVertical(4);
    // The size in units includes the quiet zone, multiplied by the 4-pixel scale.
    BufferedImage image = new BufferedImage(symbol.getWidth() * 4, symbol.getHeight() * 4, BufferedImage.TYPE_INT_RGB);
    new Java2DRenderer(image.createGraphics(), 4, uk.org.okapibarcode.graphics.Color.WHITE,
        uk.org.okapibarcode.graphics.Color.BLACK).render(symbol);
    return image;
  }

  public static BinaryBitmap bitmap(BufferedImage image) {
    int width = image.getWidth();
    int height = image.getHeight();
    // HybridBinarizer turns the RGB pixels into black and white before a reader sees them.
    return new BinaryBitmap(new HybridBinarizer(
        new RGBLuminanceSource(width, height, image.getRGB(0, 0, width, height, null, 0, width))));
  }

  /** Paints a white rectangle, in okapibarcode units, over the symbol. */
  static BufferedImage damage(BufferedImage image, int x, int y, int width, int height) {
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    // Adding 4 skips the quiet zone and multiplying by 4 gives pixels, e.g. (16, 2, 16, 6) covers
    // x 80 to 143 and y 24 to 47.
    g.fillRect((4 + x) * 4, (4 + y) * 4, width * 4, height * 4);
    return image;
  }

  /** Puts the picture on a white page of the given size, its top left corner at left, top. */
  static BufferedImage page(BufferedImage code, int width, int height, int left, int top) {
    BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = page.createGraphics();
    // A new TYPE_INT_RGB image starts black, so the page is painted white first, or the area
    // around the code would read as black.
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, width, height);
    g.drawImage(code, left, top, null);
    return page;
  }

  @Test
  public void readsASymbolLowInThePicture() throws Exception {
    BufferedImage code = picture(4, null, TEXT);
    int width = code.getWidth();
    int height = code.getHeight();
    // The page is 80 px taller with the code at the bottom, so the symbol is not centred.
    assertEquals(TEXT, new MaxiCodeReader().decode(bitmap(page(code, width, height + 80, 0, 80))).getText());
    // in the bottom left quarter, 40 px below its top
    BinaryBitmap quarter = bitmap(page(code, 2 * width, 2 * height + 80, 0, height + 80));
    assertEquals(TEXT, new QuadrantReader(new MaxiCodeReader()).decode(quarter).getText());
  }

  @Test
  public void decodesTextInSeveralCodeSetsWithItsErrorCorrectionLevel() throws Exception {
    Result result = new MaxiCodeReader().decode(bitmap(picture(4, null, TEXT)));
    assertEquals(TEXT, result.getText());
    // Mode 4 reports standard error correction "SEC"; mode 5 below reports enhanced "EEC".
    assertEquals("SEC", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    result = new MaxiCodeReader().decode(bitmap(picture(5, null, TEXT)));
    assertEquals(TEXT, result.getText());
    assertEquals("EEC", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
  }

  @Test
  public void decodesStructuredCarrierMessages() throws Exception {
    String header = "[)>\u001e01\u001d96";
    Result result = new MaxiCodeReader().decode(bitmap(picture(2, "152382802840001", header + "1Z0000")));
    // The primary's three parts, 152382802, 840 and 001, come out after the header, separated by
    // group separators.
    assertEquals(header + "152382802\u001d840\u001d001\u001d1Z0000", result.getText());
    result = new MaxiCodeReader().decode(bitmap(picture(3, "B1050    056999", "Parcel")));
    // Without a header, the postcode's trailing spaces are dropped and the parts start the text.
    assertEquals("B1050\u001d056\u001d999\u001dParcel", result.getText());
  }

  @Test
  public void repairsAFewDamagedModules() throws Exception {
    // A 16 x 6 unit patch is blanked, which error correction must undo.
    assertEquals(TEXT, new MaxiCodeReader().decode(bitmap(damage(picture(4, null, TEXT), 16, 2, 16, 6))).getText());
  }

  @Test(expected = ChecksumException.class)
  public void damageBeyondRepairGivesChecksumException() throws Exception {
    // A 68 x 12 unit strip is too much to correct, so the reader must fail with ChecksumException
    // rather than return wrong text.
    new MaxiCodeReader().decode(bitmap(damage(picture(4, null, TEXT), 2, 7, 68, 12)));
  }

  @Test(expected = NotFoundException.class)
  public void blankPictureGivesNotFoundException() throws Exception {
    // 0xFFFFFFFF is opaque white, so the bitmap has no black pixels at all.
    int[] white = new int[200 * 200];
    Arrays.fill(white, 0xFFFFFFFF);
    new MaxiCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, white))));
  }
}
