/*
 * Stand-in for libcocos2dcpp, the game's C++ engine and scenes, which are not part of this tree.
 * Each native method that MainActivity declares writes one android.util.Log line, tagged
 * "cocos2dcpp", naming the call and its arguments, and does nothing more.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char *s; size_t len, cap; } Buf;

static void put(Buf *b, const char *t) {
    size_t n = strlen(t);
    if (b->len + n + 1 > b->cap) {
        b->cap = (b->len + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    memcpy(b->s + b->len, t, n + 1);
    b->len += n;
}

static void putInt(Buf *b, jint v) {
    char t[16];
    snprintf(t, sizeof t, "%d", (int) v);
    put(b, t);
}

static void putBool(Buf *b, jboolean v) { put(b, v ? "true" : "false"); }

static void putStr(JNIEnv *env, Buf *b, jstring s) {
    if (s == NULL) { put(b, "null"); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    put(b, c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void putArr(JNIEnv *env, Buf *b, jobjectArray a) {
    if (a == NULL) { put(b, "null"); return; }
    jsize n = (*env)->GetArrayLength(env, a);
    put(b, "[");
    for (jsize i = 0; i < n; i++) {
        if (i > 0) put(b, ", ");
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, a, i);
        putStr(env, b, s);
        (*env)->DeleteLocalRef(env, s);
    }
    put(b, "]");
}

static void putBoxed(JNIEnv *env, Buf *b, jobject v) {
    if (v == NULL) { put(b, "null"); return; }
    jclass c = (*env)->FindClass(env, "java/lang/Boolean");
    putBool(b, (*env)->CallBooleanMethod(env, v, (*env)->GetMethodID(env, c, "booleanValue", "()Z")));
}

static Buf start(const char *name) {
    Buf b = { NULL, 0, 0 };
    put(&b, name);
    put(&b, "(");
    return b;
}

static void finish(JNIEnv *env, Buf *b) {
    put(b, ")");
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, b->s));
    free(b->s);
}

#define FN(name) JNIEXPORT void JNICALL Java_jp_co_welrovan_game_MainActivity_##name

FN(addTicket)(JNIEnv *env, jobject self, jint count) {
    Buf b = start("addTicket"); putInt(&b, count); finish(env, &b);
}
FN(keyBackEvent)(JNIEnv *env, jobject self) {
    Buf b = start("keyBackEvent"); finish(env, &b);
}
FN(showAfterBanner)(JNIEnv *env, jobject self, jboolean visible) {
    Buf b = start("showAfterBanner"); putBool(&b, visible); finish(env, &b);
}
FN(cocosEnd)(JNIEnv *env, jobject self) {
    Buf b = start("cocosEnd"); finish(env, &b);
}
FN(openingMovieEnd)(JNIEnv *env, jobject self) {
    Buf b = start("openingMovieEnd"); finish(env, &b);
}

FN(setTimezoneOffset)(JNIEnv *env, jclass cls, jint minutes) {
    Buf b = start("setTimezoneOffset"); putInt(&b, minutes); finish(env, &b);
}
FN(onSelectedLanguage)(JNIEnv *env, jclass cls, jint lang) {
    Buf b = start("onSelectedLanguage"); putInt(&b, lang); finish(env, &b);
}
FN(onSendMailResult)(JNIEnv *env, jclass cls, jboolean success) {
    Buf b = start("onSendMailResult"); putBool(&b, success); finish(env, &b);
}
FN(enableBGMSound)(JNIEnv *env, jclass cls, jboolean enable) {
    Buf b = start("enableBGMSound"); putBool(&b, enable); finish(env, &b);
}

#define SHOWN_REQ(name) \
FN(name)(JNIEnv *env, jclass cls, jboolean shown, jint req_code) { \
    Buf b = start(#name); putBool(&b, shown); put(&b, ", "); putInt(&b, req_code); finish(env, &b); \
}
SHOWN_REQ(onAdmobRewardVideoFinished)
SHOWN_REQ(onCBAdFinished)

FN(onCBCloseEndCard)(JNIEnv *env, jclass cls) {
    Buf b = start("onCBCloseEndCard"); finish(env, &b);
}

#define PRODUCTS(name) \
FN(name)(JNIEnv *env, jclass cls, jobjectArray ids, jobjectArray titles, jobjectArray descs, jobjectArray prices) { \
    Buf b = start(#name); \
    putArr(env, &b, ids); put(&b, ", "); putArr(env, &b, titles); put(&b, ", "); \
    putArr(env, &b, descs); put(&b, ", "); putArr(env, &b, prices); finish(env, &b); \
}
PRODUCTS(onSuccessGetProductId)
PRODUCTS(onSuccessGetSideStoryProductId)
PRODUCTS(onSuccessGetBonusStoryProductId)

#define FINISHED(name) \
FN(name)(JNIEnv *env, jclass cls, jobject success, jstring sku) { \
    Buf b = start(#name); putBoxed(env, &b, success); put(&b, ", "); putStr(env, &b, sku); finish(env, &b); \
}
FINISHED(onFinishedPurchase)
FINISHED(onFinishedSideStoryPurchase)
FINISHED(onFinishedBonusStoryPurchase)

#define PURCHASE(name) \
FN(name)(JNIEnv *env, jclass cls, jstring sku) { \
    Buf b = start(#name); putStr(env, &b, sku); finish(env, &b); \
}
PURCHASE(onPurchase)
PURCHASE(onSideStoryPurchase)
PURCHASE(onBonusStoryPurchase)
