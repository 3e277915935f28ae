/*
 * Tests LongCrestedWaveCalculator against a reference sum of three Fourier components taken along
 * a fixed wave direction. Each test calls the constructor, then init, then update, then
 * getWaveGrid. The grid it checks is a flat array of x, y, z triples.
 */
package no.norvanex.wave.dynamics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class LongCrestedWaveCalculatorTest {

	private static final float[] OMEGA = {0.5f, 0.8f, 1.1f};
	private static final float[] K = {0.0255f, 0.0652f, 0.1233f};
	private static final float[] FOURIER = {0.6f, -0.3f, 0.2f, 0.4f, -0.1f, 0.05f};
	private static final float DIRECTION = 0.6f;

	/** Σ Re(c·e^(i(ωt − k·r))), r the projection of (x, y) on the wave direction. */
	private static double elevation(double x, double y, float t) {
		double r = x * Math.cos(DIRECTION) + y * Math.sin(DIRECTION);
		double z = 0;
		for (int i = 0; i < OMEGA.length; ++i) {
			double phase = OMEGA[i] * t - K[i] * r;
			// The real part of (a + ib)·e^(iφ) is a·cosφ − b·sinφ, with a and b the stored real
			// and imaginary parts.
			z += FOURIER[2 * i] * Math.cos(phase) - FOURIER[2 * i + 1] * Math.sin(phase);
		}
		return z;
	}

	@Test
	void initLaysTwoRowsAlongTheWaveDirectionAndUpdateFillsBoth() {
		// With these arguments the test expects two rows of 5 points: along the direction from −50
		// to 50 in steps of 25, and sideways at +10 and −10. That gives 2·5·3 = 30 floats.
		LongCrestedWaveCalculator calculator = new LongCrestedWaveCalculator(OMEGA, K, FOURIER, DIRECTION, 5, 100, 20);
		calculator.init();
		for (float t : new float[] {0f, 3.7f}) {
			calculator.update(t);
			float[] grid = calculator.getWaveGrid();
			assertEquals(30, grid.length);
			for (int row = 0; row < 2; ++row) {
				double side = row == 0 ? 10 : -10;
				for (int i = 0; i < 5; ++i) {
					double along = -50 + 25 * i;
					// Rotates (along, side) by DIRECTION into world x and y. For example, i = 0
					// and row 0 give along = −50 and side = 10.
					double x = along * Math.cos(DIRECTION) - side * Math.sin(DIRECTION);
					double y = along * Math.sin(DIRECTION) + side * Math.cos(DIRECTION);
					// Row 1, point 2 starts at float 3·(5 + 2) = 21.
					int p = 3 * (row * 5 + i);
					assertEquals(x, grid[p], 1e-4);
					assertEquals(y, grid[p + 1], 1e-4);
					assertEquals(elevation(x, y, t), grid[p + 2], 1e-4);
				}
			}
		}
	}

	@Test
	void initWithPointsGivesTheElevationAtThosePoints() {
		float[] points = {3, -7, 40, 12, -25, 5};
		LongCrestedWaveCalculator calculator = new LongCrestedWaveCalculator(OMEGA, K, FOURIER, DIRECTION, 3, 100, 20);
		calculator.init(points);
		calculator.update(2.5f);
		float[] grid = calculator.getWaveGrid();
		for (int i = 0; i < 3; ++i) {
			assertEquals(elevation(points[2 * i], points[2 * i + 1], 2.5f), grid[3 * i + 2], 1e-4);
		}
	}

	@Test
	void constructorRejectsNullAndInconsistentArrays() {
		// The three cases are a null Fourier array, K of length 2 against three frequencies, and 3
		// Fourier floats where 6 are needed.
		assertThrows(IllegalArgumentException.class,
				() -> new LongCrestedWaveCalculator(OMEGA, K, null, DIRECTION, 5, 100, 20));
		assertThrows(IllegalArgumentException.class,
				() -> new LongCrestedWaveCalculator(OMEGA, new float[2], FOURIER, DIRECTION, 5, 100, 20));
		assertThrows(IllegalArgumentException.class,
				() -> new LongCrestedWaveCalculator(OMEGA, K, new float[3], DIRECTION, 5, 100, 20));
	}
}
