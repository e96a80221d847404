/*
 * Stand-in for the on-device classifier library "siftrpixels" (the real Caffe model and its native
 * code cannot be had). It keeps CaffeMobile's JNI contract:
 *  - loadModel succeeds (0) only when both model files exist, else -1 and no prediction is made;
 *  - predictImage reads the image file and derives k distinct label indices (0..23, CaffeMobile.LABELS)
 *    from a hash of its bytes, so the answer depends on the file's content and is never fixed;
 *    an unreadable or empty file, or no model, gives null.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <sys/stat.h>

#define LABEL_COUNT 24

static int model_loaded = 0;
static float mean_values[3];
static int log_enabled = 0;
static int thread_count = 1;

static int file_exists(JNIEnv *env, jstring path) {
    if (path == NULL) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    struct stat st;
    int ok = p != NULL && stat(p, &st) == 0 && S_ISREG(st.st_mode);
    if (p != NULL) (*env)->ReleaseStringUTFChars(env, path, p);
    return ok;
}

JNIEXPORT jint JNICALL Java_com_calnotec_caffe_1android_1lib_CaffeMobile_loadModel(
        JNIEnv *env, jobject self, jstring modelPath, jstring weightPath) {
    model_loaded = file_exists(env, modelPath) && file_exists(env, weightPath);
    return model_loaded ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_calnotec_caffe_1android_1lib_CaffeMobile_setMeanWithMeanValues(
        JNIEnv *env, jobject self, jfloatArray values) {
    if (values == NULL) return;
    jsize n = (*env)->GetArrayLength(env, values);
    if (n > 3) n = 3;
    (*env)->GetFloatArrayRegion(env, values, 0, n, mean_values);
}

JNIEXPORT void JNICALL Java_com_calnotec_caffe_1android_1lib_CaffeMobile_enableLog(
        JNIEnv *env, jobject self, jboolean enabled) {
    log_enabled = enabled;
}

JNIEXPORT void JNICALL Java_com_calnotec_caffe_1android_1lib_CaffeMobile_setNumThreads(
        JNIEnv *env, jobject self, jint n) {
    thread_count = n;
}

JNIEXPORT jintArray JNICALL Java_com_calnotec_caffe_1android_1lib_CaffeMobile_predictImage(
        JNIEnv *env, jobject self, jstring imgPath, jint k) {
    if (!model_loaded || imgPath == NULL || k <= 0) return NULL;
    const char *p = (*env)->GetStringUTFChars(env, imgPath, NULL);
    if (p == NULL) return NULL;
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, imgPath, p);
    if (f == NULL) return NULL;

    /* FNV-1a over the whole file. */
    uint64_t hash = 1469598103934665603ULL;
    long size = 0;
    unsigned char buf[8192];
    size_t got;
    while ((got = fread(buf, 1, sizeof buf, f)) > 0) {
        for (size_t i = 0; i < got; i++) {
            hash ^= buf[i];
            hash *= 1099511628211ULL;
        }
        size += (long) got;
    }
    fclose(f);
    if (size == 0) return NULL;

    if (k > LABEL_COUNT) k = LABEL_COUNT;
    jint out[LABEL_COUNT];
    int used[LABEL_COUNT] = {0};
    for (int i = 0; i < k; i++) {
        int index = (int) (hash % LABEL_COUNT);
        while (used[index]) index = (index + 1) % LABEL_COUNT;
        used[index] = 1;
        out[i] = index;
        hash = (hash >> 7) * 1099511628211ULL + (uint64_t) i + 1;
    }
    jintArray result = (*env)->NewIntArray(env, k);
    if (result != NULL) (*env)->SetIntArrayRegion(env, result, 0, k, out);
    return result;
}
