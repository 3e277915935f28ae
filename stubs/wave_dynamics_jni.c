/*
 * Stand-in for the JNI binding of the native wave library (libWaveDynamicsJNI.so): the natives of
 * no.norvanex.wave.dynamics.WaveDynamics that the project calls, handed on to the stand-in core
 * in wave_dynamics.c.
 */
#include <jni.h>
#include <stdlib.h>

void wdInitData(int nFour, int tileCombination, double patchLength, double seastateTransition);
void wdInitSeastate(int ispec, double hs, double tp, double gamma, double direction,
		double spreadingAngle, double time);
void wdSetComponents(const float *components, double time);
void wdGetComponents(float *components);
void wdElevation(int nPointsInPatch, double time, double *elevation);
void wdGridPoints(double *points);
int wdPatchPoints(void);
int wdComponents(void);
void wdFree(void);

JNIEXPORT void JNICALL Java_no_norvanex_wave_dynamics_WaveDynamics_initSeastateData(JNIEnv *env,
		jobject self, jint nFour, jint nActiveHF, jint nActiveLF, jint tileCombination,
		jdouble patchLength, jdouble seastateTransition)
{
	wdInitData(nFour, tileCombination, patchLength, seastateTransition);
}

JNIEXPORT void JNICALL Java_no_norvanex_wave_dynamics_WaveDynamics_initSeastate(JNIEnv *env,
		jobject self, jint ispec, jdouble hs, jdouble tp, jdouble gamma, jdouble swellDirection,
		jdouble crossingSeaDirection, jdouble spreadingAngle, jdouble time)
{
	wdInitSeastate(ispec, hs, tp, gamma, crossingSeaDirection, spreadingAngle, time);
}

JNIEXPORT void JNICALL Java_no_norvanex_wave_dynamics_WaveDynamics_initSeastateWithShortcrestedFourierComponents(
		JNIEnv *env, jobject self, jfloatArray fourierComponents, jdouble time)
{
	jfloat *components = (*env)->GetFloatArrayElements(env, fourierComponents, NULL);
	wdSetComponents(components, time);
	(*env)->ReleaseFloatArrayElements(env, fourierComponents, components, JNI_ABORT);
}

JNIEXPORT jfloatArray JNICALL Java_no_norvanex_wave_dynamics_WaveDynamics_getWaveFourierComponents(
		JNIEnv *env, jobject self)
{
	int size = 2 * wdComponents();
	float *components = malloc(size * sizeof(float));
	wdGetComponents(components);
	jfloatArray result = (*env)->NewFloatArray(env, size);
	(*env)->SetFloatArrayRegion(env, result, 0, size, components);
	free(components);
	return result;
}

JNIEXPORT jdoubleArray JNICALL Java_no_norvanex_wave_dynamics_WaveDynamics_getSurfaceElevation(
		JNIEnv *env, jobject self, jint nPointsInPatch, jint tileCombination, jdouble time)
{
	int size = nPointsInPatch * nPointsInPatch;
	double *elevation = malloc(size * sizeof(double));
	wdElevation(nPointsInPatch, time, elevation);
	jdoubleArray result = (*env)->NewDoubleArray(env, size);
	(*env)->SetDoubleArrayRegion(env, result, 0, size, elevation);
	free(elevation);
	return result;
}

static jdoubleArray gridPoints(JNIEnv *env)
{
	int size = wdPatchPoints();
	double *points = malloc(size * sizeof(double));
	wdGridPoints(points);
	jdoubleArray result = (*env)->NewDoubleArray(env, size);
	(*env)->SetDoubleArrayRegion(env, result, 0, size, points);
	free(points);
	return result;
}

JNIEXPORT jdoubleArray JNICALL Java_no_norvanex_wave_dynamics_WaveDynamics_getPatchXGridPoints(
		JNIEnv *env, jobject self)
{
	return gridPoints(env);
}

JNIEXPORT jdoubleArray JNICALL Java_no_norvanex_wave_dynamics_WaveDynamics_getPatchYGridPoints(
		JNIEnv *env, jobject self)
{
	return gridPoints(env);
}

JNIEXPORT void JNICALL Java_no_norvanex_wave_dynamics_WaveDynamics_freeWaveMemory(JNIEnv *env,
		jobject self)
{
	wdFree();
}
