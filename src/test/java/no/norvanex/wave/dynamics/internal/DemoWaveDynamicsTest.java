/*
 * Runs DemoWaveDynamics methods with System.out redirected to a buffer. It then parses the printed
 * lines: "**before" and "**after" markers, 1000 elevation lines, and 258 grid-point lines.
 */
package no.norvanex.wave.dynamics.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DemoWaveDynamicsTest {

	private static List<String> printed(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer.
		System.setOut(new PrintStream(buffer, true));
		try {
			run.run();
		} finally {
			// Restored in finally, so a throwing run still leaves System.out intact.
			System.setOut(out);
		}
		return Arrays.asList(buffer.toString().split("\n"));
	}

	private static double[] elevations(List<String> lines) {
		// The elevation is the second whitespace-separated field.
		return lines.stream().mapToDouble(line -> Double.parseDouble(line.trim().split("\\s+")[1])).toArray();
	}

	@Test
	void mainPrintsComponentsElevationsAndGridPoints() {
		List<String> lines = printed(() -> DemoWaveDynamics.main(new String[0]));
		// indexOf returns −1 when the marker is absent. Requiring more than 0 also needs component
		// lines before it.
		int before = lines.indexOf("**before");
		assertTrue(before > 0, "no Fourier components printed");
		assertEquals("**after", lines.get(before + 1));
		double[] z = elevations(lines.subList(before + 2, before + 1002));
		assertTrue(Arrays.stream(z).distinct().count() > 100);
		List<String> grid = lines.subList(before + 1002, lines.size());
		assertEquals(258, grid.size());
		assertEquals("x  0  0.0", grid.get(0));
		assertEquals("x  128  1280.0", grid.get(128));
		assertEquals("y  128  1280.0", grid.get(257));
	}

	@Test
	void specifiedWaveSpectrumRampsUpFromNearZero() {
		double[] z = elevations(printed(DemoWaveDynamics::testSpecifiedWaveSpectrum));
		assertEquals(1000, z.length);
		double max = Arrays.stream(z).map(Math::abs).max().getAsDouble();
		// The first sample must be below 1% of the largest magnitude.
		assertTrue(Math.abs(z[0]) < 0.01 * max, "first " + z[0] + ", max " + max);
		assertTrue(max > 0.5);
	}
}
