package com.galvedex.print.core;

import java.util.Map;

/**
 * Decodes a barcode found in an image.
 */
public interface Reader {

  Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException;

  /**
   * @param hints extra information about the image, may be null
   */
  Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException;

  /**
   * Forgets any state kept from earlier images.
   */
  void reset();
}
