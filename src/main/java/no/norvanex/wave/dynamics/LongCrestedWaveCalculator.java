package no.norvanex.wave.dynamics;

import no.norvanex.utility.math.ComplexArray;

//~--- classes ----------------------------------------------------------------

/**
 * Calculates the surface elevation of long-crested waves along a straight wave patch.
 */
public class LongCrestedWaveCalculator implements WaveCalculator {

	//~--- fields ---------------------------------------------------------------

	private float[] omegaWaveFrequencies;
	/**
	 * Holds e^(iωt) for the last time passed to update; it is recomputed only when that time
	 * changes.
	 */
	private ComplexArray e_iwt;					// Data structure for omega/time
	private ComplexArray pot;					// Data structure for potential results
	private float[] realPot;
	/**
	 * One entry per grid point of the first row: the Fourier coefficients times the point's
	 * spatial phase factor, built in init.
	 */
	private ComplexArray[] c_e_ikr;			// Data structure for the grid points
	private float timeCalc;
	private final float waveDirection;			// Wave direction
	private final int nFour;						// Number of wave components
	private final float[] kWaveNumbers;				// Wave number for waves propagating in x direction
	private final ComplexArray fourierComplexArray;
	private final int nPointsInWaveGrid;
	private final double wavePatchLength;
	private final double wavePatchWidth;
	private float[] grid;


	/**
	 * fourierComponents must hold two floats per wave component (length 2 *
	 * omegaWaveFrequencies.length), and kWaveNumbers one per component. Null arrays are rejected,
	 * but only after the scalar fields are stored.
	 */
	public LongCrestedWaveCalculator(float[] omegaWaveFrequencies, float[] kWaveNumbers, float[] fourierComponents,
			float waveDirection, int nPointsInWaveGrid, double wavePatchLength, double wavePatchWidth) {

		// input data
		this.kWaveNumbers = kWaveNumbers;
		this.waveDirection = waveDirection;
		this.nPointsInWaveGrid = nPointsInWaveGrid;
		this.wavePatchLength = wavePatchLength;
		this.wavePatchWidth = wavePatchWidth;

		// check input data
		if (omegaWaveFrequencies == null
				|| kWaveNumbers == null
				|| fourierComponents == null) {
			throw new IllegalArgumentException("arguments can't be null");
		}
		this.nFour = omegaWaveFrequencies.length;
		if (kWaveNumbers.length != nFour
				|| fourierComponents.length != nFour * 2) {
			throw new IllegalArgumentException("Inconsistent array length");
		}

		// set internal data
		this.omegaWaveFrequencies = omegaWaveFrequencies;

		// allocate internal arrays
		pot = new ComplexArray(nFour);
		e_iwt = new ComplexArray(nFour);
		realPot = new float[nFour];
		this.fourierComplexArray = new ComplexArray(fourierComponents);

		// initialize fields used for optimization
		timeCalc = Float.NEGATIVE_INFINITY;
	}

	//~--- methods --------------------------------------------------------------

	@Override
	public void init() {
		// Needs at least two points; with one point this divides by zero and gives an infinite
		// spacing. Example: length 100 with 11 points gives dr = 10.
		double dr = wavePatchLength / (nPointsInWaveGrid - 1);
		double dx = dr * Math.cos(waveDirection);
		double dy = dr * Math.sin(waveDirection);
		// Half-width offset perpendicular to the wave direction. It places the two rows either
		// side of the centre line.
		float dwx = (float) ((0.5 * wavePatchWidth) * Math.sin(waveDirection));
		float dwy = (float) ((0.5 * wavePatchWidth) * Math.cos(waveDirection));

		// Two rows of n points, each stored as x, y, z. Row 0 starts at index 0 and row 1 at index
		// 3n.
		grid = new float[6 * nPointsInWaveGrid];

		for (int i = 0; i < nPointsInWaveGrid; ++i) {
			// Points run along the wave direction and are centred on the origin, from -length/2 to
			// +length/2.
			float x = (float) ((-0.5 * wavePatchLength) * Math.cos(waveDirection) + i * dx);
			float y = (float) ((-0.5 * wavePatchLength) * Math.sin(waveDirection) + i * dy);

			grid[3 * i]   			= x - dwx;
			grid[3 * i + 1] 		= y + dwy;
			grid[3 * (i + nPointsInWaveGrid)] 		= x + dwx;
			grid[3 * (i + nPointsInWaveGrid) + 1]	= y - dwy;
		}

		/**
		 * Create e**(ikr) data structure (used in time-series calc)
		 */
		c_e_ikr = new ComplexArray[nPointsInWaveGrid];
		// Only row 0 is used. The row 1 point is offset perpendicular to the direction, so its
		// projection r is the same and the elevation it would get is identical.
		for (int ip = 0; ip < nPointsInWaveGrid; ++ip) {
			float x = grid[3 * ip];
			float y = grid[3 * ip + 1];
			float r = (float) (x * Math.cos(waveDirection) + y * Math.sin(waveDirection));
			c_e_ikr[ip] = new ComplexArray(nFour);
			// The factor depends only on r, so it is computed once here and reused by every
			// update.
			c_e_ikr[ip].imExp(kWaveNumbers, -r);
			c_e_ikr[ip].mult(fourierComplexArray); // c*e**(ikr)
		}
	}


	/**
	 * points holds x, y pairs and needs at least 2 * nPointsInWaveGrid floats. Unlike init(), it
	 * writes no x or y into grid.
	 */
	public void init(float[] points) {
		grid = new float[6 * nPointsInWaveGrid];

		/**
		 * Create e**(ikr) data structure (used in time-series calc)
		 */
		c_e_ikr = new ComplexArray[nPointsInWaveGrid];
		for (int ip = 0; ip < nPointsInWaveGrid; ++ip) {
			float x = points[ip * 2];
			float y = points[ip * 2 + 1];
			float r = (float) (x * Math.cos(waveDirection) + y * Math.sin(waveDirection));
			c_e_ikr[ip] = new ComplexArray(nFour);
			c_e_ikr[ip].imExp(kWaveNumbers, -r);
			c_e_ikr[ip].mult(fourierComplexArray); // c*e**(ikr)
		}
	}

	/* (non-Javadoc)
	 * @see no.norvanex.wave.dynamics.WaveCalculator#getWavePatchLength()
	 */
	@Override
	public double getWavePatchLength() {
		return wavePatchLength;
	}


	/**
	 * Matches the two rows laid out in init().
	 */
	@Override
	public int getNumberOfGridRows() {
		return 2;
	}


	@Override
	public int getNumberOfPointsPerRow() {
		return nPointsInWaveGrid;
	}


	@Override
	public void update(float time) {
		// The starting value of timeCalc is negative infinity, so the first call always computes
		// e^(iωt).
		if (time != timeCalc) {
			/* Calculation of e**iwt is done only when time is altered */
			e_iwt.imExp(omegaWaveFrequencies, time);

			timeCalc = time;
		}

		/**
		 * Start point of long-crested calculation
		 */
		for (int iPoint = 0; iPoint < nPointsInWaveGrid; ++iPoint) {
			pot.mult(c_e_ikr[iPoint], e_iwt);
			pot.getRe(realPot);

			// The elevation at a point is the sum of the real parts over all components.
			float z = sum(realPot);

			grid[3 * iPoint + 2] = z;
			// Both rows get the same z, since they share the projection r.
			grid[3 * (iPoint + nPointsInWaveGrid) + 2] = z;
		}
	}

	/**
	 * Returns 0 for an empty array. Accumulation is done in float.
	 */
	private float sum(float[] numbersToSum) {
		float result = 0;
		for (int i=0; i<numbersToSum.length; ++i) {
			result+=numbersToSum[i];
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see no.norvanex.wave.dynamics.WaveCalculator#getWaveGrid()
	 */
	@Override
	public float[] getWaveGrid() {
		return grid;
	}
}
