/*
 * Stand-in for the native wave library (libWave_Dynamics.so), which can't be had. It holds one
 * sea state per process as an n x n grid of complex Fourier coefficients over a square periodic
 * patch and sums them into surface elevations with a small radix-2 FFT.
 *
 * Bin (a, b), at index a * n + b, has the wavenumber kx = 2 pi (a - n/2) / L,
 * ky = 2 pi (b - n/2) / L and the deep-water frequency w = sqrt(g |k|). The elevation at (x, y)
 * is Re sum c e^(i (k.x - w (t - t0))).
 *
 * Kept unused: the numbers of active high- and low-frequency components, the swell direction and
 * the tile given with the elevations (nPointsInPatch sets their layout).
 */
#include <math.h>
#include <stdlib.h>

#define G 9.81

static int n;					// Grid size in each direction, a power of two
static int tile;				// 1: n + 1 patch points a side, the last repeating the first
static double length;			// Patch side
static double rampTime;			// Ramp time constant, 0 for none
static double time0;			// Time given when the coefficients were set
static double *cRe, *cIm;		// Fourier coefficient of each bin
static double *fRe, *fIm;		// FFT work arrays

void wdInitData(int nFour, int tileCombination, double patchLength, double seastateTransition)
{
	n = nFour;
	tile = tileCombination;
	length = patchLength;
	rampTime = seastateTransition;
	cRe = calloc(n * n, sizeof(double));
	cIm = calloc(n * n, sizeof(double));
	fRe = calloc(n * n, sizeof(double));
	fIm = calloc(n * n, sizeof(double));
}

void wdFree(void)
{
	free(cRe);
	free(cIm);
	free(fRe);
	free(fIm);
	cRe = cIm = fRe = fIm = NULL;
	n = 0;
}

int wdComponents(void)
{
	return n * n;
}

int wdPatchPoints(void)
{
	return tile == 0 ? n : n + 1;
}

static double wavenumber(int j)
{
	return 2 * M_PI * (j - n / 2) / length;
}

static double omega(int i)
{
	return sqrt(G * hypot(wavenumber(i / n), wavenumber(i % n)));
}

/* ISSC (2) or JONSWAP (3) spectral density at w, in m^2 s. */
static double spectrum(int ispec, double hs, double tp, double gamma, double w)
{
	double wp = 2 * M_PI / tp;
	double s = 5. / 16. * hs * hs * pow(wp, 4) / pow(w, 5) * exp(-1.25 * pow(wp / w, 4));
	if (ispec == 3) {
		double sigma = w <= wp ? 0.07 : 0.09;
		double r = (w - wp) / (sigma * wp);
		s *= (1 - 0.287 * log(gamma)) * pow(gamma, exp(-0.5 * r * r));
	}
	return s;
}

void wdInitSeastate(int ispec, double hs, double tp, double gamma, double direction,
		double spreadingAngle, double time)
{
	double dk = 2 * M_PI / length;
	double spread = spreadingAngle * M_PI / 180;
	unsigned int seed = 12345;
	for (int i = 0; i < n * n; ++i) {
		double k = hypot(wavenumber(i / n), wavenumber(i % n));
		double w = omega(i);
		// cos^2 spreading over +-spread about the mean direction, normalised to one
		double d = remainder(atan2(wavenumber(i % n), wavenumber(i / n)) - direction * M_PI / 180, 2 * M_PI);
		double spreading = fabs(d) < spread ? pow(cos(M_PI * d / (2 * spread)), 2) / spread : 0;
		// Energy |c|^2 / 2 = S(w) D(theta) dw/dk / k dk^2
		double amp = k > 0 ? sqrt(2 * spectrum(ispec, hs, tp, gamma, w) * spreading * G / (2 * w) / k) * dk : 0;
		seed = seed * 1103515245u + 12345u;
		double phase = 2 * M_PI * (seed >> 8) / 16777216.;
		cRe[i] = amp * cos(phase);
		cIm[i] = amp * sin(phase);
	}
	time0 = time;
}

void wdSetComponents(const float *components, double time)
{
	for (int i = 0; i < n * n; ++i) {
		cRe[i] = components[2 * i];
		cIm[i] = components[2 * i + 1];
	}
	time0 = time;
}

void wdGetComponents(float *components)
{
	for (int i = 0; i < n * n; ++i) {
		components[2 * i] = (float) cRe[i];
		components[2 * i + 1] = (float) cIm[i];
	}
}

void wdGridPoints(double *points)
{
	for (int j = 0; j < wdPatchPoints(); ++j) {
		points[j] = j * length / n;
	}
}

/* In-place radix-2 sum of m values spaced by stride: f[j] = sum f[a] e^(2 pi i a j / m). */
static void fft(double *re, double *im, int m, int stride)
{
	for (int i = 1, j = 0; i < m; ++i) {
		int bit = m >> 1;
		for (; j & bit; bit >>= 1) {
			j ^= bit;
		}
		j |= bit;
		if (i < j) {
			double t = re[i * stride]; re[i * stride] = re[j * stride]; re[j * stride] = t;
			t = im[i * stride]; im[i * stride] = im[j * stride]; im[j * stride] = t;
		}
	}
	for (int len = 2; len <= m; len <<= 1) {
		double ang = 2 * M_PI / len;
		for (int i = 0; i < m; i += len) {
			for (int j = 0; j < len / 2; ++j) {
				double wr = cos(ang * j), wi = sin(ang * j);
				int u = (i + j) * stride, v = (i + j + len / 2) * stride;
				double xr = re[v] * wr - im[v] * wi;
				double xi = re[v] * wi + im[v] * wr;
				re[v] = re[u] - xr;
				im[v] = im[u] - xi;
				re[u] += xr;
				im[u] += xi;
			}
		}
	}
}

void wdElevation(int nPointsInPatch, double time, double *elevation)
{
	// The coefficients advanced to this time, moved so that wavenumber index 0 comes first
	for (int i = 0; i < n * n; ++i) {
		double ph = -omega(i) * (time - time0);
		int j = ((i / n + n / 2) % n) * n + (i % n + n / 2) % n;
		fRe[j] = cRe[i] * cos(ph) - cIm[i] * sin(ph);
		fIm[j] = cRe[i] * sin(ph) + cIm[i] * cos(ph);
	}
	for (int a = 0; a < n; ++a) {
		fft(fRe + a * n, fIm + a * n, n, 1);
	}
	for (int b = 0; b < n; ++b) {
		fft(fRe + b, fIm + b, n, n);
	}
	double ramp = rampTime > 0 ? 1 - exp(-time / rampTime) : 1;
	for (int ix = 0; ix < nPointsInPatch; ++ix) {
		for (int iy = 0; iy < nPointsInPatch; ++iy) {
			elevation[ix * nPointsInPatch + iy] = ramp * fRe[(ix % n) * n + iy % n];
		}
	}
}
