/*
 * Computes an in-place radix-2 FFT on interleaved complex data, with a wrapper that transforms a
 * chart model's value column. The wrapper copies values and keys out, transforms the values, then
 * clears the model and refills it with the original keys beside the transformed values. The array
 * method reorders pairs by bit-reversed index, then merges them in butterflies of doubling span.
 */
package lt.selmera.math;

import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;

public class FFT {


    public double fft(ArrayDataModel model, int n, int isign) {


        int nn = model.getPointCount();

        double[] data = new double[nn];
        // Keys are kept apart so they can be written back unchanged after removeAll clears the
        // model.
        double[] keyVals = new double[model.getPointCount()];

        for (int i = 0; i < nn; i++) {
            data[i] = (double) model.getValueAt(DataColumnType.VALUE, i);
            keyVals[i] = (double) model.getValueAt(DataColumnType.KEY, i);
        }

        fft(data, n, isign);


        ChartDataModel rmodel = (ChartDataModel) model;
        rmodel.removeAll();

        for (int i = 0; i < nn; i++) {
            rmodel.add(new Object[]{keyVals[i], data[i]});
        }

        if (nn > 0) {
            // The last transformed value is returned; an empty model gives 0.
            return data[nn - 1];
        } else {
            return 0;
        }
    }

    /**
     * Transforms the data array in place.
     *
     * @param data   data[0], data[1], data[2] ...
     * @param nn     number of values
     * @param isign  sign of the transform angle
     * @return the transformed data array
     */
    public double[] fft(double data[], int nn, int isign) {
        int n, mmax, m, j, istep, i;
        double wtemp, wr, wpr, wpi, wi, theta;
        double tempr, tempi;
        // Indexing is 1-based with real and imaginary parts interleaved, so complex element k sits
        // at data[2k-1] and data[2k] and data[0] is never touched.
        n = nn << 1;
        j = 1;
        // j tracks the bit-reversed partner of i; swapping only when j > i exchanges each pair
        // once.
        for (i = 1; i < n; i += 2) {
            if (j > i) {
                tempr = data[j];
                data[j] = data[i];
                data[i] = tempr;
                tempr = data[j + 1];
                data[j + 1] = data[i + 1];
                data[i + 1] = tempr;
            }
            m = n >> 1;
            while (m >= 2 && j > m) {
                j -= m;
                m >>= 1;
            }
            j += m;
        }
        mmax = 2;
        while (n > mmax) {
            istep = mmax << 1;
            // 6.283185307179586 is 2π, giving the twiddle angle for this span; isign picks the
            // transform direction.
            theta = isign * (6.283185307179586 / mmax);
            wtemp = StrictMath.sin(0.5 * theta);
            // wpr is cos θ − 1 and wpi is sin θ, so the update below rotates (wr, wi) by θ without
            // calling sin or cos per step.
            wpr = -2.0 * wtemp * wtemp;
            wpi = StrictMath.sin(theta);
            wr = 1.0;
            wi = 0.0;
            for (m = 1; m < mmax; m += 2) {
                for (i = m; i <= n; i += istep) {
                    j = i + mmax;
                    tempr = data[j] * wr - data[j + 1] * wi;
                    tempi = data[j] * wi + data[j + 1] * wr;
                    data[j] = data[i] - tempr;
                    data[j + 1] = data[i + 1] - tempi;
                    data[i] += tempr;
                    data[i + 1] += tempi;
                }
                wr = (wtemp = wr) * wpr - wi * wpi + wr;
                wi = wi * wpr + wtemp * wpi + wi;
            }
            mmax = istep;
        }
        return data;
    }

}
