/*
 * Stand-in for libmpr.so, the 3D MPR/MIP renderer behind cn.quaderex.libmpr.MPRLib. The real
 * engine builds a volume from a folder of DICOM files and draws it with GLES3; this one accepts
 * every call, hands out a non-zero engine handle for an existing folder and draws a cleared frame.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <sys/stat.h>

typedef struct {
    int width, height, blendMode, thickMode, gestureType;
} Engine;

#define MPR(ret, name) JNIEXPORT ret JNICALL Java_cn_quaderex_libmpr_MPRLib_##name

MPR(jlong, init)(JNIEnv *env, jclass cls, jint width, jint height, jstring folder) {
    const char *path = (*env)->GetStringUTFChars(env, folder, NULL);
    struct stat st;
    int ok = stat(path, &st) == 0 && S_ISDIR(st.st_mode);
    (*env)->ReleaseStringUTFChars(env, folder, path);
    if (!ok) return 0;
    Engine *e = calloc(1, sizeof(Engine));
    e->width = width;
    e->height = height;
    return (jlong) (intptr_t) e;
}

MPR(void, setBlendMode)(JNIEnv *env, jclass cls, jint mode, jlong h) {
    if (h) ((Engine *) (intptr_t) h)->blendMode = mode;
}

MPR(void, setThickMode)(JNIEnv *env, jclass cls, jint mode, jlong h) {
    if (h) ((Engine *) (intptr_t) h)->thickMode = mode;
}

MPR(void, setGestureType)(JNIEnv *env, jclass cls, jint type, jlong h) {
    if (h) ((Engine *) (intptr_t) h)->gestureType = type;
}

MPR(void, onMotionEvent)(JNIEnv *env, jclass cls, jlong h, jint action, jint pointerId, jint count,
                         jfloatArray xs, jfloatArray ys, jintArray ids, jint meta) {
}

MPR(void, onKeyEvent)(JNIEnv *env, jclass cls, jlong h, jboolean down, jint keyCode, jint meta, jint repeat) {
}

/* Clears the current GL surface to black, through the GLES library the process has loaded. */
MPR(void, render)(JNIEnv *env, jclass cls, jlong h) {
    void (*clearColor)(float, float, float, float) = dlsym(RTLD_DEFAULT, "glClearColor");
    void (*clear)(unsigned int) = dlsym(RTLD_DEFAULT, "glClear");
    if (h && clearColor && clear) {
        clearColor(0, 0, 0, 1);
        clear(0x00004000); /* GL_COLOR_BUFFER_BIT */
    }
}

MPR(void, reset)(JNIEnv *env, jclass cls, jlong h) {
    if (h) ((Engine *) (intptr_t) h)->thickMode = 0;
}

MPR(jint, release)(JNIEnv *env, jclass cls, jlong h) {
    free((Engine *) (intptr_t) h);
    return 0;
}
