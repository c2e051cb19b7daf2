package com.galvedex.print.core;

/**
 * Enumerates the barcode formats this fragment can read.
 */
public enum BarcodeFormat {

  /** MaxiCode 2D barcode format (ISO/IEC 16023). */
  MAXICODE

}
