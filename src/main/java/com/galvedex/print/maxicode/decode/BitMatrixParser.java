package com.galvedex.print.maxicode.decode;

import com.google.zxing.common.BitMatrix;

/**
 * Reads the 144 six-bit codewords of a MaxiCode symbol from its 30 x 33 module grid, following
 * the symbol character placement of ISO/IEC 16023.
 *
 * <p>Away from the finder pattern each codeword fills a block two modules wide and three rows high,
 * bits numbered 0 (most significant) to 5 right to left, top to bottom. The rows form eleven
 * bands of three; the secondary message (codewords 20 to 135) runs through the bands in a serpentine,
 * left to right in even bands, skipping the blocks around the finder. Codewords 136 to 143 run down
 * the last two columns. The primary message sits around the finder: codewords 9 to 19 in whole blocks,
 * codewords 0 to 8 module by module.</p>
 */
final class BitMatrixParser {

  private static final int ROWS = 33;
  private static final int COLUMNS = 30;
  private static final int CODEWORDS = 144;

  /** First and last block column taken by the finder area in bands 3 to 7. */
  private static final int[][] FINDER_BLOCKS = {{4, 10}, {3, 10}, {3, 10}, {3, 10}, {4, 10}};

  /** Band, block column and codeword of the primary codewords that fill whole blocks. */
  private static final int[] PRIMARY_BLOCKS = {
      3, 4, 13, 3, 10, 18, 4, 3, 17, 4, 4, 9, 4, 10, 14, 6, 3, 16, 6, 4, 10, 6, 10, 15,
      7, 4, 12, 7, 9, 11, 7, 10, 19};

  /** Row and column of bits 0 to 53 (codewords 0 to 8) around the finder. */
  private static final int[] PRIMARY_MODULES = {
      15, 19, 17, 19, 10, 17, 10, 16, 11, 17, 11, 16, 22, 13, 22, 12, 23, 13, 23, 12, 21, 17, 22, 16,
      9, 13, 9, 12, 10, 13, 10, 12, 12, 10, 20, 10, 20, 18, 12, 19, 12, 18, 13, 19, 13, 18, 14, 19,
      23, 15, 23, 14, 18, 19, 19, 19, 19, 18, 20, 19, 15, 8, 17, 8, 21, 10, 23, 11, 22, 15, 22, 14,
      9, 15, 9, 14, 10, 15, 10, 14, 10, 10, 11, 10, 17, 21, 9, 19, 9, 18, 10, 19, 11, 19, 11, 18,
      15, 6, 16, 6, 17, 7, 17, 6, 15, 21, 15, 20};

  /** Bit number held by each module, -1 for finder, orientation and unused modules. */
  private static final int[][] BIT_NUMBERS = new int[ROWS][COLUMNS];

  static {
    for (int[] row : BIT_NUMBERS) {
      java.util.Arrays.fill(row, -1);
    }
    int codeword = 20;
    for (int band = 0; band < 11; band++) {
      for (int i = 0; i < 14; i++) {
        int block = band % 2 == 0 ? i : 13 - i;
        boolean finder = band >= 3 && band <= 7
            && block >= FINDER_BLOCKS[band - 3][0] && block <= FINDER_BLOCKS[band - 3][1];
        if (!finder) {
          placeBlock(band, block, codeword++);
        }
      }
    }
    for (int i = 0; i < PRIMARY_BLOCKS.length; i += 3) {
      placeBlock(PRIMARY_BLOCKS[i], PRIMARY_BLOCKS[i + 1], PRIMARY_BLOCKS[i + 2]);
    }
    for (int bit = 0; bit < PRIMARY_MODULES.length / 2; bit++) {
      BIT_NUMBERS[PRIMARY_MODULES[2 * bit]][PRIMARY_MODULES[2 * bit + 1]] = bit;
    }
    // rows 1 to 32 of the last two columns; odd rows have no module in column 29
    int bit = 136 * 6;
    for (int row = 1; row < ROWS; row++) {
      if (row % 2 == 0) {
        BIT_NUMBERS[row][29] = bit++;
      }
      BIT_NUMBERS[row][28] = bit++;
    }
  }

  private final BitMatrix bitMatrix;

  BitMatrixParser(BitMatrix bitMatrix) {
    this.bitMatrix = bitMatrix;
  }

  private static void placeBlock(int band, int block, int codeword) {
    for (int i = 0; i < 6; i++) {
      BIT_NUMBERS[band * 3 + i / 2][block * 2 + 1 - i % 2] = codeword * 6 + i;
    }
  }

  /**
   * @return the 144 codewords, in the order error correction expects them
   */
  byte[] readCodewords() {
    byte[] codewords = new byte[CODEWORDS];
    for (int y = 0; y < ROWS; y++) {
      for (int x = 0; x < COLUMNS; x++) {
        int bit = BIT_NUMBERS[y][x];
        if (bit >= 0 && bitMatrix.get(x, y)) {
          codewords[bit / 6] |= (byte) (1 << (5 - bit % 6));
        }
      }
    }
    return codewords;
  }
}
