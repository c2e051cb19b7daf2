/*
 * Computes an in-place radix-2 fast Fourier transform of complex data, with real parts in x and
 * imaginary parts in y. The sign of isign sets the exponent's sign, no scaling is applied, and n
 * must be a power of two.
 */
package lt.selmera.math;

public class Fourier {

	public static void fft(double[] x, double[] y, double isign){
		int n = x.length;
		double temp, ca, a, b, ab, sa, sab, tr, ti;
		int istep;

		// bit-reversal reordering
		int i = 0;
		int j = 0;
		while(i < n) {
			if (j > i) {
				temp = x[i]; x[i] = x[j]; x[j] = temp;
				temp = y[i]; y[i] = y[j]; y[j] = temp;
			}
			int m = n >> 1;
			while (m >= 1 && j + 1 > m) {
				j = j - m;
				m = m >> 1;
			}
			j = j + m;
			i++;
		}
		
		// butterfly passes with trigonometric recurrence for the twiddle factors
		int mmax = 1;
		while (mmax < n) {
			istep = 2 * mmax;
			ab = Math.PI * isign / mmax;
			temp = StrictMath.sin(0.5 * ab);
			// a and b hold the cosine and sine of the current twiddle angle and advance by
			// recurrence, with sa = cos(ab) - 1 and sab = sin(ab).
			sa = -2.0 * temp * temp;
			sab = StrictMath.sin(ab);
			a = 1.0;
			b = 0.0;
			for(int cnt = 0; cnt < mmax; cnt++)	{
				for(int k = cnt; k < n; k = k + istep) {
					j = k + mmax;
					tr = a * x[j] - b * y[j];
					ti = a * y[j] + b * x[j];
					x[j] = x[k] - tr;
					y[j] = y[k] - ti;
					x[k] = x[k] + tr;
					y[k] = y[k] + ti;
				}
				ca = sa * a - sab * b + a;
				b = sa * b + sab * a + b;
				a = ca;
			}
			mmax = istep;
		}

	}

}
