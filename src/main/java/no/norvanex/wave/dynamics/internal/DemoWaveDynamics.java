package no.norvanex.wave.dynamics.internal;

import no.norvanex.wave.dynamics.WaveDynamics;

public class DemoWaveDynamics {

	/**
	 * Get Npatch
	 *
	 */
	public static int getNpatch(int tile, int n_fft) {
		// Calculate grid size based on tile option
		int n_patch=n_fft;
		// This mirrors ShortCrestedWaveCalculator.getNpatch; keep the two in step.
		if(tile==0) {
			n_patch=n_fft;
		} else {
			n_patch=n_fft+1;
		}

		return n_patch;
	}

	/**
	 * Test method
	 */
	public static void testSpecifiedWaveSpectrum() {

		int n_fft=128;

		// 128*128 = 16384 components each.
		int n_active_HF=n_fft*n_fft;          // Number of active high frequency components
		int n_active_LF=n_fft*n_fft;          // Number of active low frequency components
		int tile=1;                           // Switch for tiling
		double length=1280;               // Patch length
		double seastate_ramp_time=20; // Ramp time constant, lower -> shorter eig-period

		// Wave calculation objects
		WaveDynamics wave = new WaveDynamics();

		// Initiating wave calculation algorithms
		wave.initSeastateData(n_fft, n_active_HF, n_active_LF, tile, length, seastate_ramp_time);

		int ispec=3; // ISSC: 2, JONSWAP: 3
		double wave_height=4;
		double peak_period=9;
		double gamma=3.3;
		double swell_direction=0;
		double wave_direction=0;
		double spreading_angle=45;
		double time=0;

		wave.initSeastate(ispec,wave_height,peak_period,gamma,swell_direction,
				wave_direction,spreading_angle,time);

		// 1000 steps of 0.05 cover 50 s. Time is advanced before the first call, so the first
		// sample is at 0.05.
		double dt=0.05;
		int n_patch=getNpatch(tile, n_fft);

		// Loop over time
		for(int it=0; it<1000; ++it) {
			time+=dt;
			// Find the surface elevation for this time
			double[] surf_el = wave.getSurfaceElevation(n_patch, tile, time);
			// Only the first grid point is printed.
			System.out.println(""+(time)+"  "+surf_el[0]);
		}

		wave.freeWaveMemory();
	}

	/**
	 * Test method
	 */
	public static float[] getFourierComponentsForTesting() {

		int n_fft=128;
		int n_active_HF=n_fft*n_fft;          // Number of active high frequency components
		int n_active_LF=n_fft*n_fft;          // Number of active low frequency components
		int tile=1;                           // Switch for tiling
		double length=1280;               // Patch length
		double seastate_ramp_time=20; // Ramp time constant, lower -> shorter eig-period

		// Wave calculation objects
		WaveDynamics wave = new WaveDynamics();

		// Initiating wave calculation algorithms
		wave.initSeastateData(n_fft, n_active_HF, n_active_LF, tile, length, seastate_ramp_time);

		int ispec=3; // ISSC: 2, JONSWAP: 3
		double wave_height=4;
		double peak_period=9;
		double gamma=3.3;
		double swell_direction=0;
		double wave_direction=0;
		double spreading_angle=45;
		double time=0;

		wave.initSeastate(ispec,wave_height,peak_period,gamma,swell_direction,
				wave_direction,spreading_angle,time);

		float[] fcomp_sc = wave.getWaveFourierComponents();

		// Testprint
		for(int it=0; it<fcomp_sc.length; it+=2) {
			if (Math.abs(fcomp_sc[it])>1.0e-9) {
				System.out.println("  "+it+"  "+fcomp_sc[it]+"  "+fcomp_sc[it+1]);
			}
		}

		// The returned array stays usable after the native memory is freed.
		wave.freeWaveMemory();

		return fcomp_sc;
	}

	/**
	 * Test method
	 */
	public static void testSpecifiedShortcrestedWave(float[] fcomp_sc) {

		int n_fft=128;
		int n_active_HF=n_fft*n_fft;          // Number of active high frequency components
		int n_active_LF=n_fft*n_fft;          // Number of active low frequency components
		int tile=1;                           // Switch for tiling
		double length=1280;               // Patch length
		// Ramp time 0 here, unlike the spectrum tests' 20, so the given components apply without a
		// ramp-in.
		double seastate_ramp_time=0;          // Ramp time constant, lower -> shorter eig-period

		// Wave calculation objects
		WaveDynamics wave = new WaveDynamics();

		// Initiating wave calculation algorithms
		wave.initSeastateData(n_fft, n_active_HF, n_active_LF, tile, length, seastate_ramp_time);

		double time=0;

		// Prepare wave parameters
		System.out.println("**before");
		// The prints around this call show whether the native initialisation returns.
		wave.initSeastateWithShortcrestedFourierComponents(fcomp_sc, time);
		System.out.println("**after");

		double dt=0.05;
		int n_patch=getNpatch(tile, n_fft);

		// Loop over time
		for(int it=0; it<1000; ++it) {
			time+=dt;
			// Find the surface elevation for this time
			double[] surf_el = wave.getSurfaceElevation(n_patch, tile, time);
			System.out.println(""+(time)+"  "+surf_el[0]);
		}

		// Each test frees its native state, so the next test's initSeastateData starts clean.
		wave.freeWaveMemory();
	}

	/**
	 * Test method
	 */
	public static void testPatchGridPoints() {

		int n_fft=128;

		int n_active_HF=n_fft*n_fft;          // Number of active high frequency components
		int n_active_LF=n_fft*n_fft;          // Number of active low frequency components
		int tile=1;                           // Switch for tiling
		double length=1280;               // Patch length
		double seastate_ramp_time=20; // Ramp time constant, lower -> shorter eig-period

		// Wave calculation objects
		WaveDynamics wave = new WaveDynamics();

		// Initiating wave calculation algorithms
		wave.initSeastateData(n_fft, n_active_HF, n_active_LF, tile, length, seastate_ramp_time);

		int ispec=3; // ISSC: 2, JONSWAP: 3
		double wave_height=4;
		double peak_period=9;
		double gamma=3.3;
		double swell_direction=0;
		double wave_direction=0;
		double spreading_angle=45;
		double time=0;

		wave.initSeastate(ispec,wave_height,peak_period,gamma,swell_direction,
				wave_direction,spreading_angle,time);

		double[] patch_x = wave.getPatchXGridPoints();
		for(int it=0; it<patch_x.length; ++it) {
			System.out.println("x  "+it+"  "+patch_x[it]);
		}
		double[] patch_y = wave.getPatchYGridPoints();
		for(int it=0; it<patch_y.length; ++it) {
			System.out.println("y  "+it+"  "+patch_y[it]);
		}

		wave.freeWaveMemory();
	}

	/**
	 * Main
	 */
	public static void main(String[] args) {
		// The components from the spectrum run are fed into the short-crested test, so this order
		// is required.
		float[] fcomp_sc = getFourierComponentsForTesting();
		testSpecifiedShortcrestedWave(fcomp_sc);
		testPatchGridPoints();
	}
}
