package lt.selmera.math;

/**
 * One spline segment a + b*u + c*u^2 + d*u^3 for u from 0 to 1.
 */
class Cubic {
	double a;
	double b;
	double c;
	double d;

	Cubic(double a, double b, double c, double d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}

	double eval(double u) {
		return ((d * u + c) * u + b) * u + a;
	}
}
