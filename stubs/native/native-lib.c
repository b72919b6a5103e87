/*
 * Stand-in for the pose SDK's native library "native-lib" (com.zenritec.ai.sport.jni.NativeApi), a device-level SDK the
 * tree lacks. init() has nothing to prepare. detectBody() reads the body points handed in (pose landmark index ->
 * HumanPoint as a share 0..1 of the upright frame, the detector's last frame) and tells whether the body stands in
 * view of a frame of prevWidth x prevHeight: shoulders (11, 12), hips (23, 24) and ankles (27, 28) all inside it.
 * Without a frame (a size of 0) it finds no body. The map is only read; rotation, lens and history need no work here,
 * as the points come upright and mirrored already.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_zenritec_ai_sport_jni_NativeApi_init(JNIEnv *env, jobject self) {
}

JNIEXPORT jboolean JNICALL Java_com_zenritec_ai_sport_jni_NativeApi_detectBody(JNIEnv *env, jobject self,
        jobject humanPoints, jint prevHeight, jint prevWidth, jint deviceRotation, jboolean isFrontCamera,
        jfloat historySimScore) {
    static const int body[] = {11, 12, 23, 24, 27, 28};
    if (humanPoints == NULL || prevHeight <= 0 || prevWidth <= 0) {
        return JNI_FALSE;
    }
    jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, humanPoints), "get",
            "(Ljava/lang/Object;)Ljava/lang/Object;");
    jclass integerClass = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, integerClass, "valueOf", "(I)Ljava/lang/Integer;");
    for (int i = 0; i < (int) (sizeof body / sizeof body[0]); i++) {
        jobject key = (*env)->CallStaticObjectMethod(env, integerClass, valueOf, body[i]);
        jobject point = (*env)->CallObjectMethod(env, humanPoints, get, key);
        (*env)->DeleteLocalRef(env, key);
        if (point == NULL) {
            return JNI_FALSE;
        }
        jclass pointClass = (*env)->GetObjectClass(env, point);
        jfloat x = (*env)->CallFloatMethod(env, point, (*env)->GetMethodID(env, pointClass, "getX", "()F"));
        jfloat y = (*env)->CallFloatMethod(env, point, (*env)->GetMethodID(env, pointClass, "getY", "()F"));
        (*env)->DeleteLocalRef(env, pointClass);
        (*env)->DeleteLocalRef(env, point);
        if (x < 0 || x > 1 || y < 0 || y > 1) {
            return JNI_FALSE;
        }
    }
    return JNI_TRUE;
}
