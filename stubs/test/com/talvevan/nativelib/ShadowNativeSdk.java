/*
 * Stand-in for the game's native library (no .so exists here): Robolectric runs these methods in
 * place of the static natives of NativeSdk that the Java code calls. Each call is logged under the
 * tag "NativeSdk" with its arguments, so that a run or a test can read what native code received.
 */
package com.talvevan.nativelib;

import static com.talvevan.nativelib.ShadowNativeGame.received;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeSdk.class)
public class ShadowNativeSdk {

    @Implementation
    protected static void nativegoBackLogin() {
        received("NativeSdk", "nativegoBackLogin");
    }

    @Implementation
    protected static void nativeSDKLogining(String uid, String token) {
        received("NativeSdk", "nativeSDKLogining", uid, token);
    }

    @Implementation
    protected static void nativesetsdknum(int sdk) {
        received("NativeSdk", "nativesetsdknum", sdk);
    }
}
