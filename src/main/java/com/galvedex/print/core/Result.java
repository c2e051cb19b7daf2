package com.galvedex.print.core;

import java.util.EnumMap;
import java.util.Map;

/**
 * What was decoded from a barcode: its text, raw bytes, points of interest and metadata.
 */
public final class Result {

  private final String text;
  private final byte[] rawBytes;
  private final ResultPoint[] resultPoints;
  private final BarcodeFormat format;
  private final Map<ResultMetadataType,Object> resultMetadata = new EnumMap<>(ResultMetadataType.class);

  public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
    this.text = text;
    this.rawBytes = rawBytes;
    this.resultPoints = resultPoints;
    this.format = format;
  }

  public String getText() {
    return text;
  }

  public byte[] getRawBytes() {
    return rawBytes;
  }

  public ResultPoint[] getResultPoints() {
    return resultPoints;
  }

  public BarcodeFormat getBarcodeFormat() {
    return format;
  }

  public Map<ResultMetadataType,Object> getResultMetadata() {
    return resultMetadata;
  }

  public void putMetadata(ResultMetadataType type, Object value) {
    resultMetadata.put(type, value);
  }
}
