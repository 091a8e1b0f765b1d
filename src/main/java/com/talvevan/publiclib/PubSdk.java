package com.talvevan.publiclib;

import android.util.Log;

import com.talvevan.nativelib.NativeSdk;

/**
 * 渠道SDK的公共基类
 */
public class PubSdk extends NativeSdk {

    /**
     * The SDK object in use. Each SDK becomes it when it is built, and BaseSdk's static entry
     * points cast and call it.
     */
    protected static PubSdk instance;

    /**
     * Set while a login waits for the storage prompt to be answered; GameActivity then calls
     * nativeContinueLogin.
     */
    public static boolean needContinueLogin = false;

    protected GameActivity gameActivity;

    public PubSdk() {
        instance = this;
    }

    public void showLog(String message) {
        Log.d("PubSdk", message);
    }
}
