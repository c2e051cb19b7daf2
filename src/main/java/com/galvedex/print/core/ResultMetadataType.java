package com.galvedex.print.core;

/**
 * Keys of the extra information a {@link Result} may carry.
 */
public enum ResultMetadataType {

  /** The error correction level of the symbol, a String (for MaxiCode "SEC" or "EEC"). */
  ERROR_CORRECTION_LEVEL

}
