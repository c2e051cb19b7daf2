package com.galvedex.print.core;

/**
 * Thrown when a barcode was not found in the image.
 */
public final class NotFoundException extends Exception {

  private NotFoundException() {
    super("No barcode found");
  }

  public static NotFoundException getNotFoundInstance() {
    return new NotFoundException();
  }
}
