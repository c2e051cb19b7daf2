package com.galvedex.print.reedsolomon;

/**
 * Corrects errors in Reed-Solomon codewords; the work is handed on to ZXing's decoder.
 */
public final class ReedSolomonDecoder {

  private final com.google.zxing.common.reedsolomon.ReedSolomonDecoder decoder;

  public ReedSolomonDecoder(GenericGF field) {
    decoder = new com.google.zxing.common.reedsolomon.ReedSolomonDecoder(field.field);
  }

  /**
   * Corrects the codewords in place.
   *
   * @param received data and error correction codewords
   * @param twoS number of error correction codewords
   * @throws ReedSolomonException if the errors can't be corrected
   */
  public void decode(int[] received, int twoS) throws ReedSolomonException {
    try {
      decoder.decode(received, twoS);
    } catch (com.google.zxing.common.reedsolomon.ReedSolomonException e) {
      throw new ReedSolomonException(e.getMessage());
    }
  }
}
