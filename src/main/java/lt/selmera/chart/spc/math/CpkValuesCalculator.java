/*
 * Computes process-capability and summary statistics for subgrouped measurements held in a
 * ChartDataModel, where each point's VALUE column holds a list of readings. Capability indices
 * (CP, CPK, CPU, CPL, CPM, Z target) divide by a within-subgroup sigma from getSigmaEstimator,
 * while the performance indices (PP, PPK, PPU, PPL) and the predicted DPM use getStdDev from the
 * parent class. Predicted defect rates come from the normal CDF approximation CND, and the Z bench
 * turns that rate back into a z value with getInvCDF, whose result refine can sharpen using the
 * erfc built by calerf. Most public methods call validateDataModel first, which rejects empty
 * models and empty readings.
 */
package lt.selmera.chart.spc.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.Statistics;

public class CpkValuesCalculator extends HistogramValuesCalculator
{
  /**
   * P_LOW and P_HIGH sum to exactly 1, so getInvCDF's lower tail, central and upper tail regions
   * are symmetric about 0.5.
   */
  private static final double P_HIGH = 0.97575;
  private static final double P_LOW = 0.02425;
  /**
   * Arguments of calerf with absolute value at or below this use the small-argument rational form
   * built from ERF_A and ERF_B.
   */
  private static final double THRESHOLD = 0.46875D;
  private static final double X_BIG = 9.194D;
  private static final double X_INF = Double.MAX_VALUE;
  private static final double X_MIN = Double.MIN_VALUE;
  private static final double X_NEG = -9.38241396824444D;
  /**
   * Feeds only the derivation of X_HUGE; calerf keeps its own local eps with the same value.
   */
  private static final double X_SMALL = 1.1102230246251565404236316680908e-16D;
  /**
   * ICDF_A and ICDF_B are the numerator and denominator coefficients for the central region of
   * getInvCDF. ICDF_C and ICDF_D serve both tails.
   */
  private static final double ICDF_A[] =
  { -39.69683028665376, 220.9460984245205, -275.9285104469687,
      138.357751867269, -30.66479806614716, 2.506628277459239 };
  private static final double ICDF_B[] =
  { -54.47609879822406, 161.5858368580409, -155.6989798598866,
      66.80131188771972, -13.28068155288572 };
  private static final double ICDF_C[] =
  { -0.007784894002430293, -0.3223964580411365, -2.400758277161838,
      -2.549732539343734, 4.374664141464968, 2.938163982698783 };
  private static final double ICDF_D[] =
  { 0.007784695709041462, 0.3224671290700398, 2.445134137142996,
      3.754408661907416 };

  /**
   * ERF_A and ERF_B serve calerf's small-argument branch, ERF_C and ERF_D its middle branch up to
   * 4, and ERF_P and ERF_Q its large-argument branch in powers of 1/y².
   */
  private static final double ERF_A[] =
  { 3.161123743870565600D, 113.864154151050156858D, 377.485237685302021078D,
      3209.377589138469472562D, 0.185777706184603153D };

  private static final double ERF_B[] =
  { 23.601290952344122332D, 244.024637934444173454D, 1282.616526077372275645D,
      2844.236833439170622273D };

  private static final double ERF_C[] =
  { 0.564188496988670089D, 8.883149794388375941D, 66.119190637141627257D,
      298.635138197400131132D, 881.952221241769090411D, 1712.047612634070583896D,
      2051.078377826071401764D, 1230.339354797997248600D,
      2.153115354744038474e-8D };

  private static final double ERF_D[] =
  { 15.744926110709835355D, 117.693950891312499262D, 537.181101862009858039D,
      1621.389574566690286974D, 3290.799235733459662947D, 4362.619090143246748854D,
      3439.367674143721637837D, 1230.339354803749466702D };

  private static final double ERF_P[] =
  { 0.30532663496123235764D, 0.36034489994980444173D, 0.12578172611122924968D,
      0.0160837851487422766278D, 6.58749161529837803157e-4D,
      0.0163153871373020978498D };

  private static final double ERF_Q[] =
  { 2.5685201922898221790D, 1.87295284992346047209D, 0.527905102951428412248D,
      0.0605183413124413191178D, 0.00233520497626869185443D };

  private static final double PI_SQRT = Math.sqrt(Math.PI);

  /**
   * Above this size, the scaled complement in calerf is taken as just 1/(sqrt(pi)·y).
   */
  private static final double X_HUGE = 1.0D /
      (Math.sqrt(X_SMALL) * 2.0D);

  /**
   * Double.MIN_VALUE is the smallest positive double, so the division overflows to infinity and
   * the min clamps X_MAX to Double.MAX_VALUE.
   */
  private static final double X_MAX = Math.min(Double.MAX_VALUE,
      1.0D / (PI_SQRT * X_MIN));

  /**
   * Averages the per-subgroup sample standard deviations. This is the sigma input to
   * getSigmaEstimator when subgroups hold more than 4 readings. It returns NaN for a model with no
   * points.
   */
  private double averageSigma(final ChartDataModel data)
      throws DataFormatException
  {
    if (!isNconstant(data))
      throw new DataFormatException("NOT IMPL");

    final double count = data.getPointCount();
    double total = 0;
    for (int i = 0; i < count; i++)
    {
      total += standardDeviation((List) data.getValueAt(DataColumnType.VALUE, i));
    }
    return count != 0 ? total / count : Double.NaN;
  }

  /**
   * Shared core for erf (jint 0), erfc (jint 1) and the scaled erfcx (jint 2). Beyond the
   * small-argument branch it first computes the complement, or its scaled form, for |x|, and the
   * final switch then converts it to the requested function and sign.
   */
  private static double calerf(double arg, int jint)
  {
    double eps = 1.1102230246251565404236316680908E-16D;
    double result, x, y, del, ysq, xnum, xden;
    int i;

    x = arg;
    y = Math.abs(x);
    // Small |x| returns directly from here, so the switch below only ever sees arguments larger
    // than THRESHOLD.
    if (y <= THRESHOLD)
    {
      // Arguments no larger than eps keep ysq at 0, which reduces the result to
      // x·ERF_A[3]/ERF_B[3].
      ysq = 0.0;
      if (y > eps)
        ysq = y * y;
      xnum = ERF_A[4] * ysq;
      xden = ysq;
      for (i = 0; i < 3; i++)
      {
        xnum = (xnum + ERF_A[i]) * ysq;
        xden = (xden + ERF_B[i]) * ysq;
      }
      result = x * (xnum + ERF_A[3]) / (xden + ERF_B[3]);
      // For jint 1 or 2 the erf value becomes its complement, and jint 2 then multiplies by
      // exp(x²) to scale it.
      if (jint != 0)
        result = 1.0D - result;
      return jint == 2 ? StrictMath.exp(ysq) * result : result;
    }

    if (y <= 4.0)
    {
      xnum = ERF_C[8] * y;
      xden = y;
      for (i = 0; i < 7; i++)
      {
        xnum = (xnum + ERF_C[i]) * y;
        xden = (xden + ERF_D[i]) * y;
      }
      result = (xnum + ERF_C[7]) / (xden + ERF_D[7]);
      if (jint != 2)
      {
        // Splits exp(-y²) as exp(-ysq²)·exp(-del), with ysq being y rounded to the nearest
        // sixteenth. For example, y=1.3 gives ysq=21/16=1.3125 and
        // del=(1.3-1.3125)(2.6125)=-0.03265625, and since y²=ysq²+del the product is unchanged
        // while each exponent is smaller.
        ysq = Math.round(y * 16.0) / 16.0;
        del = (y - ysq) * (y + ysq);
        result = StrictMath.exp(-(ysq * ysq)) * StrictMath.exp(-del) * result;
      }
    }
    else if ((y >= X_BIG) && ((jint != 2) || (y >= X_MAX)))
    {
      result = 0.0;
    }
    else if ((y >= X_BIG) && (y >= X_HUGE))
    {
      result = (1.0D / PI_SQRT) / y;
    }
    else
    {
      // Large-argument form in powers of 1/y², subtracted from 1/sqrt(pi) and divided by y.
      ysq = 1.0 / (y * y);
      xnum = ERF_P[5] * ysq;
      xden = ysq;
      for (i = 0; i < 4; i++)
      {
        xnum = (xnum + ERF_P[i]) * ysq;
        xden = (xden + ERF_Q[i]) * ysq;
      }
      result = ysq * (xnum + ERF_P[4]) / (xden + ERF_Q[4]);
      result = ((1.0D / PI_SQRT) - result) / y;
      if (jint != 2)
      {
        ysq = Math.round(y * 16.0) / 16.0;
        del = (y - ysq) * (y + ysq);
        result = StrictMath.exp(-(ysq * ysq)) * StrictMath.exp(-del) * result;
      }
    }

    switch (jint)
    {
      case 0:
        // erf is 1 minus the complement, written as (0.5 - r) + 0.5. Because erf is odd, the sign
        // is then flipped for negative x.
        result = ((0.5D - result) + 0.5D);
        if (x < 0.0)
          result = -result;
        break;
      case 1:
        // Uses erfc(-y) = 2 - erfc(y).
        if (x < 0.0)
          result = 2.0D - result;
        break;
      default:
        if (x < 0.0)
        {
          // For negative x the scaled value is 2·exp(x²) minus the value at |x|. Below X_NEG this
          // would overflow, so X_INF is returned instead, and the exponential is split into
          // sixteenth steps as in the branches above.
          if (x < X_NEG)
          {
            result = X_INF;
          }
          else
          {
            ysq = Math.round(x * 16.0) / 16.0;
            del = (x - ysq) * (x + ysq);
            y = StrictMath.exp(ysq * ysq) * StrictMath.exp(del);
            result =  (y + y) - result;
          }
        }
        break;
    }

    return result;

  }

  public static double erf(double x)
  {
    return calerf(x, 0);
  }

  public static double erfc(double x)
  {
    return calerf(x, 1);
  }

  public static double erfcx(double x)
  {
    return calerf(x, 2);
  }

  /**
   * Grand mean, computed as the average of the subgroup averages, so each subgroup weighs the same
   * whatever its size.
   */
  private double getGAverage(final ChartDataModel data)
      throws DataFormatException
  {
    validateDataModel(data);
    final double count = data.getPointCount();
    double total = 0;
    for (int k = 0; k < count; k++)
    {
      total += Statistics.average((List) data.getValueAt(DataColumnType.VALUE, k));
    }
    return total / count;
  }

  /**
   * Approximate inverse of the standard normal CDF. Exactly 0 or 1 map to negative or positive
   * infinity, NaN or values outside [0,1] give NaN, and when fullPrecision is set one refine step
   * is applied.
   */
  public static double getInvCDF(double p, boolean fullPrecision)
  {
    double ppnd16;
    if (DoubleComparator.equals(p, 0.0D))
    {
      return Double.NEGATIVE_INFINITY;
    }
    if (DoubleComparator.equals(p, 1.0D))
    {
      return Double.POSITIVE_INFINITY;
    }
    if (Double.isNaN(p) || p < 0.0D || p > 1.0D)
    {
      return Double.NaN;
    }
    if (p < P_LOW)
    {
      // Both tails use s = sqrt(-2 ln p), taken on the smaller tail probability. The upper tail
      // negates the same rational form, which gives the mirror-image result.
      double s = Math.sqrt(-2.0 * StrictMath.log(p));
      ppnd16 = ((((ICDF_C[0] * s + ICDF_C[1]) * s + ICDF_C[2])
          * s + ICDF_C[3]) * s + ICDF_C[4]) * s + ICDF_C[5];
      ppnd16 /= ((((ICDF_D[0] * s + ICDF_D[1]) * s + ICDF_D[2])
          * s + ICDF_D[3]) * s + 1.0D);
    }
    else if (P_HIGH < p)
    {
      double s = Math.sqrt(-2.0 * StrictMath.log(1.0 - p));
      ppnd16 = -(((((ICDF_C[0] * s + ICDF_C[1]) * s + ICDF_C[2])
          * s + ICDF_C[3]) * s + ICDF_C[4]) * s + ICDF_C[5]);
      ppnd16 /= ((((ICDF_D[0] * s + ICDF_D[1]) * s + ICDF_D[2])
          * s + ICDF_D[3]) * s + 1.0D);
    }
    else
    {
      /* Rational Approximations for central region */
      final double q = p - 0.5D;
      // The central form is odd in q, so for example p=0.5 gives q=0 and a result of exactly 0.
      final double r = q * q;
      ppnd16 = (((((ICDF_A[0] * r + ICDF_A[1]) * r + ICDF_A[2])
          * r + ICDF_A[3]) * r + ICDF_A[4]) * r + ICDF_A[5]) * q;
      ppnd16 /= (((((ICDF_B[0] * r + ICDF_B[1]) * r + ICDF_B[2])
          * r + ICDF_B[3]) * r + ICDF_B[4]) * r + 1.0D);
    }

    return fullPrecision ? refine(ppnd16, p) : ppnd16;
  }

  /**
   * Samples the normal density from min to max in steps of resolution, with one KEY/VALUE row per
   * x. For example, min 0, max 1 and resolution 0.25 give 5 rows, but accumulated floating-point
   * error in i can drop the final max row.
   */
  public static ChartDataModel getNormalDistributionModel(double min, final double max, final double resolution, final double average, final double deviation)
  {
    final ChartDataModel normal = new ChartDataModel();
    for (double i = min; i <= max; i += resolution)
    {
      final double val = Statistics.normal(i, average, deviation);
      normal.add(new DataColumnType[]{DataColumnType.KEY, DataColumnType.VALUE},
          new Object[]{i, val});
    }
    return normal;
  }

  /**
   * Within-subgroup sigma shared by the CP, CPU, CPL, CPM and Z target calculations. The subgroup
   * size comes from the first point only.
   */
  private double getSigmaEstimator(final ChartDataModel data)
      throws DataFormatException
  {
    final int n = getN(data);
    final double result;
    // Subgroups larger than 4 use the mean subgroup standard deviation divided by c4. Smaller ones
    // divide the average range by d2.
    if (n > 4)
    {
      final double sigma = averageSigma(data);
      final double c4 = getc4(n);
      result = sigma / c4;
    }
    else
    {
      final double w = averageRange(data);
      final double d2 = getd2(n);
      result = w / d2;
    }
    return result; //sigma estimator
  }

  /**
   * Refines an initial estimate x of the inverse normal CDF (ICDF)
   * at probability p.
   */
  public static double refine(double x, double p)
  {
    // p values at or outside 0 and 1 have no finite quantile to correct toward, so x is returned
    // unchanged.
    if (p <= 0.0 || p >= 1.0) return x;
    // cc = ( Phi( x ) - p ) * sqrt( 2 * pi ) * exp( 1/2 * x ^ 2 )
    final double cc = (erfc(-x / Math.sqrt(2.0)) * 0.5 - p)
        * Math.sqrt(6.2831853071795862) * StrictMath.exp(x * x / 2.0);
    // x = x - cc/(1 + 1/2 * x * cc)
    return x - cc / (x * cc / 2.0 + 1.0);
  }

  /**
   * Polynomial approximation of the standard normal CDF, computed for |x| and mirrored as 1 -
   * value for negative x. At x=0, dK=1, the polynomial sums to about 1.2533, and 1.2533·0.39894
   * gives about 0.5, so the result is 0.5.
   */
  public double CND(double x)
  {
    double CNDhat;
    double dK;

    final double absX = Math.abs(x);
    dK = 1 / (1 + 0.2316419 * absX);
    CNDhat = 1 - 1 / (Math.sqrt(2 * Math.PI)) * StrictMath.exp(-(absX * absX) / 2) *
        (0.31938153 * dK - 0.356563782 * dK * dK + 1.781477937 * (StrictMath.pow(dK, 3)) +
            -1.821255978 * (StrictMath.pow(dK, 4)) + 1.330274429 * (StrictMath.pow(dK, 5)));
    if (x < 0)
    {
      CNDhat = 1 - CNDhat;
    }
    return CNDhat;
  }

  /**
   * Mean of max minus min per subgroup, which is the sigma input for subgroups of 4 or fewer
   * readings. Unlike averageSigma, a varying subgroup size throws UnsupportedOperationException
   * here.
   */
  protected double averageRange(final ChartDataModel data)
      throws DataFormatException
  {
    if (!isNconstant(data))
      throw new UnsupportedOperationException("n != constant");

    final double count = data.getPointCount();
    double total = 0;
    for (int i = 0; i < count; i++)
    {
      total += getRange((List) data.getValueAt(DataColumnType.VALUE, i));
    }
    return count != 0 ? total / count : Double.NaN;
  }

  /**
   * Observed defect rate per million: readings above USL or below LSL divided by all readings that
   * getDouble can read. For example, 4 out of 2000 readings outside the limits give 2000. It
   * returns null when no reading counts.
   */
  public Double getActualDPM(final ChartDataModel data, final Double LSL, final Double USL)
      throws DataFormatException
  {
    validateDataModel(data);
    final int count = data.getPointCount();
    int outLiers = 0;
    int elementsCount = 0;
    for (int i = 0; i < count; i++)
    {
      for (Object obj : (List) data.getValueAt(DataColumnType.VALUE, i))
      {
        final Double p = getDouble(obj);
        if (p != null)
        {
          elementsCount++;
          if (USL != null && p > USL)
          {
            outLiers++;
          }
          if (LSL != null && p < LSL)
          {
            outLiers++;
          }
        }
      }
    }
    return elementsCount > 0 ? ((double) outLiers / elementsCount) * 1000000 : null;
  }

  /**
   * With both limits this is (USL-LSL)/6σ, so USL 13, LSL 7 and σ 1 give 1.0. With one limit it
   * falls back to the one-sided CPU or CPL, and with none it returns null.
   */
  public Double getCP(final ChartDataModel data, final Double LSL, final Double USL)
      throws DataFormatException
  {
    validateDataModel(data);

    if ((LSL != null) && (USL != null))
    {
      final double sigma = getSigmaEstimator(data);
      return (USL - LSL) / 6.0 / sigma;
    }
    else if ((LSL == null) && (USL != null))
    {
      return getCPU(data, USL);
    }
    else if ((LSL != null) && (USL == null))
    {
      return getCPL(data, LSL);
    }
    else return null;
  }

  /**
   * Takes the worse, smaller one-sided index. A missing limit makes its side null, so only the
   * other side counts.
   */
  public Double getCPK(final ChartDataModel data, final Double LSL, final Double USL)
      throws DataFormatException
  {
    validateDataModel(data);

    final Double cpu = getCPU(data, USL);
    final Double cpl = getCPL(data, LSL);

    if ((cpu != null) && (cpl != null))
    {
      return Math.min(cpu, cpl);
    }
    else if ((cpu != null) && (cpl == null))
    {
      return cpu;
    }
    else if ((cpu == null) && (cpl != null))
    {
      return cpl;
    }
    else return null;
  }

  /**
   * Distance of the grand mean above LSL in units of 3σ. For example, mean 10, LSL 7 and σ 1 give
   * 1.0.
   */
  public Double getCPL(final ChartDataModel data, final Double LSL)
      throws DataFormatException
  {
    if (LSL != null)
    {
      validateDataModel(data);

      final double w = getGAverage(data);
      final double sigma = getSigmaEstimator(data);
      final double divident = (w - LSL) / 3.0;
      return divident / sigma;
    }
    else return null;
  }

  /**
   * Penalises distance from target. A null target defaults to the midpoint of the limits. For
   * example, USL 13, LSL 7, σ 1, mean 11 and target 10 give sqrt(2)≈1.414, so the result is
   * 6/8.485≈0.707.
   */
  public Double getCPM(final ChartDataModel data, final Double LSL, final Double USL, Double target)
      throws DataFormatException
  {
    if ((LSL != null) && (USL != null))
    {
      if (target == null)
      {
        target = (USL + LSL) / 2;
      }
      validateDataModel(data);

      final double w = getGAverage(data);
      final double sigma = getSigmaEstimator(data);
      final double sigmaSum = Math.sqrt(sigma * sigma + sq(w - target));
      return (USL - LSL) / (6.0 * sigmaSum);
    }
    else return null;
  }

  /**
   * Mirror of getCPL, measuring the distance of the grand mean below USL.
   */
  public Double getCPU(final ChartDataModel data, final Double USL)
      throws DataFormatException
  {
    if (USL != null)
    {
      validateDataModel(data);

      final double w = getGAverage(data);
      final double sigma = getSigmaEstimator(data);
      final double divident = (USL - w) / 3.0;
      return divident / sigma;
    }
    else return null;
  }

  /**
   * Predicted defects per million from the normal model using overall sigma. Each missing limit
   * contributes 0, and both missing yields null. For example, mean 10, σ 1, LSL 7 and USL 13 give
   * z=±3, each tail about 0.00135, so the result is about 2700.
   */
  public Double getDPM(final ChartDataModel data, final Double LSL, final Double USL)
      throws DataFormatException
  {
    validateDataModel(data);
    final double sigma = getStdDev(data);
    final double avg = getGAverage(data);
    final double failL = LSL != null ? CND((LSL - avg) / sigma) : 0.0D;
    final double failH = USL != null ? (1.0D - CND((USL - avg) / sigma)) : 0.0D;
    if (USL == null && LSL == null) return null;
    return (failH + failL) * 1000000D;
  }

  /**
   * Converts DPM to a percentage, for example 2700 to 0.27.
   */
  public Double getDPMPercent(final ChartDataModel data, final Double LSL, final Double USL)
      throws DataFormatException
  {
    final Double dpm = getDPM(data, LSL, USL);
    return dpm != null ? (dpm / 1000000D) * 100D : null;
  }

  /**
   * Percentage form of the observed rate, for example 2000 per million to 0.2.
   */
  public Double getDefectsPercent(final ChartDataModel data, final Double LSL, final Double USL)
      throws DataFormatException
  {
    return (getActualDPM(data, LSL, USL) / 1000000D) * 100D;
  }

  /**
   * Unlike most public methods here, it skips validateDataModel. Empty cells are ignored, and it
   * returns null when every cell is empty.
   */
  public Double getMax(final ChartDataModel data)
      throws DataFormatException
  {
    final int count = data.getPointCount();
    double max = Double.NEGATIVE_INFINITY;
    boolean empty = true;
    for (int i = 0; i < count; i++)
    {
      final List dList = (List) data.getValueAt(DataColumnType.VALUE, i);
      for (int j = 0; j < dList.size(); j++)
      {
        if (!isEmpty(dList.get(j)))
        {
          final double p = getDouble(dList.get(j));
          if (p > max)
          {
            max = p;
          }
          empty = false;
        }
      }
    }
    return empty ? null : max;
  }

  /**
   * Builds a count per distinct value, sorts the distinct values, and returns the first one whose
   * running count reaches (n+1)/2. For example, readings 1, 2, 2 and 5 give a midpoint of 2.5, and
   * the running counts 1 then 3 stop at 2. An even count returns a value from the data, not an
   * average of two.
   */
  public Double getMedian(final ChartDataModel data)
      throws DataFormatException
  {
    validateDataModel(data);

    final int count = data.getPointCount();

    int elementsCount = 0;
    Hashtable<Double, Integer> values = new Hashtable<Double, Integer>();
    for (int i = 0; i < count; i++)
    {
      final List dList = (List) data.getValueAt(DataColumnType.VALUE, i);
      for (int j = 0; j < dList.size(); j++)
      {
        if (!isEmpty(dList.get(j)))
        {
          final double p = getDouble(dList.get(j));
          elementsCount++;
          final Integer integer = values.get(p);
          values.put(p, integer == null ? 1 : integer + 1);
        }
      }
    }
    if (elementsCount == 0)
    {
      return null;
    }

    final double midPoint = (elementsCount + 1) / 2.0;
    int currentCount = 0;
    ArrayList<Double> keysList = new ArrayList<Double>(values.size());
    for (Enumeration iter = values.keys(); iter.hasMoreElements(); )
    {
      keysList.add((Double) iter.nextElement());
    }
    Collections.sort(keysList, new Comparator<Double>()
    {
      public int compare(final Double o1, final Double o2)
      {
        if (o1 == null && o2 == null)
        {
          return -1;
        }
        if (o1 == null)
        {
          return -1;
        }
        if (o2 == null)
        {
          return 1;
        }
        if (o1 > o2)
        {
          return 1;
        }
        if (o1.doubleValue() == o2.doubleValue())
        {
          return 0;
        }
        return -1;
      }
    });

    int index = 0;
    for (int i = 0; i < keysList.size(); i++)
    {
      currentCount = currentCount + values.get(keysList.get(i));
      index = i;
      if (currentCount >= midPoint)
      {
        break;
      }
    }
    return keysList.get(index);
  }

  public Double getMin(final ChartDataModel data)
      throws DataFormatException
  {
    final int count = data.getPointCount();
    double min = Double.POSITIVE_INFINITY;
    boolean empty = true;
    for (int i = 0; i < count; i++)
    {
      final List dList = (List) data.getValueAt(DataColumnType.VALUE, i);
      for (int j = 0; j < dList.size(); j++)
      {
        if (!isEmpty(dList.get(j)))
        {
          final double p = getDouble(dList.get(j));
          if (p < min)
          {
            min = p;
          }
          empty = false;
        }
      }
    }
    return empty ? null : min;
  }

  /**
   * Returns the most frequent reading. Among ties, the one that wins depends on the Hashtable's
   * key enumeration order.
   */
  public Double getMode(final ChartDataModel data)
      throws DataFormatException
  {
    validateDataModel(data);

    final int count = data.getPointCount();

    int elementsCount = 0;
    Hashtable<Double, Integer> values = new Hashtable<Double, Integer>();
    for (int i = 0; i < count; i++)
    {
      final List dList = (List) data.getValueAt(DataColumnType.VALUE, i);
      for (int j = 0; j < dList.size(); j++)
      {
        if (!isEmpty(dList.get(j)))
        {
          final double p = getDouble(dList.get(j));
          elementsCount++;
          final Integer integer = values.get(p);
          values.put(p, integer == null ? 1 : integer + 1);
        }
      }
    }
    if (elementsCount == 0)
    {
      return null;
    }

    int maxCount = -1;
    Double modeValue = Double.NEGATIVE_INFINITY;

    for (Enumeration iter = values.keys(); iter.hasMoreElements(); )
    {
      final Double key = (Double) iter.nextElement();
      final int keyCount = values.get(key);
      if (keyCount > maxCount)
      {
        maxCount = keyCount;
        modeValue = key;
      }
    }
    return modeValue;
  }

  /**
   * Subgroup size taken from the first point's reading list, or 0 when the model has no points.
   */
  protected int getN(final ChartDataModel data)
  {
    return data.getPointCount() == 0 ? 0 : ((List) data.getValueAt(DataColumnType.VALUE, 0)).size();
  }

  /**
   * Same structure as getCP but uses overall sigma from getStdDev instead of the within-subgroup
   * estimator.
   */
  public Double getPP(final ChartDataModel data, final Double LSL, final Double USL)
      throws DataFormatException
  {
    validateDataModel(data);

    if ((LSL != null) && (USL != null))
    {
      final double sigma = getStdDev(data);
      return (USL - LSL) / 6.0 / sigma;
    }
    else if ((LSL == null) && (USL != null))
    {
      return getPPU(data, USL);
    }
    else if ((LSL != null) && (USL == null))
    {
      return getPPL(data, LSL);
    }
    else return null;
  }

  /**
   * Smaller of PPU and PPL. A missing limit leaves its side null and out of the comparison.
   */
  public Double getPPK(final ChartDataModel data, final Double LSL, final Double USL)
      throws DataFormatException
  {
    validateDataModel(data);

    final Double cpu = getPPU(data, USL);
    final Double cpl = getPPL(data, LSL);

    if ((cpu != null) && (cpl != null))
    {
      return Math.min(cpu, cpl);
    }
    else if ((cpu != null) && (cpl == null))
    {
      return cpu;
    }
    else if ((cpu == null) && (cpl != null))
    {
      return cpl;
    }
    else return null;
  }

  public Double getPPL(final ChartDataModel data, final Double LSL)
      throws DataFormatException
  {
    if (LSL != null)
    {
      validateDataModel(data);

      final double w = getGAverage(data);
      final double sigma = getStdDev(data);
      final double divident = (w - LSL) / 3.0;
      return divident / sigma;
    }
    else return null;
  }

  /**
   * Unlike getPPL, this validates the data before checking the limit, so bad data throws even when
   * USL is null.
   */
  public Double getPPU(final ChartDataModel data, final Double USL)
      throws DataFormatException
  {
    validateDataModel(data);

    if (USL != null)
    {
      final double w = getGAverage(data);
      final double sigma = getStdDev(data);
      final double divident = (USL - w) / 3.0;
      return divident / sigma;
    }
    else return null;
  }

  /**
   * Spread of one subgroup, computed as Statistics.max minus Statistics.min.
   */
  protected double getRange(List<Object> dataList)
      throws DataFormatException
  {
    return Statistics.max(dataList) - Statistics.min(dataList);
  }

  /**
   * Absolute Z bench plus 1.5. For example, a Z bench near 2.78 gives about 4.28.
   */
  public Double getSigmaCapability(final ChartDataModel data, final Double LSL, final Double USL)
      throws DataFormatException
  {
    final Double zBench = getZBench(data, LSL, USL);
    return zBench != null ? Math.abs(zBench) + 1.5D : null;
  }

  /**
   * Converts predicted DPM back to a z value. For example, 2700 gives p=0.9973, which falls in the
   * upper tail region and gives about 2.78.
   */
  public Double getZBench(final ChartDataModel data, final Double LSL, final Double USL)
      throws DataFormatException
  {
    validateDataModel(data);
    final Double dpm = getDPM(data, LSL, USL);
    return dpm != null ? getInvCDF(1.0 - ((dpm / 1000000D)), true) : null;
  }

  /**
   * Offset of the grand mean from target in units of 3σ. A null target needs both limits and uses
   * their midpoint, otherwise the method returns null. This method does not call
   * validateDataModel.
   */
  public Double getZTarget(final ChartDataModel data, final Double LSL, final Double USL, final Double target)
      throws DataFormatException
  {
    final Double aTarget;
    if (target == null)
    {
      if (LSL == null || USL == null)
      {
        return null;
      }
      aTarget = (LSL + USL) / 2;
    }
    else
    {
      aTarget = target;
    }
    final double w = getGAverage(data);
    final double diff = Math.abs(w - aTarget);
    final double sigma = getSigmaEstimator(data);
    return diff / 3.0 / sigma;
  }

  public double sq(final double what)
  {
    return what * what;
  }

  /**
   * Sample standard deviation with an n-1 divisor. An empty list gives 0, while a single reading
   * gives 0/0, which is NaN.
   */
  public double standardDeviation(final List<Object> values)
      throws DataFormatException
  {
    if (values.size() == 0)
    {
      return 0.0D;
    }
    double total = 0;
    final double avg = Statistics.average(values);
    for (int i = 0; i < values.size(); i++)
    {
      total += StrictMath.pow(getDouble(values.get(i)) - avg, 2.0D);
    }
    return Math.sqrt(total / (values.size() - 1));
  }

  @Override
  public void validateDataModel(final ChartDataModel data)
      throws DataFormatException
  {
    // Rejects a null model or one without points, then rejects data with at most one value as
    // counted by getCount, before running the parent's checks.
    if (data == null || data.getPointCount() == 0)
    {
      throw new DataFormatException("data model can not be empty");
    }
    if (getCount(data) <= 1)
    {
      throw new DataFormatException("Histogram data should contain at least 2 data values");
    }
    validateDataModel("X Bar chart ", data,
        Integer.valueOf(2), null, Integer.valueOf(1), null);

    final int count = data.getPointCount();
    for (int i = 0; i < count; i++)
    {
      // Any empty reading in any subgroup fails validation, so the calculations that validate
      // first never see gaps.
      for (Object obj : (List) data.getValueAt(DataColumnType.VALUE, i))
      {
        if (isEmpty(obj))
        {
          throw new DataFormatException("X Bar chart data should not contain empty values");
        }
      }
    }
  }
}
