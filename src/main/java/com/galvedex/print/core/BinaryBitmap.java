package com.galvedex.print.core;

import com.galvedex.print.common.BitMatrix;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * A black and white picture to look for barcodes in. Turning grey levels into black and
 * white is handed on to ZXing's HybridBinarizer.
 */
public final class BinaryBitmap {

  private final com.google.zxing.BinaryBitmap bitmap;

  /**
   * Makes a bitmap from ARGB pixels given row by row, as android.graphics.Bitmap.getPixels()
   * and java.awt.image.BufferedImage.getRGB() return them.
   */
  public BinaryBitmap(int width, int height, int[] pixels) {
    this(new com.google.zxing.BinaryBitmap(
        new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
  }

  private BinaryBitmap(com.google.zxing.BinaryBitmap bitmap) {
    this.bitmap = bitmap;
  }

  public int getWidth() {
    return bitmap.getWidth();
  }

  public int getHeight() {
    return bitmap.getHeight();
  }

  /**
   * @return the picture as black (true) and white modules
   * @throws NotFoundException if the picture can't be split into black and white
   */
  public BitMatrix getBlackMatrix() throws NotFoundException {
    try {
      return new BitMatrix(bitmap.getBlackMatrix());
    } catch (com.google.zxing.NotFoundException e) {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  /**
   * @return the given rectangle of this picture as a new bitmap
   */
  public BinaryBitmap crop(int left, int top, int width, int height) {
    return new BinaryBitmap(bitmap.crop(left, top, width, height));
  }
}
