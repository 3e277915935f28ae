package no.norvanex.wave.dynamics;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class ShortCrestedWaveCalculator implements WaveCalculator {

	private float[] grid;
	private int n_patch;					// Number of grid points in one direction

	private int tile = 1;					// Switch for tiling (1=tile wave patch)

	// Wave dynamics object, used for surface elevation output using JNI
	private WaveDynamics wave;
	/**
	 * This flag is static, so a second instance frees the native memory set up by an earlier one
	 * before initialising again.
	 */
	private static boolean initialized = false;
	

	// Wave parameters
	private final int n_fft;
	private final double patchSize;
	private final double waveOriginX;
	private final double waveOriginY;

	/**
	 * Constructor. Loads the native wave libraries and initializes the sea state with the
	 * given Fourier components. Init method must be called (and completed) before
	 * getWaveGrid, update and other methods are used.
	 *
	 * @param n_fft               The size fft-grid for wave calculations
	 * @param patchSize           The size of the wave patch
	 */
	public ShortCrestedWaveCalculator(int n_fft, double patchSize, double waveOriginX, double waveOriginY, float[] fourierComponents) {
		this.n_fft = n_fft;
		this.patchSize = patchSize;
		this.waveOriginX = waveOriginX;
		this.waveOriginY = waveOriginY;
		// With tiling on, each row gets one extra point: n_fft 128 gives 129 points per row.
		n_patch = getNpatch(tile, n_fft);

		// Wave calculation objects.
		// Initiating wave calculation algorithms
		int n_active_HF = 0;         // Number of active high frequency components
		int n_active_LF = 0;         // Number of active low frequency components
		// No active high- or low-frequency components and no ramp; the sea state comes from the
		// Fourier components alone.
		double seastate_ramp_time = 0;          // Ramp time constant, lower -> shorter eig-period

		File dir = getDLLPath();

		wave = new WaveDynamics(dir);

		// Frees the native state left by a previous instance before reinitialising.
		if(initialized) {
			wave.freeWaveMemory();
		}

		wave.initSeastateData(n_fft, n_active_HF, n_active_LF, tile, patchSize, seastate_ramp_time);
		initialized = true;

		// Prepare wave parameters
		double time = 0;
		// Initialize the sea state with the given Fourier components
		wave.initSeastateWithShortcrestedFourierComponents(fourierComponents, time);
	}
	
	private File getDLLPath() {
		try {
			Bundle bundle= Platform.getBundle("no.norvanex.wave.dynamics");
			URL nativeDir = bundle.getEntry("native");
			// FileLocator gives a file-system URL, extracting the entry if the bundle is packed,
			// so System.load can use the path.
			URL fileUrl = FileLocator.toFileURL(nativeDir);
			File dir = new File(fileUrl.getPath());			
			String os = System.getProperty("osgi.os");
			if ("win32".equals(os)) {
				return new File(dir, "windows");
			}
			else if ("linux".equals(os)) {
				return new File(dir, "linux");
			}
			// This is caught below and rewrapped, so the caller sees "Unable to load wave
			// libraries" with this as the cause.
			throw new IllegalStateException("Unsupported os=" + os);
		} catch (Exception ex) {
			throw new IllegalStateException("Unable to load wave libraries", ex);
		}
	}

	@Override
	public void init() {
		// Example: n_fft 128 gives 129 × 129 = 16641 points, or 49923 floats.
		int npatch = getNpatch(tile, n_fft);		
		final int nPoints = npatch * npatch;
		grid = new float[3 * nPoints];
		createPatch(grid);		
	}

	/* (non-Javadoc)
	 * @see no.norvanex.wave.dynamics.WaveCalculator#getWaveGrid()
	 */
	@Override	
	public float[] getWaveGrid() {
		return grid;
	}

	@Override	
	public int getNumberOfPointsPerRow() {
		return n_patch;
	}

	@Override
	public int getNumberOfGridRows() {
		return n_patch;
	}

	@Override
	public double getWavePatchLength() {
		return patchSize;
	}

	private void createPatch(float[] xyz) {
		// Subtracting half the patch size centres the patch on the wave origin.
		final float dxy = (float) (patchSize/2.);
		double[] xPoints = wave.getPatchXGridPoints();
		double[] yPoints = wave.getPatchYGridPoints();
		int npatch = getNpatch(tile, n_fft);		

		for(int ix=0; ix<npatch; ++ix) {
			for(int iy=0; iy<npatch; ++iy) {
				// Index runs over y fastest within each x column. update relies on the native
				// elevations using the same order.
				int idx = ix * npatch +iy;
				float x=(float)(waveOriginX + xPoints[ix] - dxy);
				float y=(float)(waveOriginY + yPoints[iy] - dxy);
				// Stored as (y, -x), a quarter-turn of the native axes. z is negated in update to
				// match.
				xyz[3 * idx]=y;
				xyz[3 * idx + 1]=-x;				
			}
		}
	}

	/**
	 * tile 0 gives n_fft points per row; any other value gives n_fft + 1.
	 */
	private int getNpatch(int tile, int n_fft) {
		// Calculate grid size based on tile option
		int n_patch=n_fft;
		if(tile==0) {
			n_patch=n_fft;
		} else {
			n_patch=n_fft+1;
		}

		return n_patch;
	}

	@Override
	public void update(float time) {

		// Find the surface elevation for this time
		double[] surf_el = wave.getSurfaceElevation(n_patch, tile, time);

		for(int i=0; i<surf_el.length; ++i) {
			float z=(float)surf_el[i];
			grid[3*i+2] = -z;
		}
	}

}
