/*
 * Contract for calculators that build a point grid, then refresh heights per time step.
 */
package no.norvanex.wave.dynamics;

public interface WaveCalculator {

	public void init();

	public void update(float time);

	public int getNumberOfGridRows();

	public double getWavePatchLength();
	
	public float[] getWaveGrid();
	
	public int getNumberOfPointsPerRow();
}
