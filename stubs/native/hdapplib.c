/*
 * Stand-in for the word-learning module's native library hdapplib (loaded by
 * com.welderex.wear.export.WelderexLearningApi), written from its callers: the JNI methods of
 * com.welderex.wear.config.AppConfigApi that ApiRequester, ApiUrls and DeviceIdentity call.
 * - a(), b(), f(): the URL formats of the client log, user (cid and sync) and device sign-in
 *   requests, taking (host, atypeId, atypeId, version, ts); the host is the module's server
 *   (setting bralalor.learning.url, served by the cloud stand-in under /learning).
 * - c(): the device id used when dcalc3 gives none; dcalc3: a device id made from its inputs.
 * - e(), d(): the request and response key prefixes (the request's ts follows them).
 * - dcalc1 / dcalc2: this stand-in's own payload encoding, the cloud stand-in's LearningHost
 *   does the same: one byte holding the zip flag, then the (optionally deflated) bytes XORed
 *   with a key stream (FNV-1a of the key seeds a 32-bit LCG; each byte takes bits 16-23).
 *   dcalc2 puts the first byte in gzipFlag[0]. The extra int arguments are not read.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static unsigned int seed_of(JNIEnv *env, jstring key) {
    unsigned int h = 2166136261u;
    const char *k = key ? (*env)->GetStringUTFChars(env, key, NULL) : NULL;
    if (k) {
        for (const unsigned char *p = (const unsigned char *) k; *p; p++) h = (h ^ *p) * 16777619u;
        (*env)->ReleaseStringUTFChars(env, key, k);
    }
    return h;
}

static void xor_stream(unsigned char *buf, jint n, unsigned int s) {
    for (jint i = 0; i < n; i++) {
        s = s * 1103515245u + 12345u;
        buf[i] ^= (unsigned char) (s >> 16);
    }
}

#define STR(name, value) \
    JNIEXPORT jstring JNICALL Java_com_welderex_wear_config_AppConfigApi_##name(JNIEnv *env, jclass c) { \
        return (*env)->NewStringUTF(env, value); \
    }

STR(a, "%s/clientlog?atype=%d&dtype=%d&ver=%s&ts=%s")
STR(b, "%s/user?atype=%d&dtype=%d&ver=%s&ts=%s")
STR(f, "%s/auth?atype=%d&dtype=%d&ver=%s&ts=%s")
STR(c, "0000000000000000")
STR(d, "sdata:")
STR(e, "cdata:")

JNIEXPORT jbyteArray JNICALL Java_com_welderex_wear_config_AppConfigApi_dcalc1(JNIEnv *env, jclass c,
        jbyteArray data, jint length, jstring key, jint zipFlag, jint p1, jint p2, jint p3, jint p4) {
    if (data == NULL || length < 0 || length > (*env)->GetArrayLength(env, data)) return NULL;
    unsigned char *buf = malloc((size_t) length + 1);
    if (buf == NULL) return NULL;
    buf[0] = (unsigned char) zipFlag;
    (*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) buf + 1);
    xor_stream(buf + 1, length, seed_of(env, key));
    jbyteArray out = (*env)->NewByteArray(env, length + 1);
    if (out) (*env)->SetByteArrayRegion(env, out, 0, length + 1, (jbyte *) buf);
    free(buf);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_welderex_wear_config_AppConfigApi_dcalc2(JNIEnv *env, jclass c,
        jbyteArray data, jint length, jstring key, jintArray gzipFlag, jint p) {
    if (data == NULL || length < 1 || length > (*env)->GetArrayLength(env, data)) return NULL;
    unsigned char *buf = malloc((size_t) length);
    if (buf == NULL) return NULL;
    (*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) buf);
    if (gzipFlag && (*env)->GetArrayLength(env, gzipFlag) > 0) {
        jint flag = buf[0];
        (*env)->SetIntArrayRegion(env, gzipFlag, 0, 1, &flag);
    }
    xor_stream(buf + 1, length - 1, seed_of(env, key));
    jbyteArray out = (*env)->NewByteArray(env, length - 1);
    if (out) (*env)->SetByteArrayRegion(env, out, 0, length - 1, (jbyte *) buf + 1);
    free(buf);
    return out;
}

JNIEXPORT jstring JNICALL Java_com_welderex_wear_config_AppConfigApi_dcalc3(JNIEnv *env, jclass c,
        jstring appKey, jstring appToken, jstring uuid, jstring uuidTimestamp, jstring secretKey) {
    jstring parts[] = {appKey, appToken, uuid, uuidTimestamp, secretKey};
    unsigned int h1 = 2166136261u, h2 = 5381u;
    for (int i = 0; i < 5; i++) {
        const char *s = parts[i] ? (*env)->GetStringUTFChars(env, parts[i], NULL) : NULL;
        if (s == NULL) continue;
        for (const unsigned char *q = (const unsigned char *) s; *q; q++) {
            h1 = (h1 ^ *q) * 16777619u;
            h2 = h2 * 33u + *q;
        }
        h1 = (h1 ^ '|') * 16777619u;
        h2 = h2 * 33u + '|';
        (*env)->ReleaseStringUTFChars(env, parts[i], s);
    }
    char id[17];
    snprintf(id, sizeof id, "%08x%08x", h1, h2);
    return (*env)->NewStringUTF(env, id);
}
