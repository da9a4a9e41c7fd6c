/*
 * Stand-in for the native acdec library behind cn.symetix.gallavia.aichangkey.ACDec: it decodes
 * nothing. Each decode answers null, so ACDec leaves files and text as they came.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_cn_symetix_gallavia_aichangkey_ACDec_tkmDec(JNIEnv *env, jclass cls, jlong vid, jbyteArray ebytes) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_symetix_gallavia_aichangkey_ACDec_threeDec(JNIEnv *env, jclass cls, jbyteArray ebytes) {
    return NULL;
}

JNIEXPORT void JNICALL Java_cn_symetix_gallavia_aichangkey_ACDec_initAcDec(JNIEnv *env, jclass cls, jobject context) {
}
