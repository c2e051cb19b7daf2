package lt.selmera.math;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.chart.spc.math.ValuesCalculator;

/**
 * Implementation of statistics methods.
 */
public class Statistics
{
   
   
   /**
    * The double-precision gamma function. 
    * Uses the Lanczos approximation.
    * @param a the function argument. gamma(a)
    * @return the result value.
    */
   public static double Gamma (double a)
   {
       // Only positive arguments are accepted; zero, negatives and NaN give NaN. For whole numbers
       // Gamma(n) = (n - 1)!, so Gamma(5) ≈ 24.
       if ( Double.isNaN(a) || a <= 0.0 ) return Double.NaN;
       double sum = 0.0;
       // Summing from the highest index adds the small high-order terms first. Index 0 is added
       // after the loop.
       for (int j = lanczos.length - 1; j > 0; j--)
           sum += lanczos[j] / (j + a);
       double series = sum + lanczos[0];
       // The offset 4.7421875 belongs to the lanczos table. Changing either one alone breaks the
       // approximation.
       double t = 4.7421875 + a + 0.5;
       // The series gives Gamma(a + 1), and dividing by a turns it into Gamma(a). Working in
       // logarithms keeps t^(a + 0.5) from overflowing for large a.
       return StrictMath.exp((0.5 + a) * StrictMath.log(t) - t + HALF_LOG_2_PI + StrictMath.log(series / a));
   }
   
   /**
    * Average function
    * @param data the data Set
    * @return the Average
    */
   public static double average (List<?> data) throws DataFormatException {
      double result = 0.0;
      int counter = 0;
      // Entries that ValuesCalculator.isEmpty reports are skipped and not counted.
      for (Object object: data) {
         if (!ValuesCalculator.isEmpty(object)) {
            result += ValuesCalculator.getDouble(object);
            counter++;
         }
      }
      // An empty or all-empty list throws here instead of dividing 0 by 0.
      if (counter == 0) {
         throw new DataFormatException("mean value can not be calculated for an empy data list");
      }
      return result / counter;
   }

   /**
    * Bias factor function
    * @param n degrees of Freedom
    * @return correction factor to provide unbiased estimator of the standard deviation.
    * @see #stdev
    */
   public static double c4 (double n) {
      // Only n > 1 gives a finite value; at n = 1, sqrt(2/0) and Gamma(0) combine to NaN. Example:
      // c4(2) = Gamma(1)·sqrt(2)/Gamma(0.5) = sqrt(2/π) ≈ 0.798.
      if (!(Double.isNaN(n) || (n <= 0.0))) {
         double koefficient = Gamma (n/2.0);
         return koefficient * Math.sqrt(2.0 / (n-1.0)) / Gamma((n-1.0)/2.0);
      }
      return Double.NaN;
   }

   /**
    * Calculates cumulative distribution function (cdf).
    * @param x the value
    * @param mean the mean
    * @param standartDeviation the standard deviation
    * @return the probability value
    */
   public static double cumulative(double x, double mean, double standartDeviation)
   {
      /* Double-precision Coefficients */
      final double NUM_A[] =
      {0.3989415120881347, 8.883149794388377,
      93.50665613217785, 597.2702763948002,
      2494.5375852903726, 6848.190450536283,
      11602.65143764735, 9842.714838383978, 1.076557677372019e-08};

      final double DEN_A[] =
      {22.266688044328117, 235.387901782625,
      1519.3775994075547, 6485.558298266761,
      18615.571640885097, 34900.95272114598,
      38912.00328609327, 19685.429676859992};

      final double NUM_B[] =
      {0.215898534057957, 0.1274011611602474,
      0.02223527787064981, 0.001421619193227893,
      2.911287495116879e-05, 0.02307344176494017};
      final double DEN_B[] =
      {1.284260096144911, 0.4682382124808651,
      0.06598813786892856, 0.003782396332027582,
      7.297515550839662e-05};

      final double  NUM_C[] =
      {2.235252035460684,
      161.02823106855587,      1067.6894854603709,      18154.98125334356,
      0.06568233791820745 };
      final double DEN_C[] =
      {47.202581904688245,     976.0985517377767,      10260.932208618979,
      45507.78933502673};

      double del, xx, xnum, xden, y;
      int i;
      double retval = 1.0;

      // Adding the three arguments returns NaN whenever any one of them is NaN.
      if (Double.isNaN(x) || Double.isNaN(mean) || Double.isNaN(standartDeviation)) return x + mean + standartDeviation;
      // A zero deviation is accepted. When x differs from mean, the standardized value becomes
      // infinite and the next check returns 0 or 1.
      if (standartDeviation < 0.0) throw new ArithmeticException("Math Error: DOMAIN");
      x =(x - mean) / standartDeviation;
      if (Double.isInfinite(x)) return (x<0.0) ? 0.0 : 1.0;      /* argument values determine return value */
      y = Math.abs(x);  /* reduce domain of argument and determine pn if necessary */
      if (y <= 0.66291) {        /* |x| <= 0.66291 */
         // Below 2^-53 the square cannot change the sums, so 0 is used in its place.
         xx = ((y > 1.110223024625157e-16) ? x * x : 0.0);
         xnum = NUM_C[4] * xx;  xden = xx;
         for (i = 0; i < 3; ++i) {
           xnum = (xnum + NUM_C[i]) * xx;
           xden = (xden + DEN_C[i]) * xx;
         }
         retval = (x * (xnum + NUM_C[3]) / (xden + DEN_C[3])) + 0.5;
      } else if (y <= 5.656854249492381) {              /* 0.66291 <= |x| <= 5.656854249492381 */
         xnum = NUM_A[8] * y;
         xden = y;
         for (i = 0; i < 7; ++i) {
           xnum = (xnum + NUM_A[i]) * y;
           xden = (xden + DEN_A[i]) * y;
         }
         retval = (xnum + NUM_A[7]) / (xden + DEN_A[7]);
         // Algebraically xx*xx + del equals y*y exactly, so exp(-y*y/2) is built from two factors.
         // Example: y = 2.0 gives xx = floor(3.2)/1.6 = 1.875 and del = 0.125 * 3.875 = 0.484375;
         // 1.875² + 0.484375 = 4.0.
         xx = Math.floor(SIXTEN * y) / SIXTEN; del = (y - xx) * (y + xx);
         retval = StrictMath.exp(-xx * xx * 0.5) * StrictMath.exp(-del * 0.5) * retval;
         // The value so far is the tail area beyond |x|. For positive x it is turned into the
         // lower-tail probability.
         if (x > 0) retval = 1.0 - retval;
      } else if (!(y < 50.0)) { /* y >= 50. */
         // For |x| >= 50 the result keeps its initial 1.0 when x is positive and becomes 0
         // otherwise.
         if (!(x > 0)) retval = 0.0;
      } else { /* 5.656854249492381 < |x| < 50 */
         xx = 1.0 / (x * x);
         xnum = NUM_B[5] * xx;  xden = xx;
         for (i = 0; i < 4; ++i) {
           xnum = (xnum + NUM_B[i]) * xx;
           xden = (xden + DEN_B[i]) * xx;
         }
         double tail = (0.398942280401433 - xx * (xnum + NUM_B[4]) / (xden + DEN_B[4])) / y;
         // This is the same split of the square as in the middle range, applied to x.
         double rounded = Math.floor(SIXTEN * x) / SIXTEN;
         del = (x - rounded) * (x + rounded);
         retval = StrictMath.exp(-rounded * rounded * 0.5) * StrictMath.exp(-del * 0.5) * tail;
         if (x > 0) retval = 1.0 - retval;
      }
      // Any result that is not above zero becomes exactly 0.0.
      if (retval < Double.MIN_VALUE) retval = 0.0;
      return retval;
   }

   /**
    * Indicates whether the data set submits to normal distribution.
    * @deprecated use {@link #swilk(List)}
    */
   @Deprecated
   public static boolean isNormalDistribution(List<Double> data) {
      double result[] = swilk(data);

      // The data counts as normal when W exceeds 0.95. Fewer than three values or a failed test
      // give false.
      if(result == null)
         return false;
      else
         return result[0] > 0.95;
   }

   /**
    * Returns maximum value from data set
    * @param data  the data Set
    * @return the maximum
    */
   public static double max(Collection<Object> data) throws DataFormatException {
      // An empty collection makes Collections.max throw NoSuchElementException.
      return ValuesCalculator.getDouble(Collections.max(data, new NumberComparator()));
   }
   
   /**
    * Returns mean value from data set
    * @param dataModel the data model
    * @param column the data model column
    * @return the mean
    */
   public static double mean(ArrayDataModel dataModel, DataColumnType column)
   {
      // validate requires at least two points and a Number in the first row.
      validate(dataModel, column);
      int size = dataModel.getPointCount();

      double mean = 0.0;
      Object value;
      for (int i = 0; i < size; i++)
      {
          value = dataModel.getValueAt(column, i);
          if (value != null) 
              mean += ((Number)value).doubleValue();
      }

      // The divisor is the full point count, null rows included.
      mean = mean / size;
      return mean;
   }
   
   /**
    * Returns median value from data set
    * @param data  the data Set
    * @return the median
    */
   public static double median(List<Object> data) 
   {
      // Elements are read through a Number cast, so each must be a Number. The sort below reorders
      // the caller's list.
      if (data.size() == 0) {
         throw new IllegalArgumentException("Values size is 0"); 
      }
      else if (data.size() == 1) 
         return ((Number)data.get(0)).doubleValue();
      
      // sort the data set ascending
      Collections.sort(data, new NumberComparator());
      
      // for a sample with an even number of values - the median is the
      // average of the middle pair of values.
      int determinant = data.size() % 2;

      // For an even count the two middle values are averaged: [1, 2, 3, 4] gives (3 + 2)/2 = 2.5.
      // For an odd count the element at size/2 is returned.
      if (determinant == 0) {
         return (  ((Number)data.get(data.size() / 2)).doubleValue() + ((Number)data.get(data.size() / 2 - 1)).doubleValue() ) / 2.0;
      }
      
      return ((Number)data.get(data.size() / 2)).doubleValue();
   }
   
   /**
    * Returns median value from data set
    * @param dataModel the data model
    * @param column the data model column
    * @return the median
    */
   public static double median (ArrayDataModel dataModel, DataColumnType column)
   {
      validate(dataModel, column);
      int size = dataModel.getPointCount();

      // using set of distinct values, frequency table
      Hashtable<Double, Integer> freqTbl = new Hashtable<Double, Integer>();

      for (int i = 0; i < size; i++)
      {
          Object value = dataModel.getValueAt(column, i);
          if (value != null)
          {
              double dblVal = ((Number)value).doubleValue();
              Integer c = freqTbl.get(dblVal);
              // Repeated values raise the count, so vals below holds each distinct value once.
              freqTbl.put(dblVal, (c == null ? Integer.valueOf(1) : Integer.valueOf(c.intValue() + 1)));
          }
      }

      // determine the median
      double rank = (size + 1) / 2.0;

      // rank is based on the full point count, null rows included. With four rows it is 2.5.
      ArrayList<Double> vals = new ArrayList<Double>(freqTbl.size());
      Enumeration<Double> keys = freqTbl.keys();
      while (keys.hasMoreElements()) vals.add(keys.nextElement());
      Collections.sort(vals, new Comparator<Double>() {
          @Override
          public int compare (Double dbl1, Double dbl2) {
              if ((dbl1 == null) && (dbl2 == null)) return -1;
              if (dbl1 == null) return -1;
              if (dbl2 == null) return 1;
              double first = dbl1.doubleValue();
              double second = dbl2.doubleValue();
              if (first > second) return 1;
              else if (first == second) return 0;
              else return -1;
          }
      });

      // find the index at which the cumulative frequency reaches the rank
      int freq = 0;
      int lastIndex = 0;
      int i;
      // The loop stops at the first distinct value whose cumulative count reaches rank. Breaking
      // before lastIndex is updated leaves lastIndex one step behind i.
      for (i = 0; i < vals.size(); i++)
      {
          freq = freq + freqTbl.get(vals.get(i)).intValue();
          if (freq >= rank) break;
          lastIndex = i;
      }
      // rank not reached: fall back to the last index passed
      if (i >= vals.size()) i = lastIndex;

      // interpolate only when the two middle ranks fall on different values, that is when the
      // values before i fill exactly the lower one
      if (freq - freqTbl.get(vals.get(i)).intValue() == rank - 0.5)
      {
          // interpolate between the previous and the current value
          double value = vals.get(i - 1);
          // Example: the values 1, 2, 3, 4, each once, give rank 2.5. The loop stops at i = 2 with
          // freq 3, so the result is 2 + (3 - 2) * 0.5 = 2.5.
          return value + (vals.get(i) - value) * (rank - Math.floor(rank));
      }

      return vals.get(i);
   }
   
   /**
    * Returns minimum value from data set
    * @param data  the data Set
    * @return the minimum
    */
   public static double min(List<Object> data) throws DataFormatException {
      // An empty list makes Collections.min throw NoSuchElementException.
      return ValuesCalculator.getDouble(Collections.min(data, new NumberComparator()));
   }
   
   /**
    * Double-precision Standard Normal frequency function.
    * @param x the argument
    * @return the function value. f (x)
    * @see #normal
    * @see #normp
    */
   public static double normal (double x) {
      // normal(0) = 1/sqrt(2π) ≈ 0.3989.
      return (1.0 / Math.sqrt(2 * Math.PI) ) * (StrictMath.exp(-0.5 * x * x));
   }
   
   /**
    * Double-precision general Normal frequency function.
    * @param x the argument
    * @param mean or mu
    * @param stdev or sigma
    * @return the function value. f (x)
    * @see #normal(double)
    * @see #normp
    * @see #cumulative
    */

   public static double normal (double x, double mean, double stdev) {
      double diff = x - mean;
      // stdev must be non-zero, because it is a divisor in both factors.
      return (1.0 / (Math.sqrt(2 * Math.PI) * stdev)) * StrictMath.exp(-0.5 * diff * diff / (stdev * stdev));
   }

   /**
    * Calculates cumulative distribution function (cdf), using approximation.
    * @param z the argument.
    * @return the probability value. cdf (x) 
    * @see #normal(double)
    * @see #normal(double,double,double)
    * @see #cumulative
    */
   public static double normp (double z) {
      final double P0 = 220.2068679123761;
      final double P1 = 221.2135961699311;
      final double P2 = 112.0792914978709;
      final double P3 = 33.91286607838300;
      final double P4 = 6.373962203531650;
      final double P5 = 0.7003830644436881;
      final double P6 = 0.03526249659989109;

      final double Q0 = 440.4137358247522;
      final double Q1 = 793.8265125199484;
      final double Q2 = 637.3336333788311;
      final double Q3 = 296.5642487796737;
      final double Q4 = 86.78073220294608;
      final double Q5 = 16.06417757920695;
      final double Q6 = 1.755667163182642;
      final double Q7 = 0.08838834764831845;

      final double CUTOFF = 7.071;
      final double ROOT2PI = 2.506628274631001;

      double zabs = Math.abs(z);

      // Beyond ±37 the result is fixed at exactly 1 or 0.
      if (z  >  37.0)  return 1.0;
      if (z  < -37.0)  return 0.0;


      double expntl = StrictMath.exp(-0.5*zabs*zabs);
      double pdf = expntl / ROOT2PI;


      // |z| < CUTOFF = 10/sqrt(2);  use fast approximation
      double p;
      // Both branches give the tail area beyond |z|. pdf is used only by the continued fraction.
      if (zabs < CUTOFF) {
         p =  expntl * ( ((((((P6*zabs + P5)*zabs + P4)*zabs + P3)*zabs + P2)*zabs + P1) * zabs + P0)
                         /
                         (((((((Q7*zabs + Q6)*zabs + Q5)*zabs + Q4)*zabs + Q3)*zabs + Q2)*zabs + Q1)*zabs + Q0));
      }

      // else  |z| >= CUTOFF   use continued fraction representation 
      else {
         final double CUTOFF2 = 0.65;
         p = pdf / (zabs + 1.0 /(zabs + 2.0 /(zabs + 3.0 /(zabs + 4.0 /(zabs + CUTOFF2)))));
      }

      // Negative z keeps the tail area; positive z returns its complement.
      if(z < 0) return p;
      else      return 1 - p;
   }
   
   private static final double[]  lanczos 
      = { 0.9999999999999971, 57.15623566586292, -59.59796035547549, 14.136097974741746, -0.4919138160976202, 3.399464998481189e-05, 4.652362892704858e-05, -9.837447530487956e-05, 0.0001580887032249125, -0.00021026444172410488, 0.00021743961811521265, -0.0001643181065367639, 8.441822398385275e-05, -2.6190838401581408e-05, 3.6899182659531625e-06,};

   private static final double HALF_LOG_2_PI = 0.5 * StrictMath.log(2.0 * StrictMath.PI);
   private static double SIXTEN = 1.6000;
   
   
   /**
    * Returns random Levy number
    * @param mean part of Levy distribution function indicator
    * @param stdev part of Levy distribution function indicator
    * @return a random Levy number
    */
   public static float randomLevy (float mean, float stdev)
   {
      // stdev must lie in (0, 2]. Otherwise 0 is returned without drawing a random number.
      if ((stdev <= 0) || (stdev > 2)) return 0;
      double theta = (Math.random() - 0.5) * Math.PI;        // theta is uniformly distributed between -Math.PI / 2 and Math.PI / 2   
      if (stdev == 1) return (float) (mean * Math.tan(theta)); // a Cauchy random number
      double w = -1 * Math.log(Math.random()); // w is an exponentially distributed random number with mean 1
      if (stdev == 2) return (float) (mean * (Math.sin(theta) * 2 * Math.sqrt(w))); // a Gaussian random number

      // This is the general case for stdev strictly between 0 and 2, other than exactly 1.
      double levy = Math.sin(stdev * theta) / Math.pow(Math.cos(theta), 1.0F / stdev);
      return (float) (levy * mean * Math.pow(Math.cos(theta * (1 - stdev)) / w, (1 - stdev) / stdev));
   }

   /**
    * Calculates descriptive statistics - mean, variance, standard deviation.
    * @param dataModel the data model
    * @param column the represents a data model attribute or column
    * @return the StatResults object with calculated descriptive statistics
    */
   public static StatResults stat(ArrayDataModel dataModel, DataColumnType column)
   {
      validate(dataModel, column);
      double varianceIntermediate = 0.0;
      double meanIntermediate = 0.0;

      int counter = 0;
      Object value;
      // counter counts every row; a null row adds nothing to the sums but still counts.
      for (int i = 0; i < dataModel.getPointCount(); i++)
      {
          counter++;
          value = dataModel.getValueAt(column, i);
          if (value != null)
          {
              double dblVal = ((Number)value).doubleValue();
              meanIntermediate += dblVal;
              varianceIntermediate += dblVal * dblVal;
          }
      }

      double mean = meanIntermediate / counter;
      // This uses (Σx² - (Σx)²/n)/(n - 1). Example: 1, 2, 3 give (14 - 36/3)/2 = 1, so the
      // deviation is also 1.
      double variance = (varianceIntermediate - (meanIntermediate * meanIntermediate) / counter) / (counter - 1);
      double standartDeviaton = Math.sqrt(variance);

      StatResults result = new StatResults();
      result.setMean(mean);
      result.setVariance(variance);
      result.setStdev(standartDeviaton);
      return result;
   }

   /**
    * Standard deviation function
    * @param dataModel the data model
    * @param column the represents a data model attribute or column
    * @return the result
    */
   public static double stdev(ArrayDataModel dataModel, DataColumnType column)
   {
      // There is no validate call here. With fewer than two rows the division by counter - 1
      // yields NaN, and a non-Number row throws ClassCastException.
      double meanIntermediate = 0.0;
      double varianceIntermediate = 0.0;

      int counter = 0;
      Object value;
      for (int i = 0; i < dataModel.getPointCount(); i++)
      {
          counter++;
          value = dataModel.getValueAt(column, i);
          if (value != null)
          {
              double dblVal = ((Number)value).doubleValue();
              meanIntermediate = meanIntermediate + dblVal;
              varianceIntermediate = varianceIntermediate + dblVal * dblVal;
          }
      }

      double temp = varianceIntermediate - (meanIntermediate * meanIntermediate / counter);
      return Math.sqrt(temp / (counter - 1));
   }

   /**
    * Shapiro-Wilk test for normality. Sorts the given list.
    * @param data the data set
    * @return the W statistic and its significance value, or null if the test can not be performed
    */
   public static double[] swilk(List<Double> data)
   {
      // The caller's list is sorted in place, and every element must be non-null.
      if (data.size() < 3)
         return null;
      Collections.sort(data);
      // the algorithm uses 1-based arrays
      int length = data.size() + 1;
      double[] x = new double[length];
      for (int i = 1; i < length; i++)
         x[i] = data.get(i - 1).doubleValue();
      boolean[] init = new boolean[1];
      double[] c = new double[data.size() + 1];
      double[] w = new double[1];
      double[] pw = new double[1];
      int[] ifault = {-1};
      // nn equals cn, so no values are censored, and nh is half the size. Because init is false
      // and w is 0, the coefficients and W are both computed in full.
      SWilk.swilk(init, x, data.size(), data.size(), data.size() / 2, c, w, pw, ifault);
      // A result flagged 2 (more than 5000 values) is still returned.
      if (ifault[0] != 0 && ifault[0] != 2)
         return null;
      return new double[] {w[0], pw[0]};
   }
   
   
   /***************************************************************************
    * Shapiro-Wilk W test for normality (algorithm AS R94).
    *
    * All arrays are 1-based.
    *
    *  x[]      - sorted data
    *  c[]      - coefficients of the test
    *  w[]      - W statistic
    *  pw[]     - significance value for W
    *  ifault[] - error indicator, 0 or 2 when the result is valid
    *
    ***************************************************************************/
   private static class SWilk
   {
      private final static double A0_p = 3.3871327179;
      private final static double A1_a = 5.75885480458;
      private final static double A1_p = 50.434271938;
      private final static double A2_a = 2.62433121679;
      private final static double A2_p = 159.29113202;
      private final static double A3_a = 5.92885724438;
      private final static double A3_p = 59.10937472;
      private final static double B1_a = -29.8213557807;
      private final static double B1_p = 17.895169469;
      private final static double B2_a = 48.6959930692;
      private final static double B2_p = 78.757757664;
      private final static double B3_p = 67.1875636;
      private final static double BF1 = 0.8378;
      private final static double C0_p = 1.4234372777;
      private final static double C1_a = -3.8052e-08;
      private final static double C1_p = 2.75681539;
      private final static double C2_a = 0.000398064794;
      private final static double C2_p = 1.3067284816;
      private final static double C3_a = -0.151679116635;
      private final static double C3_p = 0.17023821103;
      private final static double C4_a = 4.8385912808;
      private final static double C5_a = 0.742380924027;
      private final static double C6_a = 3.99019417011;
      private final static double CONST1 = .180625;
      private final static double CONST2 = 1.6;
      private final static double CON_a = 1.28;
      private final static double D1_a = 1.00000615302;
      private final static double D1_p = .73700164250;
      private final static double D2_a = 1.98615381364;
      private final static double D2_p = .12021132975;
      private final static double D3_a = 5.29330324926;
      private final static double D4_a = -15.1508972451;
      private final static double D5_a = 30.789933034;
      private final static double E0_p = 6.657905115;
      private final static double E1_p = 3.081226386;
      private final static double E2_p = .42868294337;
      private final static double E3_p = .17337203997e-1;
      private final static double F1_p = .24197894225;
      private final static double F2_p = .12258202635e-1;
      private final static double LTONE_a = 7.0;
      private final static double PI6 = 1.909859;
      private final static double P_a = 0.398942280444;
      private final static double Q_a = 0.39990348504;
      private final static double R_a = 0.398942280385;
      private final static double SMALL = 1e-19;
      private final static double SPLIT1 = .425;
      private final static double SPLIT2 = 5.;
      private final static double SQRTH = 0.70711;
      private final static double STQR = 1.047198;
      private final static double TH = 0.375;
      private final static boolean UPPER = true;
      private final static double UTZERO_a = 18.66;
      private final static double XX90 = 0.556;
      private final static double XX95 = 0.622;
      private final static double Z90 = 1.2816;
      private final static double Z95 = 1.6449;
      private final static double Z99 = 2.3263;
      private final static double ZM = 1.7509;
      private final static double ZSS = 0.56268;

      private final static double[] C1 = { Double.NaN, 0.0, .221157, -.147981, -2.07119,
              4.434685, -2.706056 };
      private final static double[] C2 = { Double.NaN, 0.0, .042981, -.293762, -1.752461,
              5.682633, -3.582633 };
      private final static double[] C3 = { Double.NaN, .544, -.39978, .025054, -.0006714 };
      private final static double[] C4 = { Double.NaN, 1.3822, -.77857, .062767, -.0020322 };
      private final static double[] C5 = { Double.NaN, -1.5861, -.31082, -.083751, .0038915 };
      private final static double[] C6 = { Double.NaN, -.4803, -.082676, .0030302 };
      private final static double[] C7 = { Double.NaN, .164, .533 };
      private final static double[] C8 = { Double.NaN, .1736, .315 };
      private final static double[] C9 = { Double.NaN, .256, -.00635 };
      private final static double[] G = { Double.NaN, -2.273, .459 };

      private SWilk ()
      {
         super();
         return;
      }

      // ALNORM COMPUTES THE STANDARD NORMAL DISTRIBUTION
      private static double alnorm (double x, boolean upper)
      {
         double z, ztail;
         double y;

         z = x;
         // A negative argument is mirrored, and the requested tail is swapped with it.
         if (x < 0.0)
         {
            upper = upper ^ true;
            z = -x;
         }
         // Past 7 the lower tail is taken as exactly 1; the upper tail is taken as exactly 0 only
         // past 18.66.
         if ((z > LTONE_a) && (!upper || (z > UTZERO_a)))
         {
            if (upper)
               return 0.0;
            else
               return 1.0;
         }
         y = 0.5 * z * z;
         // Two rational approximations are used, one on each side of 1.28.
         if (z <= CON_a)
         {
            ztail = 0.5 - z * (P_a - Q_a * y / (A1_a + y + B1_a / (A2_a + y + B2_a / (y + A3_a))));
         }
         else
         {
            ztail = StrictMath.exp(-y) * R_a / (C1_a + z + D1_a / (C2_a + z + D2_a / (C3_a + z + D3_a / (z
                    + C4_a + D4_a / (z + C5_a + D5_a / (z + C6_a))))));
         }
         if (!upper)
            return 1.0 - ztail;
         else
            return ztail;
      }

      // evaluates the polynomial with the coefficients c[1..nord] at x
      private static double poly (final double[] c, final int nord, final double x)
      {
         // This computes c[1] + c[2]x + ... + c[nord]x^(nord-1) by Horner's rule. Example: poly(G,
         // 2, 10) = -2.273 + 0.459·10 = 2.317.
         double p2 = c[1];
         double p1;
         if (nord == 1) return p2;
         p1 = c[nord] * x;

         if (nord != 2)
         {
            int j = nord - 2;
            int n2 = j + 1;
            for (int i = 1; i <= j; i++)
            {
               p1 = (p1 + c[n2]) * x;
               n2--;
            }
         }
         p2 = p2 + p1;
         return p2;
      }

      /*****************************************************************
       *        Produces the normal deviate Z corresponding to a given lower
       *       tail area of p.
       *****************************************************************/
      private static double ppnd (double p)
      {
         double q, r;
         double am, ad;
         double value_ppnd;

         q = p - 0.5;

         // In the central region r = 0.425² - q², and the odd rational form gives ppnd(0.5) = 0.
         if (Math.abs(q) <= SPLIT1)
         {
            r = CONST1 - q * q;
            value_ppnd = q
                    * (((A3_p * r + A2_p) * r + A1_p) * r + A0_p)
                    / (((B3_p * r + B2_p) * r + B1_p) * r + 1.0);
            return value_ppnd;
         }

         if (q < 0.0)
            r = p;
         else
            r = 1 - p;

         // Nonsense argument given return an easily recognizable value
         if (r <= 0.0)
         {
            // Any p outside (0, 1) ends here and returns 0.
            return 0.0;
         }

         // In the tails the approximation works in sqrt(-log(min(p, 1 - p))), with a further split
         // at 5.
         r = Math.sqrt(-StrictMath.log(r));

         if (r <= SPLIT2)
         {
            r -= CONST2;
            am = ((C3_p * r + C2_p) * r + C1_p) * r + C0_p;
            ad = ((D2_p * r + D1_p) * r) + 1.0;
         }
         else
         {
            r -= SPLIT2;
            am = ((E3_p * r + E2_p) * r + E1_p) * r + E0_p;
            ad = ((F2_p * r + F1_p) * r) + 1.0;
         }
         value_ppnd = am / ad;
         if (q < 0.0)
            value_ppnd = -value_ppnd;

         return value_ppnd;
      }

      // absolute value of i1 with the sign of i0
      private static int sign (int i1, int i0)
      {
         int A1;
         A1 = Math.abs(i1);
         // A zero i0 counts as positive.
         if (i0 < 0.0)
            A1 = -A1;
         return A1;
      }

      private static void swilk (boolean[] init, final double[] x, final int cn, final int nn,
                      final int nh, double[] c, double[] w, double[] pw,
                      int[] ifault)
      {

         double an, an25, xx;

         double summ2, ssumm2, rsn, fac;
         double range, a1, a2, delta;

         double ld, sa, sx, y;
         double ssa, ssx, sax, asa, xsx, ssassx, sqrtSsassx;
         int i, i1, j, nn2, ncens;

         double gamma, m, s_s, bf;
         double w1;
         double z90f, z95f, z99f, zfm, zsd;

         // The ifault values are 3 when nh < cn/2, 1 when cn < 3, 4 for bad censoring, 5 for more
         // than 80% censored, and 6 for a near-zero range. 0 and 2 mean the result is valid.
         pw[0] = 1.0;
         if (w[0] >= 0.0)
            w[0] = 1.0;
         an = cn;
         ifault[0] = 3;
         nn2 = cn / 2;
         if (nh < nn2)
            return;
         ifault[0] = 1;
         if (cn < 3)
           return;

         // calculate the coefficients only once
         if (!init[0])
         {
            // With three values the single coefficient is SQRTH, about 1/sqrt(2).
            if (cn == 3)
            {
               c[1] = SQRTH;
            }
            else
            {
               an25 = an + 0.25;
               summ2 = 0.0;
               for (i = 1; i <= nh; i++)
               {
                  // Each coefficient is ppnd((i - 0.375)/(n + 0.25)). For n = 10 and i = 1 that is
                  // ppnd(0.625/10.25), roughly ppnd(0.061).
                  c[i] = ppnd((i - TH) / an25);
                  summ2 += c[i] * c[i];
               }
               summ2 *= 2.0;
               ssumm2 = Math.sqrt(summ2);
               rsn = 1.0 / Math.sqrt(an);
               a1 = poly(C1, 6, rsn) - c[1] / ssumm2;
               if (cn > 5)
               {
                  a2 = -c[2] / ssumm2 + poly(C2, 6, rsn);
                  // The first one or two coefficients come from polynomials in 1/sqrt(n). fac
                  // rescales the remaining ones against them.
                  fac = Math.sqrt((summ2 - c[1] * 2.0 * c[1] - c[2] * 2.0 * c[2])
                          / (1.0 - a1 * 2.0 * a1 - 2.0 * a2 * a2));
                  c[1] = a1;
                  c[2] = a2;
                  i1 = 3;
               }
               else
               {
                  fac = Math.sqrt((summ2 - c[1] * 2.0 * c[1]) / (1.0 - a1 * 2.0 * a1));
                  c[1] = a1;
                  i1 = 2;
               }
               for (i = i1; i <= nn2; i++)
                  c[i] = -c[i] / fac;
            }
            // The coefficients are computed only when init[0] is false on entry.
            init[0] = true;
         }

         if (nn < 3) return;
         ncens = cn - nn;
         ifault[0] = 4;
         if (ncens < 0)
            return;
         // A censored sample is accepted only when cn is at least 20.
         if (ncens > 0)
            if (cn < 20)
               return;
         ifault[0] = 5;
         delta = ncens / an;
         if (delta > 0.8) return;
         // A negative w on entry skips the data pass. It uses w + 1 as the complement, so the
         // final W equals -w.
         if (w[0] < 0.)
         {
            w1 = w[0] + 1.0;
            ifault[0] = 0;
         }
         else
         {
            ifault[0] = 6;
            range = x[nn] - x[1];
            if (range < SMALL)
               return;

            ifault[0] = 7;
            // Dividing every value by the range does not change W, because W is scale invariant. A
            // range below SMALL has already returned with ifault 6.
            sx = x[1] / range;
            sa = -c[1];
            j = cn - 1;
            // j runs down from cn - 1, so c[min(i, j)] pairs each order statistic with its mirror
            // coefficient, and sign(1, i - j) is negative in the lower half. The sum sa starts
            // with the i = 1 term, -c[1].
            for (i = 2; i <= nn; i++)
            {
               sx = sx + (x[i] / range);
               if (i != j)
                  sa = sa + sign(1, i - j) * c[Math.min(i, j)];
               j = j - 1;
            }
            ifault[0] = 0;
            // Above 5000 values the result is still produced but flagged with 2.
            if (cn > 5000) ifault[0] = 2;
            sa = sa / nn;
            sx = sx / nn;
            ssa = 0.;
            ssx = 0.;
            sax = 0.;
            j = cn;
            // This uses the same mirror pairing with j starting at cn. In an odd-sized sample the
            // middle element has i == j, and only -sa contributes there.
            for (i = 1; i <= nn; i++)
            {
               if (i != j)
                  asa = sign(1, i - j) * c[Math.min(i, j)] - sa;
               else
                  asa = -sa;
               xsx = (x[i] / range) - sx;
               ssa = ssa + (asa * asa);
               ssx = ssx + (xsx * xsx);
               sax = sax + asa * xsx;
               j = j - 1;
            }
            ssassx = ssa * ssx;
            sqrtSsassx = Math.sqrt(ssassx);
            // The complement of W is 1 - sax²/(ssa·ssx). Writing the numerator as (root -
            // sax)(root + sax) keeps precision when W is close to 1.
            w1 = (sqrtSsassx - sax) * (sqrtSsassx + sax) / ssassx;
         }
         w[0] = 1 - w1;
         // For three values the p-value is exact: (asin(sqrt(W)) - π/3)·6/π, where STQR is π/3 and
         // PI6 is 6/π.
         if (cn == 3) 
            {
            pw[0] = (StrictMath.asin(Math.sqrt(w[0])) - STQR) * PI6;
            return;
            }
         y = StrictMath.log(w1);
         xx = StrictMath.log(an);
         // Up to 11 values, the bound is gamma = -2.273 + 0.459n; n = 10 gives 2.317. If log(1 -
         // W) reaches this bound, pw is set to SMALL.
         if (cn <= 11) {
            gamma = poly (G, 2, an);
            if (y >= gamma) {
               pw[0] = SMALL;
               return;
               }
            y = -StrictMath.log(gamma - y);
            m = poly(C3, 4, an);
            s_s = poly(C4, 4, an);
         } else {
            m = poly(C5, 4, xx);
            s_s = poly(C6, 3, xx);
         }
         // The polynomials give the log of the spread, so it is exponentiated here.
         s_s = StrictMath.exp(s_s);
         // correction for censored samples
         if (ncens > 0) {
            ld = -StrictMath.log(delta);
            bf = BF1 * xx + 1.0;
            z90f = StrictMath.pow(poly(C7, 2, StrictMath.pow(XX90, xx)), ld) * bf + Z90;
            z95f = StrictMath.pow(poly(C8, 2, StrictMath.pow(XX95, xx)), ld) * bf + Z95;
            z99f = bf * StrictMath.pow(poly(C9, 2, xx), ld) + Z99;
            zfm = (z90f + z95f + z99f) / 3.0;
            zsd = ((z90f - zfm) * Z90 + (z95f - zfm) * Z95 + (z99f - zfm) * Z99) / ZSS;
            m = m + (zfm - ZM * zsd) * s_s;
            s_s = s_s * zsd;
          }
         // The p-value is the upper tail of the standardized transformed statistic.
         pw[0] = alnorm((y - m) / s_s, UPPER);
      }
   }
   
   /**
    * Checks data model paramters.
    * @param dataModel the data model
    * @param column the represents a data model column
    */
   private static void validate(ArrayDataModel dataModel, DataColumnType column) {
      Object value;
      // At least two points are needed, since the variance formulas divide by count - 1.
      if (dataModel.getPointCount() < 2) {
         throw new IllegalArgumentException("Insuficient data to calculate " +
            "statistics. More than 1 number required."); 
      }
      // Only the first row is type-checked; later rows are cast without a check.
      value = dataModel.getValueAt(column, 0);
      if (!(value instanceof Number)) {
         throw new IllegalArgumentException("Data column must be a Number!"); 
      }
   }
   
   /**
    * Variance function
    * @param dataModel the data model
    * @param column the represents a data model attribute or column
    * @return the function value
    */
   public static double variance(ArrayDataModel dataModel, DataColumnType column) {
      validate(dataModel, column);
      double varianceIntermediate = 0.0;
      double meanIntermediate = 0.0;
      int counter = 0;
      // Every row must hold a Number; a null row throws NullPointerException at the cast.
      for (int i = 0; i < dataModel.getPointCount(); i++) {
         counter = counter + 1;
         double d = ((Number) dataModel.getValueAt(column, i)).doubleValue();
         meanIntermediate = meanIntermediate + d;
         varianceIntermediate = varianceIntermediate + d * d;
      }
      return (varianceIntermediate - (meanIntermediate * meanIntermediate / counter)) / (counter - 1);
   }
   
   private static final class NumberComparator implements Comparator<Object> {
      @Override
      public int compare(Object obj1, Object obj2) {
         // If either side is null or cannot be read as a double, -1 is returned whatever the
         // argument order.
         if (obj1 == null || obj2 == null) return -1;
         try {
            return Double.compare(ValuesCalculator.getDouble(obj1), 
               ValuesCalculator.getDouble(obj2));
         } catch (DataFormatException e) {
            return -1;
         }
      }      
   }
}
