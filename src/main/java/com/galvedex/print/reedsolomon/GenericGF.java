package com.galvedex.print.reedsolomon;

/**
 * A Galois field that Reed-Solomon codes are computed over. The arithmetic is ZXing's.
 */
public final class GenericGF {

  /** GF(64) with primitive polynomial x^6 + x + 1, used by MaxiCode. */
  public static final GenericGF MAXICODE_FIELD_64 =
      new GenericGF(com.google.zxing.common.reedsolomon.GenericGF.MAXICODE_FIELD_64);

  final com.google.zxing.common.reedsolomon.GenericGF field;

  private GenericGF(com.google.zxing.common.reedsolomon.GenericGF field) {
    this.field = field;
  }
}
