package com.galvedex.print.maxicode.decode;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

/**
 * Turns the corrected data codewords of a MaxiCode symbol into text, following the code sets and
 * modes of ISO/IEC 16023. Modes 2 and 3 carry a structured carrier message (postal code, country and
 * class of service) in the primary message; the other modes carry text throughout.
 */
final class DecodedBitStreamParser {

  // function characters, kept outside the characters a code set can produce
  private static final char PAD = '\uE000';
  private static final char ECI = '\uE001';
  private static final char NS = '\uE002';
  private static final char SHIFT_A = '\uE003';
  private static final char TWO_SHIFT_A = '\uE004';
  private static final char THREE_SHIFT_A = '\uE005';
  private static final char SHIFT_B = '\uE006';
  private static final char SHIFT_C = '\uE007';
  private static final char SHIFT_D = '\uE008';
  private static final char SHIFT_E = '\uE009';
  private static final char LATCH_A = '\uE00A';
  private static final char LATCH_B = '\uE00B';

  private static final char GS = '\u001d';
  private static final String CARRIER_HEADER = "[)>\u001e01\u001d";

  private static final String FS_GS_RS_NS = "" + ECI + "\u001c\u001d\u001e" + NS;
  private static final String TAIL_CDE = "" + LATCH_A + ' ' + SHIFT_C + SHIFT_D + SHIFT_E + LATCH_B;

  /** Code sets A to E, one character per codeword value 0 to 63. */
  private static final String[] SETS = {
      "\rABCDEFGHIJKLMNOPQRSTUVWXYZ" + FS_GS_RS_NS + ' ' + PAD + range(0x22, 0x3A)
          + SHIFT_B + SHIFT_C + SHIFT_D + SHIFT_E + LATCH_B,
      "`abcdefghijklmnopqrstuvwxyz" + FS_GS_RS_NS + '{' + PAD + "}~\u007f;<=>?[\\]^_ ,./:@!|" + PAD
          + TWO_SHIFT_A + THREE_SHIFT_A + PAD + SHIFT_A + SHIFT_C + SHIFT_D + SHIFT_E + LATCH_A,
      range(0xC0, 0xDA) + FS_GS_RS_NS + range(0xDB, 0xDF)
          + "\u00aa\u00ac\u00b1\u00b2\u00b3\u00b5\u00b9\u00ba\u00bc\u00bd\u00be" + range(0x80, 0x89) + TAIL_CDE,
      range(0xE0, 0xFA) + FS_GS_RS_NS + range(0xFB, 0xFF)
          + "\u00a1\u00a8\u00ab\u00af\u00b0\u00b4\u00b7\u00b8\u00bb\u00bf\u008a" + range(0x8B, 0x94) + TAIL_CDE,
      range(0x00, 0x1A) + ECI + PAD + PAD + '\u001b' + NS + "\u001c\u001d\u001e\u001f"
          + "\u009f\u00a0\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a9\u00ad\u00ae\u00b6" + range(0x95, 0x9E) + TAIL_CDE
  };

  private DecodedBitStreamParser() {
  }

  private static String range(int first, int last) {
    StringBuilder result = new StringBuilder();
    for (int c = first; c <= last; c++) {
      result.append((char) c);
    }
    return result.toString();
  }

  /**
   * @param bytes the 10 primary and then the secondary data codewords
   * @param mode the symbol's mode, 2 to 6
   */
  static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
    String ecLevel = mode == 5 ? "EEC" : "SEC";
    if (mode != 2 && mode != 3) {
      return new DecoderResult(bytes, getText(bytes, 1), null, ecLevel);
    }
    // the primary message as one number, first codeword in the lowest bits
    long primary = 0;
    for (int i = 9; i >= 0; i--) {
      primary = (primary << 6) | (bytes[i] & 0x3F);
    }
    String postcode;
    if (mode == 2) {
      int length = (int) (primary >> 34) & 0x3F;
      if (length > 9) {
        throw FormatException.getFormatInstance();
      }
      postcode = String.format("%09d", (primary >> 4) & 0x3FFFFFFF).substring(9 - length);
    } else {
      StringBuilder code = new StringBuilder();
      for (int i = 5; i >= 0; i--) {
        char c = SETS[0].charAt((int) (primary >> (4 + 6 * i)) & 0x3F);
        if (c >= PAD) {
          throw FormatException.getFormatInstance();
        }
        code.append(c);
      }
      postcode = code.toString().replaceAll(" +$", "");
    }
    String carrier = postcode + GS + String.format("%03d", (primary >> 40) & 0x3FF) + GS
        + String.format("%03d", (primary >> 50) & 0x3FF) + GS;
    String text = getText(bytes, 10);
    if (text.startsWith(CARRIER_HEADER) && text.length() >= CARRIER_HEADER.length() + 2) {
      // the carrier fields follow the header and its two-digit year
      int split = CARRIER_HEADER.length() + 2;
      text = text.substring(0, split) + carrier + text.substring(split);
    } else {
      text = carrier + text;
    }
    return new DecoderResult(bytes, text, null, ecLevel);
  }

  private static String getText(byte[] bytes, int start) throws FormatException {
    StringBuilder result = new StringBuilder();
    int set = 0;
    int shiftSet = 0;
    int shifted = 0;
    for (int i = start; i < bytes.length; i++) {
      char c = SETS[shifted > 0 ? shiftSet : set].charAt(bytes[i] & 0x3F);
      if (shifted > 0) {
        shifted--;
      }
      switch (c) {
        case PAD:
          break;
        case ECI:
          // other character encodings are not supported
          throw FormatException.getFormatInstance();
        case NS:
          // nine digits in the next five codewords
          if (i + 5 >= bytes.length) {
            throw FormatException.getFormatInstance();
          }
          int number = 0;
          for (int j = 0; j < 5; j++) {
            number = (number << 6) | (bytes[++i] & 0x3F);
          }
          result.append(String.format("%09d", number));
          break;
        case SHIFT_A:
        case TWO_SHIFT_A:
        case THREE_SHIFT_A:
          shiftSet = 0;
          shifted = c - SHIFT_A + 1;
          break;
        case SHIFT_B:
          shiftSet = 1;
          shifted = 1;
          break;
        case SHIFT_C:
        case SHIFT_D:
        case SHIFT_E:
          // the same shift twice locks into the code set
          int target = c - SHIFT_C + 2;
          if (i + 1 < bytes.length && (bytes[i + 1] & 0x3F) == (bytes[i] & 0x3F)) {
            set = target;
            shifted = 0;
            i++;
          } else {
            shiftSet = target;
            shifted = 1;
          }
          break;
        case LATCH_A:
          set = 0;
          shifted = 0;
          break;
        case LATCH_B:
          set = 1;
          shifted = 0;
          break;
        default:
          result.append(c);
      }
    }
    return result.toString();
  }
}
