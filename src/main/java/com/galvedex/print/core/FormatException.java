package com.galvedex.print.core;

/**
 * Thrown when a barcode was read but its content does not follow the format's rules.
 */
public final class FormatException extends Exception {

  private FormatException() {
    super("Barcode content is malformed");
  }

  public static FormatException getFormatInstance() {
    return new FormatException();
  }
}
