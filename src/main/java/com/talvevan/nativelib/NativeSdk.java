/*
 * Holds only static native declarations, so callers need no instance and pass ids, tokens, strings
 * and integer status codes straight into native code. Each call fails with UnsatisfiedLinkError
 * until the library that implements it has been loaded.
 */
package com.talvevan.nativelib;

/**
 * 主要包含原生的接口
 */
public class NativeSdk {

    public native static void nativegoBackLogin();

    public native static void nativeSetSDKExit(int exit);

    public native static void nativesetgotologout(boolean status);


    public native static void nativeSetChargeLimit(int limit); //充值限额
    public native static void nativeSetChenMiInfo(int status); //沉迷
    public native static void nativeSetLogoutStatus(int status);//注销
    public native static void nativeSetAuthentiInfo(int status,String strTitle,String strWord); //实名认证
    public native static void nativeCleanCardInfo();
    public native static void nativeSetPubAdult(int pubAdult);
    public native static void nativeSDKLogining(String uid, String token);
    public native static void nativeSDKCode(String strTel1, String strTel2);

    public static native void nativegettoken();

    public static native void nativesetsdknum(int sdk);

    public static native void nativegfSDKLogining(String uid, String username,
                                                  String photourl, String token, int third);
}
