/*
 * Stand-in for the native libraries that utils.ChangeUtils loads: fmodL and fmod (the FMOD Engine,
 * a proprietary audio engine) and change (the app's own JNI code, not in the tree, which hands a
 * recorded file and an effect mode to FMOD to play on the device). Neither can be had here, and an
 * audio engine and a device are not rebuilt: the build compiles this file into libfmodL.so,
 * libfmod.so and libchange.so, and change(origin, mode) plays nothing and returns.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_example_soundtransformer_utils_ChangeUtils_change(JNIEnv *env, jclass type, jstring origin, jint mode) {
}
