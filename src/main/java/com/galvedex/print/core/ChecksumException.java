package com.galvedex.print.core;

/**
 * Thrown when a barcode was read but error correction could not repair it.
 */
public final class ChecksumException extends Exception {

  private ChecksumException() {
    super("Barcode is damaged beyond repair");
  }

  public static ChecksumException getChecksumInstance() {
    return new ChecksumException();
  }
}
