/*
 * Declares JNI entry points that Java calls into the native game code, on an activity derived from
 * Cocos2dxActivity. None has a Java body, so each needs a matching native symbol loaded before its
 * first call.
 */
package com.talvevan.nativelib;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeGame extends Cocos2dxActivity {

    public static native void nativeStopVideo();

    // native 游戏相关方法
    public static native void nativeFitScreen();

    public static native void nativeKeyBoardHide(int keyboardHeight);

    public static native void exitgame();

    public static native void nativeSafeInsetLeft(int value);

    public static native void nativeSetSdkLogin(boolean z);

    public static native void nativeContinueLogin();
    public static native void initExternalReportPath(String storagePath,String strStorage,String hashCode,String channel);

    public static native void nativeShareWXResult(int arg);
}
