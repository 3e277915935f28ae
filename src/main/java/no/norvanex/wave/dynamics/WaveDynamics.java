/*
 * Binds Java to the native wave libraries: a constructor loads the shared libraries, and the
 * native methods set up a sea state, return surface elevations and patch grid coordinates, and
 * release native memory. Callers in this code call initSeastateData first, then an initSeastate
 * variant, then query elevations, and call freeWaveMemory when done.
 */
package no.norvanex.wave.dynamics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WaveDynamics {

	/**
	 * Loads by library name, so both must be found on the JVM library search path.
	 */
	public WaveDynamics() {
         System.loadLibrary("Wave_Dynamics");
         System.loadLibrary("WaveDynamicsJNI");
	}
	
	/**
	 * Loads from dir; any osgi.os other than win32 takes the Linux .so names.
	 */
	public WaveDynamics(File dir) {
		List<String> libs = new ArrayList<String>();
		String os = System.getProperty("osgi.os");
		if ("win32".equals(os)) {
			libs.add("libiomp5md.dll");
			libs.add("Wave_Dynamics.dll");
			libs.add("WaveDynamicsJNI.dll");
		} else {
			libs.add("libWave_Dynamics.so");
			libs.add("libWaveDynamicsJNI.so");
		}
		// Loads in list order; a missing file throws and stops the loop, leaving earlier libraries
		// loaded.
		libs.forEach(lib -> System.load(pathOf(dir, lib)));
	}

	private String pathOf(File dir, String library) {
		File file = new File(dir, library);
		if (!file.exists()) throw new IllegalStateException("Missing library: " + file);
		return file.getAbsolutePath();
	}
	
	public native void initSeastateData(
			int nFour,
			int nActiveHF,
			int nActiveLF,
			int tileCombination,
			double patchLength,
			double seastateTransition);

	public native void initSeastate(
			int ispec,
			double hs,
			double tp,
			double gamma_in,
			double swell_direction,
			double crossing_sea_direction,
			double spreading_angle,
			double time);

	public native void initSeastateWithShortcrestedFourierComponents(
			float[] fourierComponents,
			double time);

	public native void initSeastateWithLongcrestedFourierComponents(
			float[] fourierComponents,
			double time);

	public native int setWaveComponentsData(String literateVAPCtrlFileName);

	public native double[] getSurfaceElevation(int nPointsInPatch, int tileCombination, double time);

	public native float[] getWaveFourierComponents();

	public native float[] getLongCrestedWaveFourierComponents();

	public native float[] getLongCrestedWaveFourierInfo();

	public native int getNumberOfLongCrestedWaveFourierComponents();
	
	public native double[] getXGradient(double time);
	
	public native double[] getYGradient();
	
	public native double[] getPatchXGridPoints();
	
	public native double[] getPatchYGridPoints();

	public native void freeWaveMemory();
	
	public native int getErrorFlag();	
}
