package com.talvevan.publiclib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.talvevan.nativelib.NativeGame;

/**
 * 监听软键盘：键盘收起时通知native
 */
public class SoftKeyBoardListener {

    // A smaller change of the visible height is a system bar, not the keyboard.
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private final View rootView;
    private int visibleHeight;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    public static void init(Activity activity) {
        new SoftKeyBoardListener(activity);
    }

    private void onLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        // When the keyboard closes, the visible height grows back by the keyboard's height.
        if (visibleHeight != 0 && height - visibleHeight > KEYBOARD_MIN_HEIGHT) {
            NativeGame.nativeKeyBoardHide(height - visibleHeight);
        }
        visibleHeight = height;
    }
}
