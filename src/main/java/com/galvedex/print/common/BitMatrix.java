package com.galvedex.print.common;

/**
 * A two-dimensional grid of bits, true meaning black. x is the column, y the row.
 * The bits are kept by ZXing's BitMatrix.
 */
public final class BitMatrix {

  private final com.google.zxing.common.BitMatrix bits;

  public BitMatrix(int width, int height) {
    this(new com.google.zxing.common.BitMatrix(width, height));
  }

  public BitMatrix(com.google.zxing.common.BitMatrix bits) {
    this.bits = bits;
  }

  public boolean get(int x, int y) {
    return bits.get(x, y);
  }

  public void set(int x, int y) {
    bits.set(x, y);
  }

  /**
   * @return {left, top, width, height} of the smallest rectangle holding all black bits,
   *         or null if there are none
   */
  public int[] getEnclosingRectangle() {
    return bits.getEnclosingRectangle();
  }
}
