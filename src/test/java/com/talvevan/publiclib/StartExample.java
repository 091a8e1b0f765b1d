package com.talvevan.publiclib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the launcher activity as Android would, on a device with
 * OpenGL ES 2.0, and prints what the screen shows and what native code received. Not part of the
 * test run (its name matches none of surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Host.launch();
        AlertDialog dialog = Host.dialog();
        System.out.println("Screen: dialog \"" + shadowOf(dialog).getTitle() + "\"");
        System.out.println(((TextView) shadowOf(dialog).getView()).getText());
        System.out.println("Native code received: " + Host.nativeCalls("NativeGame") + " " + Host.nativeCalls("NativeSdk"));
    }
}
