/*
 * Helpers to transpose a rectangular Double matrix and to check that one array is the transpose of
 * another.
 */
package lt.selmera.math;

public class MatrixUtils {

  public static <T> boolean isTransposed(T[][] original, T[][] transposed) {
    for (int i = 0; i < original.length; i++) {
      for (int j = 0; j < original[i].length; j++) {
        // Elements are compared by reference identity, not numeric value.
        if (original[i][j] != transposed[j][i]) {
          return false;
        }
      }
    }

    return true;
  }

  public static Double[][] transpose(Double[][] original) {
    // Column count comes from the first row.
    int col = original[0].length;
    int row = original.length;
    Double[][] matrix = new Double[col][row];

    for (int i = 0; i < matrix.length; i++) {
      for (int j = 0; j < matrix[i].length; j++) {
        matrix[i][j] = original[j][i];
      }
    }

    return matrix;
  }
}
