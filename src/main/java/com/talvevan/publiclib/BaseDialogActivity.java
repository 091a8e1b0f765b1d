/*
 * Base for dialog-style screens that fixes the orientation to landscape and hides the system bars
 * as soon as the activity is created.
 */
package com.talvevan.publiclib;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 弹窗界面
 */
public abstract class BaseDialogActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check is skipped when the version could not be parsed, because getAndroidSDKVersion
        // then returns 0.
        if (getAndroidSDKVersion() >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        hideBottomUIMenu();
    }

    private int getAndroidSDKVersion(){
        int version = 0;
        try{
            // Build.VERSION.SDK is a string, so it is parsed here, and any parse failure falls
            // back to 0.
            version = Integer.valueOf(Build.VERSION.SDK);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return version;
    }

    private void hideBottomUIMenu() {// 隐藏底部虚拟按键，包括控制菜单
        // These flags extend the layout under the bars and hide navigation and status; with plain
        // IMMERSIVE, a swipe brings the bars back until the flags are set again, and they are set
        // only in onCreate.
        int uiflag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(uiflag);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
}
