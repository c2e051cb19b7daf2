package com.galvedex.print.core;

/**
 * Keys of the optional hints a caller may pass to a {@link Reader}. The MaxiCode reader
 * always assumes a pure barcode and reads no hint yet, so none is defined.
 */
public enum DecodeHintType {
}
