/*
 * Stand-in for the game's engine (the native library that StartActivity loads), which is not in
 * this repository. It implements each com.zaldatec.start.Native method that the Java code calls,
 * and each only logs its name and arguments through android.util.Log with tag "Native", e.g.
 * "SB coins 0", so that a run or a test sees what the engine received.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_zaldatec_start_Native_##name
#define GET(string) const char *c_##string = string ? (*env)->GetStringUTFChars(env, string, NULL) : "null"
#define RELEASE(string) if (string) (*env)->ReleaseStringUTFChars(env, string, c_##string)

static void Say(JNIEnv *env, const char *format, ...)
{
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Native"), (*env)->NewStringUTF(env, line));
}

NATIVE(BT)(JNIEnv *env, jclass cls, jobject activity, jstring apk, jstring files)
{
    GET(apk);
    GET(files);
    Say(env, "BT %s %s", c_apk, c_files);
    RELEASE(apk);
    RELEASE(files);
}

NATIVE(ST)(JNIEnv *env, jclass cls) { Say(env, "ST"); }
NATIVE(BP)(JNIEnv *env, jclass cls) { Say(env, "BP"); }
NATIVE(MP)(JNIEnv *env, jclass cls) { Say(env, "MP"); }
NATIVE(OP)(JNIEnv *env, jclass cls) { Say(env, "OP"); }
NATIVE(OR)(JNIEnv *env, jclass cls) { Say(env, "OR"); }

JNIEXPORT jint JNICALL Java_com_zaldatec_start_Native_ML(JNIEnv *env, jclass cls)
{
    Say(env, "ML");
    return 0;
}

NATIVE(RS)(JNIEnv *env, jclass cls, jint width, jint height) { Say(env, "RS %d %d", width, height); }
NATIVE(SR)(JNIEnv *env, jclass cls, jint target, jint result) { Say(env, "SR %d %d", target, result); }
NATIVE(AU)(JNIEnv *env, jclass cls, jboolean active) { Say(env, "AU %d", active); }
NATIVE(SI)(JNIEnv *env, jclass cls, jboolean value) { Say(env, "SI %d", value); }

NATIVE(TS)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) { Say(env, "TS %d %g %g", id, x, y); }
NATIVE(TM)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) { Say(env, "TM %d %g %g", id, x, y); }
NATIVE(TE)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) { Say(env, "TE %d %g %g", id, x, y); }

NATIVE(AC)(JNIEnv *env, jclass cls, jint rotation, jfloat x, jfloat y, jfloat z, jfloat w)
{
    Say(env, "AC %d %g %g %g %g", rotation, x, y, z, w);
}

NATIVE(ONS)(JNIEnv *env, jclass cls, jstring player)
{
    GET(player);
    Say(env, "ONS %s", c_player);
    RELEASE(player);
}

NATIVE(SP)(JNIEnv *env, jclass cls, jstring key, jstring price)
{
    GET(key);
    GET(price);
    Say(env, "SP %s %s", c_key, c_price);
    RELEASE(key);
    RELEASE(price);
}

NATIVE(SC)(JNIEnv *env, jclass cls, jstring key, jboolean choice)
{
    GET(key);
    Say(env, "SC %s %d", c_key, choice);
    RELEASE(key);
}

NATIVE(SB)(JNIEnv *env, jclass cls, jstring key, jboolean value)
{
    GET(key);
    Say(env, "SB %s %d", c_key, value);
    RELEASE(key);
}

NATIVE(OBL)(JNIEnv *env, jclass cls, jlong id, jlong rank, jlong value, jlong flags)
{
    Say(env, "OBL %lld %lld %lld %lld", (long long) id, (long long) rank, (long long) value, (long long) flags);
}

NATIVE(OBZ)(JNIEnv *env, jclass cls, jstring leaderboard, jlong size)
{
    GET(leaderboard);
    Say(env, "OBZ %s %lld", c_leaderboard, (long long) size);
    RELEASE(leaderboard);
}
