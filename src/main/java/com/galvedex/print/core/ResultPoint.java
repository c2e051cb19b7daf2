package com.galvedex.print.core;

/**
 * A point of interest of a decoded barcode, in image coordinates.
 */
public class ResultPoint {

  private final float x;
  private final float y;

  public ResultPoint(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public final float getX() {
    return x;
  }

  public final float getY() {
    return y;
  }
}
