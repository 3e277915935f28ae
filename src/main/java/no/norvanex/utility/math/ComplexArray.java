package no.norvanex.utility.math;

//~--- classes ----------------------------------------------------------------

/**
 * An array of complex numbers, stored as separate real and imaginary float arrays.
 */
public class ComplexArray {

	//~--- fields ---------------------------------------------------------------

	private final float[] re;
	private final float[] im;


	/**
	 * n complex zeros.
	 */
	public ComplexArray(int n) {
		re = new float[n];
		im = new float[n];
	}


	/**
	 * components holds two floats per complex number, the real part then the imaginary part.
	 */
	public ComplexArray(float[] components) {
		this(components.length / 2);
		for (int i = 0; i < re.length; ++i) {
			re[i] = components[2 * i];
			im[i] = components[2 * i + 1];
		}
	}

	//~--- methods --------------------------------------------------------------

	/**
	 * Element i becomes e^(i·a[i]·s).
	 */
	public void imExp(float[] a, float s) {
		for (int i = 0; i < re.length; ++i) {
			double phase = (double) a[i] * s;
			re[i] = (float) Math.cos(phase);
			im[i] = (float) Math.sin(phase);
		}
	}


	/**
	 * Element i is multiplied by element i of b.
	 */
	public void mult(ComplexArray b) {
		mult(this, b);
	}


	/**
	 * Element i becomes element i of a times element i of b.
	 */
	public void mult(ComplexArray a, ComplexArray b) {
		for (int i = 0; i < re.length; ++i) {
			float r = a.re[i] * b.re[i] - a.im[i] * b.im[i];
			im[i] = a.re[i] * b.im[i] + a.im[i] * b.re[i];
			re[i] = r;
		}
	}


	/**
	 * Writes the real parts into re.
	 */
	public void getRe(float[] re) {
		System.arraycopy(this.re, 0, re, 0, this.re.length);
	}
}
