package com.talvevan.publiclib;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.talvevan.mehuan.vivo.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Does the host's part in the tests: starts the launcher activity as Android would. */
final class Host {

    private Host() {
    }

    /** The launcher activity on a device with OpenGL ES 2.0, created and resumed. */
    static AppActivity launch() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // A device has shared storage, and the app starts without all-files access to it.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The launcher activity of a user who answered the agreement and storage prompts before. */
    static AppActivity launchAnswered() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userAgreementResult", 0).edit().putBoolean("userAgreementResult", true).commit();
        String storage = "android.permission.WRITE_EXTERNAL_STORAGE";
        app.getSharedPreferences(storage, 0).edit().putBoolean(storage, true).commit();
        return launch();
    }

    /** What the native library received, under its class's tag ("NativeGame" or "NativeSdk"). */
    static List<String> nativeCalls(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
