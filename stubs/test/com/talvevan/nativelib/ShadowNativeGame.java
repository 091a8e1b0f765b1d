/*
 * Stand-in for the game's native library (no .so exists here): Robolectric runs these methods in
 * place of the static natives of NativeGame that the Java code calls. Each call is logged under the
 * tag "NativeGame" with its arguments, so that a run or a test can read what native code received.
 */
package com.talvevan.nativelib;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@Implements(NativeGame.class)
// NativeGame is an Activity, so its shadow has to be an activity's shadow.
public class ShadowNativeGame extends ShadowActivity {

    static void received(String tag, String method, Object... args) {
        Log.i(tag, method + Arrays.toString(args));
    }

    @Implementation
    protected static void nativeKeyBoardHide(int keyboardHeight) {
        received("NativeGame", "nativeKeyBoardHide", keyboardHeight);
    }

    @Implementation
    protected static void exitgame() {
        received("NativeGame", "exitgame");
    }

    @Implementation
    protected static void nativeSafeInsetLeft(int value) {
        received("NativeGame", "nativeSafeInsetLeft", value);
    }

    @Implementation
    protected static void nativeContinueLogin() {
        received("NativeGame", "nativeContinueLogin");
    }

    @Implementation
    protected static void initExternalReportPath(String storagePath, String strStorage, String hashCode, String channel) {
        received("NativeGame", "initExternalReportPath", storagePath, strStorage, hashCode, channel);
    }
}
