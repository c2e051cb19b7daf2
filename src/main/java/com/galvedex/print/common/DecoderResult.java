package com.galvedex.print.common;

/**
 * What a decoder read from the bits of a symbol.
 */
public final class DecoderResult {

  private final byte[] rawBytes;
  private final String text;
  private final String ecLevel;

  public DecoderResult(byte[] rawBytes, String text, String ecLevel) {
    this.rawBytes = rawBytes;
    this.text = text;
    this.ecLevel = ecLevel;
  }

  public byte[] getRawBytes() {
    return rawBytes;
  }

  public String getText() {
    return text;
  }

  public String getECLevel() {
    return ecLevel;
  }
}
