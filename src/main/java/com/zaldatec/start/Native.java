/*
 * Declares three integer configuration keys and the static native methods called from the Java
 * side; each body is supplied by the native library, and calling one before that library is loaded
 * throws UnsatisfiedLinkError.
 */
package com.zaldatec.start;

import android.app.Activity;

public class Native
{
    /**
     * Keys 0, 1 and 2 must stay distinct.
     */
    public static  final int CONFIG_GLK                             = 0;
    
    public static  final int CONFIG_STRING_CHARTBOOST_APP_ID        = 1;
    public static  final int CONFIG_STRING_CHARTBOOST_SIGNATURE     = 2;

    /**
     * Java.onCreate calls this with the APK path and the files directory.
     */
    public static  native   void BT(Activity anActivity, String anApkPath, String aFilesPath);
    public static  native   void ST();
    
    public static  native   void RS(int aWidth, int aHeight);
    public static  native   void SR(int aTarget, int aResult);

    /**
     * Java passes the combination of its running and focus flags here.
     */
    public static  native   void AU(boolean isActive);
    public static  native   void BP();

    public static  native   void MP();
    public static  native   void MI();
    public static  native   int  ML();

    public static  native   void TS(int aTouchId, float aTouchX, float aTouchY);
    public static  native   void TM(int aTouchId, float aTouchX, float aTouchY);
    public static  native   void TE(int aTouchId, float aTouchX, float aTouchY);

    /**
     * The first argument is a Display.getRotation value, followed by the four attitude components.
     */
    public static  native   void AC(int androidDisplayRotation, float attitudeX, float attitudeY, float attitudeZ, float attitudeW);

    public static  native   String GK(int aKey);
    public static  native   void ONS(String aPlayerId);

    public static  native   void SP(String aKey, String aString);
    public static  native   void SC(String aKey, boolean aChoice);
    public static  native   void SB(String aKey, boolean aValue);
    public static  native   void SI(boolean aValue);
    public static  native   void OBL(long aId, long aRank, long aValue, long aFlags);
    public static  native   void OBZ(String aLeaderboard, long aSize);
    
    public static native void OP();
    public static native void OR();
}
