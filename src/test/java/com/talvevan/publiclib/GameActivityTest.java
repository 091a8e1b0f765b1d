/*
 * Robolectric tests that launch the vivo AppActivity through Host and check GameActivity's
 * startup, its agreement and storage prompts, the crash handler, the openUrl web overlay, back-key
 * handling, device queries, the keyboard listener and the account-deletion flow. Native calls are
 * read from log lines under the NativeGame and NativeSdk tags, and prompts from the latest
 * AlertDialog. Host.launch starts with nothing answered, while Host.launchAnswered stores both
 * answers first so a test starts past the prompts.
 */
package com.talvevan.publiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevan.mehuan.vivo.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * A single back-key press, reused by every test that calls onKeyDown or dispatchKeyEvent.
     */
    private final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void launchInstallsTheCrashHandlerOverlayAndChannelSdk() {
        // Host.launch reports OpenGL ES 2.0 support, so the activity stays open and goes through
        // its whole startup.
        AppActivity activity = Host.launch();
        assertFalse(activity.isFinishing());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(shown(activity) instanceof FrameLayout);
        assertEquals("vivo", BaseSdk.getSdkName());
        assertTrue(BaseSdk.isInitSdk());
        // 35001 is AppActivity's CHANNEL_SDK_NUM, passed on through BaseSdk.SdkNum.
        assertTrue(Host.nativeCalls("NativeSdk").contains("nativesetsdknum[35001]"));
    }

    @Test
    public void launchWithoutOpenGles2Finishes() {
        // Built without the configuration Host sets, so the device does not report OpenGL ES 2.0
        // and the activity finishes during setup.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeingIsRememberedAndLeadsToTheStoragePrompt() {
        Host.launch();
        AlertDialog agreement = Host.dialog();
        assertEquals("个人信息保护指引", shadowOf(agreement).getTitle().toString());
        // Agreeing is saved, and the storage prompt follows it.
        Host.click(agreement, AlertDialog.BUTTON_POSITIVE);
        assertEquals("权限申请", shadowOf(Host.dialog()).getTitle().toString());

        // A fresh launch skips the agreement because the answer was saved, and goes straight to
        // the storage prompt.
        Host.launch();
        assertEquals("权限申请", shadowOf(Host.dialog()).getTitle().toString());
    }

    @Test
    public void refusingEndsTheProcessAndIsNotRemembered() {
        Host.launch();
        // Refusing kills the process, which ShadowProcess records. Nothing is saved, so the next
        // launch asks again.
        Host.click(Host.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Host.launch();
        assertEquals("个人信息保护指引", shadowOf(Host.dialog()).getTitle().toString());
    }

    @Test
    public void aLinkInTheAgreementOpensInHtml5Activity() {
        AppActivity activity = Host.launch();
        // The agreement dialog's view is a TextView whose links are handled by WebLinkMethod.
        TextView text = (TextView) shadowOf(Host.dialog()).getView();
        // The agreement's first link stands at the start of its text.
        URLSpan link = ((Spanned) text.getText()).getSpans(0, 0, URLSpan.class)[0];
        // A release one pixel inside the padding lands on character 0, where the first link
        // starts.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                text.getTotalPaddingLeft() + 1, text.getTotalPaddingTop() + 1, 0);
        // True means WebLinkMethod handled the tap itself instead of passing it to
        // LinkMovementMethod.
        assertTrue(text.getMovementMethod().onTouchEvent(text, (Spannable) text.getText(), up));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(link.getURL(), started.getStringExtra("url"));
        assertTrue(started.getBooleanExtra("canGoBack", false));
    }

    @Test
    public void storagePromptAsksTheSystemThenContinuesAWaitingLogin() {
        AppActivity activity = Host.launch();
        // The storage prompt is not answered yet, so ChannelSdk.login1 sets needContinueLogin and
        // returns before any native login call.
        BaseSdk.login();
        assertTrue(BaseSdk.needContinueLogin);
        assertFalse(Host.nativeCalls("NativeSdk").toString().contains("nativeSDKLogining"));
        // The first click agrees to the guide.
        Host.click(Host.dialog(), AlertDialog.BUTTON_POSITIVE);
        // The second click accepts the storage prompt, which asks the system for all-files access
        // through settings, with request code ANDROID11_BACK.
        Host.click(Host.dialog(), AlertDialog.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
        assertEquals(GameActivity.ANDROID11_BACK, asked.requestCode);
        // Sending the request does not continue the waiting login; only the returned result does.
        assertFalse(Host.nativeCalls("NativeGame").contains("nativeContinueLogin[]"));

        // Even a cancelled result continues the login. Without all-files access, crash dumps go to
        // crashDump under the app's files directory, which is created first.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(new File(activity.getFilesDir(), "crashDump"), GameActivity.externalReportPath);
        assertTrue(GameActivity.externalReportPath.isDirectory());
        // Setting the report path is the first NativeGame call, made before the login continues.
        assertTrue(Host.nativeCalls("NativeGame").get(0).startsWith("initExternalReportPath[" + GameActivity.externalReportPath));
        assertTrue(Host.nativeCalls("NativeGame").contains("nativeContinueLogin[]"));
    }

    @Test
    public void refusingStorageGoesOnWithInternalCrashDumps() {
        AppActivity activity = Host.launch();
        Host.click(Host.dialog(), AlertDialog.BUTTON_POSITIVE);
        // Refusing storage starts no settings screen and still sets the internal dump path. No
        // login was waiting here, so none continues.
        Host.click(Host.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(new File(activity.getFilesDir(), "crashDump"), GameActivity.externalReportPath);
        assertFalse(Host.nativeCalls("NativeGame").contains("nativeContinueLogin[]"));
    }

    @Test
    public void grantedStorageKeepsCrashDumpsOnSharedStorage() {
        // With shared storage mounted and all-files access granted, crash dumps go to crashDump at
        // the root of shared storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Host.launchAnswered();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "/crashDump"), GameActivity.externalReportPath);
        assertTrue(GameActivity.externalReportPath.isDirectory());
        assertTrue(GameActivity.obtainSDCardGrant());
        assertTrue(GameActivity.checkSDCardAccess());
    }

    @Test
    public void crashWritesAStackFileThenRunsThePreviousHandler() throws Exception {
        // Kept so that the finally block can restore it and later tests are not affected.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before launch, so CustomExceptionHandler wraps this recorder as the handler it
        // passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            Host.launchAnswered();
            RuntimeException crash = new RuntimeException("boom");
            // Calls the installed handler directly, which imitates a crash without ending the test
            // thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // One .stack file holds the trace, and the same throwable then reaches the previous
            // handler.
            File[] reports = GameActivity.externalReportPath.listFiles((dir, name) -> name.endsWith(".stack"));
            assertEquals(1, reports.length);
            assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("java.lang.RuntimeException: boom"));
            assertEquals(List.of(crash), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void webOverlayOpensFromAnyThreadAndFiltersLinks() throws Exception {
        AppActivity activity = Host.launchAnswered();
        // openUrl is called off the UI thread. The overlay appears only after the main looper runs
        // the work posted to it.
        Thread nativeThread = new Thread(() -> GameActivity.openUrl("http://pay.gamevendor.example/pay"));
        nativeThread.start();
        nativeThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout overlay = (FrameLayout) shown(activity);
        // Child 1 of the content is a row holding the close button at index 0 and the WebView at
        // index 1.
        LinearLayout top = (LinearLayout) overlay.getChildAt(1);
        Button close = (Button) top.getChildAt(0);
        WebView web = (WebView) top.getChildAt(1);
        assertEquals("关闭", close.getText().toString());
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("http://pay.gamevendor.example/pay", shadowWeb.getLastLoadedUrl());
        // The first load sends only the host as Referer.
        assertEquals("pay.gamevendor.example", shadowWeb.getLastAdditionalHttpHeaders().get("Referer"));

        // A weixin: scheme and a URL containing "tel:" are both consumed without loading in the
        // view, so the last loaded URL stays the same. An https link loads in the same view and
        // carries the scheme and host of the page it left as Referer.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay"));
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/?tel:123"));
        assertEquals("http://pay.gamevendor.example/pay", shadowWeb.getLastLoadedUrl());
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "https://a.example/next"));
        assertEquals("https://a.example/next", shadowWeb.getLastLoadedUrl());
        assertEquals("http://pay.gamevendor.example", shadowWeb.getLastAdditionalHttpHeaders().get("Referer"));

        // A second openUrl while the overlay is open reuses the same WebView instead of adding
        // one.
        GameActivity.openUrl("http://pay.gamevendor.example/again");
        assertEquals(1, top.indexOfChild(web));
        assertEquals("http://pay.gamevendor.example/again", shadowWeb.getLastLoadedUrl());

        // Close removes the row and destroys its WebView.
        close.performClick();
        assertEquals(-1, overlay.indexOfChild(top));
        assertTrue(shadowWeb.wasDestroyCalled());

        // Two calls before the UI thread runs build one overlay, which the back key removes whole.
        Thread twice = new Thread(() -> {
            GameActivity.openUrl("http://pay.gamevendor.example/a");
            GameActivity.openUrl("http://pay.gamevendor.example/b");
        });
        twice.start();
        twice.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Two children rather than three, so the second call reused what the first built.
        assertEquals(2, overlay.getChildCount());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void backKeyGoesBackInThePageThenClosesTheOverlay() {
        AppActivity activity = Host.launchAnswered();
        GameActivity.openUrl("http://pay.gamevendor.example/pay");
        FrameLayout overlay = (FrameLayout) shown(activity);
        WebView web = (WebView) ((LinearLayout) overlay.getChildAt(1)).getChildAt(1);

        // While the page can go back, back steps through its history and the overlay stays.
        shadowOf(web).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(2, overlay.getChildCount());

        shadowOf(web).setCanGoBack(false);
        // Once the page cannot go back, back removes the overlay and does not show the exit
        // prompt.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, overlay.getChildCount());
        assertNull(Host.dialog());
    }

    @Test
    public void exitPromptExitsTheGameOnYesAndDismissesOnNo() {
        AppActivity activity = Host.launchAnswered();
        // With no overlay open, back shows the exit prompt. No only dismisses it, and only Yes
        // sends exitgame to native.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog prompt = Host.dialog();
        assertEquals("是否退出?", shadowOf(prompt).getMessage().toString());
        Host.click(prompt, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertFalse(Host.nativeCalls("NativeGame").contains("exitgame[]"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Host.click(Host.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(Host.nativeCalls("NativeGame").contains("exitgame[]"));
    }

    @Test
    public void deviceQueriesAnswerNativeCode() {
        AppActivity activity = Host.launchAnswered();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // checkNet gives 0 with no active network, -1 while it is connecting and 1 once it is
        // connected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, GameActivity.checkNet());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertEquals(-1, GameActivity.checkNet());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, GameActivity.checkNet());

        assertEquals("1.0", GameActivity.getVersion());
        assertEquals(35, GameActivity.getAndroidSDKVersion());
        // 1,000,000 free blocks of 4096 bytes are 4,096,000,000 bytes, which is 3906 whole MiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
        assertEquals(3906, GameActivity.getSDFreeSize());

        // openPhoneUrl starts a plain ACTION_VIEW with the URI unchanged.
        GameActivity.openPhoneUrl("tel:10086");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getDataString());
    }

    @Test
    public void closingTheKeyboardTellsNativeItsHeight() {
        AppActivity activity = Host.launchAnswered();
        View decor = activity.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int full = ShadowDisplay.getDefaultDisplay().getHeight();
        // The first layout pass only records the full height, since visibleHeight starts at 0.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(full - 600);
        // A height that shrinks by 600, as when the keyboard opens, reports nothing; only growth
        // is reported.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(Host.nativeCalls("NativeGame").toString().contains("nativeKeyBoardHide"));
        display.setHeight(full);
        // Growing back by 600, more than KEYBOARD_MIN_HEIGHT of 200, reports 600 as the keyboard's
        // height.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(Host.nativeCalls("NativeGame").contains("nativeKeyBoardHide[600]"));
    }

    @Test
    public void accountDeletionOpensTheLogOffPageOnlyAfterAgreeing() {
        AppActivity activity = Host.launchAnswered();
        BaseSdk.login();
        // openLogOffWeb first starts LogOffActivity for a result, showing the contract page.
        GameActivity.openLogOffWeb();
        Intent contract = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogOffActivity.class.getName(), contract.getComponent().getClassName());

        LogOffActivity logOff = Robolectric.buildActivity(LogOffActivity.class, contract).setup().get();
        ViewGroup page = (ViewGroup) shown(logOff);
        assertEquals("http://www.gamevendor.example/deleteAccountContract.html",
                shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        ViewGroup buttons = (ViewGroup) page.getChildAt(1);
        assertEquals("取消", ((Button) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(logOff).getResultCode());
        // A cancelled result starts nothing.
        shadowOf(activity).receiveResult(contract, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        logOff = Robolectric.buildActivity(LogOffActivity.class, contract).setup().get();
        buttons = (ViewGroup) ((ViewGroup) shown(logOff)).getChildAt(1);
        assertEquals("同意注销", ((Button) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        assertTrue(logOff.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(logOff).getResultCode());
        shadowOf(activity).receiveResult(contract, Activity.RESULT_OK, null);
        // After RESULT_OK, Html5Activity opens the log-off page with back disabled.
        Intent logOffPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), logOffPage.getComponent().getClassName());
        // The expected username is 玩家 followed by the first six characters of the uid that sign-in
        // stored under channel_account.
        String username = "玩家" + activity.getSharedPreferences("channel_account", 0).getString("uid", "").substring(0, 6);
        Uri url = Uri.parse(logOffPage.getStringExtra("url"));
        assertEquals("http://www.gamevendor.example/center/Display_logOff.jsp", url.buildUpon().clearQuery().toString());
        assertEquals(username, url.getQueryParameter("username"));
        // Integer division of 35001 by 1000 gives origin 35.
        assertEquals("35", url.getQueryParameter("origin"));
        assertFalse(logOffPage.getBooleanExtra("canGoBack", true));

        ((BaseSdk) PubSdk.instance).username = "玩家 A&B#1";
        shadowOf(activity).receiveResult(contract, Activity.RESULT_OK, null);
        url = Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertEquals("玩家 A&B#1", url.getQueryParameter("username"));
        assertEquals("35", url.getQueryParameter("origin"));
    }

    @Test
    public void dialogActivitiesAreLandscapeWithoutBarsAndBackFollowsCanGoBack() {
        // Html5Activity is a dialog activity: landscape, with the navigation and status bars
        // hidden. Back steps back in its page when canGoBack is true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html5Activity.class)
                .putExtra("url", "http://www.gamevendor.example/page.html").putExtra("canGoBack", true);
        Html5Activity page = Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        int bars = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(bars, page.getWindow().getDecorView().getSystemUiVisibility() & bars);
        WebView web = (WebView) shown(page);
        assertEquals("http://www.gamevendor.example/page.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        Html5Activity noBack = Robolectric.buildActivity(Html5Activity.class, intent.putExtra("canGoBack", false)).setup().get();
        shadowOf((WebView) shown(noBack)).setCanGoBack(true);
        // Both down and up are sent, because Activity's default back handling acts on the key's
        // release. With canGoBack false, that finishes the page even though the WebView could go
        // back.
        noBack.dispatchKeyEvent(back);
        noBack.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shadowOf((WebView) shown(noBack)).getGoBackInvocations());
        assertTrue(noBack.isFinishing());
    }

    /** The view that the activity's onCreate put last into its content. */
    private static View shown(Activity activity) {
        // The content view that setContentView fills; the last child is the one added last.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }
}
