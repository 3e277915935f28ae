/*
 * Starts an Equinox OSGi framework and installs every bundle jar on the class path, then this
 * bundle from target/classes. It then drives ShortCrestedWaveCalculator by reflection through the
 * class loaded from that bundle. Three Fourier bins are set, and the grid is read at two times.
 * The test checks that elevations stay within the summed amplitudes, that grid coordinates sit
 * around the origin, and that elevation changes with time.
 */
package no.norvanex.wave.dynamics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Runs ShortCrestedWaveCalculator in its host: an Equinox framework with org.eclipse.core.runtime
 * and this bundle (target/classes, with its manifest and native/linux) installed.
 */
class ShortCrestedWaveCalculatorTest {

	private static final int N_FFT = 16;
	private static final double PATCH_SIZE = 160;
	private static final double ORIGIN_X = 30;
	private static final double ORIGIN_Y = -20;

	@Test
	void patchIsCentredOnTheOriginAndFilledFromTheNativeElevations() throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put("org.osgi.framework.storage", new File("target/equinox").getAbsolutePath());
		// Clears the storage area on the first init, so bundles from an earlier run are not
		// reused.
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		config.put("osgi.framework.useSystemProperties", "true");
		// Uses whichever FrameworkFactory the ServiceLoader finds first on the class path.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
				if (path.endsWith(".jar")) {
					try (JarFile jar = new JarFile(path)) {
						// The symbolic name may carry directives after a semicolon, so only the
						// part before it is compared.
						String name = jar.getManifest() == null ? null
								: jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
						// Every bundle but the framework itself
						if (name != null && !name.split(";")[0].trim().equals("org.eclipse.osgi")) {
							context.installBundle(new File(path).toURI().toString());
						}
					}
				}
			}
			// A "reference:" location makes Equinox use the directory in place, without copying
			// it.
			Bundle bundle = context.installBundle("reference:" + new File("target/classes").getAbsoluteFile().toURI());

			// A few bins of the n_fft x n_fft grid, re then im each.
			float[] fourier = new float[2 * N_FFT * N_FFT];
			// Bin (row, col) starts at float 2·(row·N_FFT + col), real part first. For (9, 8) that
			// is 2·152 = 304.
			fourier[2 * (9 * N_FFT + 8)] = 0.5f;
			fourier[2 * (8 * N_FFT + 10) + 1] = -0.3f;
			fourier[2 * (11 * N_FFT + 6)] = 0.2f;
			fourier[2 * (11 * N_FFT + 6) + 1] = 0.2f;
			// Each bin adds at most its modulus, so 0.5 + 0.3 + √0.08 ≈ 1.083 is taken as the
			// bound on |z|.
			double amplitudes = 0.5 + 0.3 + Math.hypot(0.2, 0.2);

			// The class must come from the bundle's loader, not the test class path, so calls go
			// through reflection.
			Class<?> type = bundle.loadClass(ShortCrestedWaveCalculator.class.getName());
			Object calculator = type.getConstructor(int.class, double.class, double.class, double.class, float[].class)
					.newInstance(N_FFT, PATCH_SIZE, ORIGIN_X, ORIGIN_Y, fourier);
			type.getMethod("init").invoke(calculator);
			float[][] z = new float[2][];
			float[] grid = null;
			for (int i = 0; i < 2; ++i) {
				// Updates at t = 1.5, then t = 5.5.
				type.getMethod("update", float.class).invoke(calculator, 1.5f + 4 * i);
				grid = (float[]) type.getMethod("getWaveGrid").invoke(calculator);
				z[i] = new float[grid.length / 3];
				for (int p = 0; p < z[i].length; ++p) {
					z[i][p] = grid[3 * p + 2];
					assertTrue(Math.abs(z[i][p]) <= amplitudes + 1e-4);
				}
			}

			// 17 by 17 points gives 3·289 = 867 floats.
			int npatch = N_FFT + 1;
			assertEquals(3 * npatch * npatch, grid.length);
			double step = PATCH_SIZE / N_FFT;
			for (int ix = 0; ix < npatch; ++ix) {
				for (int iy = 0; iy < npatch; ++iy) {
					int idx = ix * npatch + iy;
					// The expected x comes from iy and origin y, and the expected y from the
					// negated ix term. With ix = iy = 0 that is (−100, 50), with step = 10.
					assertEquals(ORIGIN_Y + iy * step - PATCH_SIZE / 2, grid[3 * idx], 1e-3);
					assertEquals(-(ORIGIN_X + ix * step - PATCH_SIZE / 2), grid[3 * idx + 1], 1e-3);
				}
			}
			// Point 20 (ix = 1, iy = 3) must be non-zero and must differ between the two times.
			assertTrue(Math.abs(z[0][npatch + 3]) > 1e-3);
			assertNotEquals(z[0][npatch + 3], z[1][npatch + 3]);
		} finally {
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
