package com.galvedex.print.multi;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.galvedex.print.maxicode.MaxiCodeReader;
import com.galvedex.print.maxicode.MaxiCodeReaderTest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.Test;

public class QuadrantReaderTest {

  /** Reports the top left corner of the black area, to follow how points are moved. */
  static final Reader CORNER = new Reader() {
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException {
      return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException {
      // ZXing's getEnclosingRectangle gives {left, top, width, height} of the black pixels, or
      // null when there are none.
      int[] box = image.getBlackMatrix().getEnclosingRectangle();
      if (box == null) {
        throw NotFoundException.getNotFoundInstance();
      }
      return new Result("", null, new ResultPoint[] {new ResultPoint(box[0], box[1])}, BarcodeFormat.MAXICODE);
    }

    @Override
    public void reset() {
    }
  };

  @Test
  public void findsACodeInEachQuarterAndMovesItsPointsBack() throws Exception {
    BufferedImage code = MaxiCodeReaderTest.picture(4, null, MaxiCodeReaderTest.TEXT);
    int width = code.getWidth();
    int height = code.getHeight();
    // Measured on the bare code, so in each quarter the expected point is this corner plus that
    // quarter's offset.
    ResultPoint corner = CORNER.decode(MaxiCodeReaderTest.bitmap(code)).getResultPoints()[0];
    for (int quarter = 0; quarter < 4; quarter++) {
      // Quarter 0 is top left, 1 top right, 2 bottom left and 3 bottom right, e.g. quarter 3
      // offsets by (width, height).
      int left = quarter % 2 * width;
      int top = quarter / 2 * height;
      BufferedImage picture = new BufferedImage(2 * width, 2 * height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = picture.createGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, 2 * width, 2 * height);
      g.drawImage(code, left, top, null);
      BinaryBitmap bitmap = MaxiCodeReaderTest.bitmap(picture);

      assertEquals(MaxiCodeReaderTest.TEXT, new QuadrantReader(new MaxiCodeReader()).decode(bitmap).getText());
      ResultPoint point = new QuadrantReader(CORNER).decode(bitmap).getResultPoints()[0];
      // A delta of 0 requires an exact match, with no rounding.
      assertEquals(left + corner.getX(), point.getX(), 0);
      assertEquals(top + corner.getY(), point.getY(), 0);
    }
  }
}
