/*
 * Base game activity that sets up a fullscreen landscape window, then runs startup as a chain: a
 * stored user-agreement dialog, then a storage-permission prompt, then reCheckPermissionsResult,
 * which picks crash-report and property directories and hands them to the four-argument
 * initExternalReportPath. The static helpers reach the live activity through ctx and
 * s_BeautyActivityIntance, which onCreate assigns, so they work only after onCreate has passed its
 * task-root check. The class also shows URLs in an in-game WebView overlay that the back key and a
 * close button dismiss. It routes permission and log-off results back into the same chain.
 */
package com.talvevan.publiclib;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvevan.nativelib.NativeGame;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public abstract class GameActivity extends NativeGame {
    /**
     * Assigned in onCreate; openUrl, hasPermissions, requestPermissions and openLogOffWeb all
     * dereference it, so calling them before onCreate runs fails.
     */
    public static GameActivity s_BeautyActivityIntance;
	
	/**
	 * Same object as s_BeautyActivityIntance, typed as Context for checkNet, getVersion,
	 * openPhoneUrl and requestPermissions.
	 */
	static public Context ctx = null;
	/**
	 * Prefix for the native resource path and the external crashDump directory; it stays empty
	 * unless a subclass assigns it.
	 */
	static protected String resDir = "";
	static protected String rePaths = "";
	/**
	 * Holds model and release joined by ";", e.g. model X on release 13 gives "X;13", passed on
	 * with each report-path setup.
	 */
	static private String phoneModel;
	static private AlarmManager alarmManager;
	/**
	 * POWER_BACK and PHONE_BACK return through onRequestPermissionsResult; ANDROID11_BACK returns
	 * from the all-files-access settings screen through onActivityResult.
	 */
	public static final int POWER_BACK = 1;
	public static final int PHONE_BACK = 2;
	public static final int ANDROID11_BACK = 3;

	/**
	 * Subclass hook checked first in the overlay's URL handling; returning true claims the URL so
	 * the WebView does not load it.
	 */
	protected boolean openAndroidViewDealOffical(String url) {
		return false;
	}
	/**
	 * A non-null m_webView means the overlay is showing, which onKeyDown uses to decide what the
	 * back key does.
	 */
	private WebView m_webView;
	private ImageView m_imageView;
	private FrameLayout m_webLayout;

	/**
	 * Parses the string form of the SDK level; a non-numeric value is logged and yields 0.
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			Log.e(e.toString(), rePaths);
		}
		return version;
	}
	/**
	 * Called at the end of reCheckPermissionsResult, once the permission chain has finished.
	 */
	protected void initSDKAfterPermission(){}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before any other setup so exceptions thrown during the rest of onCreate reach
		// it.
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);
		SoftKeyBoardListener.init(this);
		// A non-root instance stops here, so it doesn't overwrite ctx or s_BeautyActivityIntance
		// or show the agreement dialog again.
		if (!this.isTaskRoot()) {
			return;
		}
		if (!detectOpenGLES20()) {
			Log.d("activity", "don't support gles2.0");
			finish();
		}
		// Sensor-driven landscape lets the device flip between both landscape directions.
		if (getAndroidSDKVersion() >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		ctx = this;
		s_BeautyActivityIntance = this;

		// A trailing slash is appended, e.g. resDir "game" gives "game/".
		super.setResourcePath(resDir + "/");
		phoneModel = android.os.Build.MODEL + ";" + android.os.Build.VERSION.RELEASE;
		alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		m_webView = null;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Lets content extend into the cutout on the short edges.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			
			// Logs the cutout geometry and passes the left safe inset to native code.
			getNotchParams();
		}
		m_webLayout = new FrameLayout(this);
		// The overlay container covers the whole game view.
		addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The dialog is asynchronous, so initSDK runs right away without waiting for the user's
		// answer.
		alertUserAgreement();
		initSDK();
	}
	protected void initSDK(){}

public String getYinsiUrlPeersite(){
		return "";
	}
	protected void alertUserPermission(){
		alertUserPermission(POWER_BACK,Manifest.permission.WRITE_EXTERNAL_STORAGE,R.string.storage_permission_content);
	}
	/**
	 * True once the user has answered the storage prompt either way (alertUserPermission writes
	 * the flag on both buttons); otherwise reports the actual grant.
	 */
	public boolean hasStoragePermissions() {
		SharedPreferences sharedPref = this.getSharedPreferences(Manifest.permission.WRITE_EXTERNAL_STORAGE, MODE_PRIVATE);
		if(!sharedPref.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,false)){
			if(!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				return false;
			}
		}
		return true;
	}
	protected AlertDialog.Builder getAgreementAlertDialog() {
		return new AlertDialog.Builder(this);
	}
	/**
	 * Skips straight to the permission prompt if agreement was stored. Otherwise it pauses the
	 * game and shows a non-cancelable dialog: agreeing stores the flag and continues the chain,
	 * and refusing kills the process.
	 */
	private void alertUserAgreement() {
		final SharedPreferences sharedPref = this.getSharedPreferences("userAgreementResult", MODE_PRIVATE);
		if (sharedPref.getBoolean("userAgreementResult", false)) {
			alertUserPermission();
			return;
		}
		
		// The matching onResume comes from the task scheduled by startOnlineTime after the user
		// agrees.
		onPause();
		AlertDialog.Builder dlg = getAgreementAlertDialog().setCancelable(false);
		dlg.setTitle("个人信息保护指引");
		TextView content = new TextView(this);

		content.setText(R.string.xieyi_content);
		// Lets links inside the agreement text respond to taps.
		content.setMovementMethod(WebLinkMethod.getInstance(this));
		dlg.setView(content);
		dlg.setPositiveButton("同意", (dialog, which) -> {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("userAgreementResult", true);
			editor.apply();//记住我已确认小贴士
			dialog.dismiss();
			setUserAgree();
			alertUserPermission();
			startOnlineTime();
		});
		dlg.setNegativeButton("拒绝", (dialog, which) -> {
			dialog.dismiss();
			android.os.Process.killProcess(android.os.Process.myPid());
		});
		dlg.create().show();
	}
	protected void setUserAgree(){
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("keyCode", "keyCode:"+keyCode);
		// Volume keys return false so the system adjusts volume instead of the game consuming
		// them.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			return false;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return false;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_webView != null) {
				if (m_webView.canGoBack()) {
					m_webView.goBack();
				}
				else {
					removeWebView();
				}
			}
			else {
				backKeyDown();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	protected int getImageResource() {
		return R.drawable.wabbg;
	}
	protected int getBackButtonText(){
		return R.string.close;
	}
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	private Button backButton;
	private LinearLayout topLayout;
	/**
	 * Exit confirmation; "yes" calls onDestroy directly, which runs exitgame and cancels the
	 * timer.
	 */
	protected void backKeyDown() {
		AlertDialog alt = new AlertDialog.Builder(this)
				.setTitle("系统消息")
				.setMessage("是否退出?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDestroy();
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();

		// Gives the dialog's window the same cutout mode as the main window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = alt.getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			alt.getWindow().setAttributes(lp);
		}
	}

	@Override
	public void onDestroy() {
		exitgame();
		// Cancels any pending online-time task; a cancelled Timer cannot schedule again.
		timer.cancel();
		super.onDestroy();
	}

	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the high 16 bits, so 0x00020000 is 2.0 and a
		// 3.0 device (0x00030000) also passes.
		return info.reqGlEsVersion >= 0x00020000;
	}

	/**
	 * Returns 0 when there is no network or it is unavailable, 1 when connected, and -1 when it is
	 * available but not yet connected.
	 */
	static public int checkNet() {
		ConnectivityManager connMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNet = connMgr.getActiveNetworkInfo();

		if (activeNet == null || (!activeNet.isAvailable())) {
			return 0;
		} else if (activeNet.isConnected()) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Returns null if the package lookup throws.
	 */
	static public String getVersion() {
		PackageManager manager = ctx.getPackageManager();
		String version = null;
		try {
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Callable from any thread because all view work is posted to the UI thread. The first call
	 * builds the overlay, and later calls only load the URL into the existing WebView.
	 */
	public void openAndroidView(final String url) {
		if (m_webView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_webView.loadUrl(url);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An earlier call may have built the overlay since the check above.
					if (m_webView != null) {
						m_webView.loadUrl(url);
						return;
					}
					// Builds a background image with a vertical layout on top of it, holding a
					// close button above the WebView.
					m_webView = new MyWebView(ctx);
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Referer", "pay.gamevendor.example");
					m_webView.loadUrl(url, headers);
					m_webView.setWebViewClient(new WebViewClient() {
						public boolean shouldOverrideUrlLoading(WebView view,
                                String url) {
                        	// Order matters: the subclass hook runs first, then non-http URLs are
                        	// swallowed, and URLs containing "tel:" are consumed without loading.
                        	// On releases 4.4.3 and 4.4.4 the WebView loads the page itself;
                        	// otherwise the page is reloaded with a Referer header and recorded.
                        	if(openAndroidViewDealOffical(url))return true;
							if (!url.startsWith("http") && !url.startsWith("https")) 
								return true; 
							if(url.indexOf("tel:")<0){
								if(android.os.Build.VERSION.RELEASE.equals("4.4.3")||android.os.Build.VERSION.RELEASE.equals("4.4.4"))return false;
								Map<String, String> headers = new HashMap<String, String>();
								headers.put("Referer", "http://pay.gamevendor.example");
								view.loadUrl(url, headers);
								loadHistoryUrls.add(url);
							}
							return true;
						}
					});
					m_imageView = new ImageView(ctx);
					m_imageView.setImageResource(getImageResource());
					m_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					topLayout = new LinearLayout(ctx);
					topLayout.setOrientation(LinearLayout.VERTICAL);

					backButton = new Button(ctx);
					backButton.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					backButton.setText(getBackButtonText());
			        backButton.setTextColor(Color.BLACK);
					backButton.setTextSize(14);
					backButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							removeWebView();
						}
					});
					// The image is added first, so it is drawn beneath topLayout.
					m_webLayout.addView(m_imageView);
					topLayout.addView(backButton);
					topLayout.addView(m_webView);
					m_webLayout.addView(topLayout);
					
					// swallow taps on the background so they don't reach the game view
					m_imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					
				}
			});

		}
	}

	/**
	 * Dereferences all overlay views without null checks, so it needs the overlay built by
	 * openAndroidView. Nulling m_webView makes the next openAndroidView rebuild everything.
	 */
	public void removeWebView() {
		m_webLayout.removeView(m_imageView);
		m_imageView.destroyDrawingCache();

		m_webLayout.removeView(topLayout);
		topLayout.destroyDrawingCache();

		topLayout.removeView(m_webView);
		m_webView.destroy();
		m_webView = null;

		topLayout.removeView(backButton);
		backButton.destroyDrawingCache();
	}

	static public void openUrl(final String url) {
		Log.i("openUrl", "openUrl");
		// Static entry point that forwards to the current activity instance.
		s_BeautyActivityIntance.openAndroidView(url);
	}

	static public void openPhoneUrl(String url) {
		Log.i("openUrl", "openUrl");
		// Hands the URI to whichever app handles ACTION_VIEW for it.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		ctx.startActivity(i);

	}
	
	static public boolean obtainSDCardGrant() {
		// True only when external storage is mounted and the storage grant (all-files access on
		// Android 11+) is present.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)&&hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			return true;
		return false;
	}
	
	static public boolean checkSDCardAccess() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)&&hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			return true;
		return false;
	}
	
	static public long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// Result is in whole MiB, e.g. 1,000,000 free blocks of 4096 bytes is 4,096,000,000 bytes,
		// giving 3906 after integer division.
		return (freeBlocks * blockSize) / 1024 / 1024;
	}

	protected void requestLogOff(){
	}

	/**
	 * Request code that identifies the LogOffActivity result in onActivityResult.
	 */
	private static final int LOGOFFCODE = 20231024;

	public static void openLogOffWeb() {
		Intent intent = new Intent(s_BeautyActivityIntance,LogOffActivity.class);
		intent.putExtra("url","http://www.gamevendor.example/deleteAccountContract.html");
		// A RESULT_OK reply leads to requestLogOff.
		s_BeautyActivityIntance.startActivityForResult(intent,LOGOFFCODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grant is read again through hasPermissions rather than from resultCode; a false
		// return means the chain has finished, so login may continue.
		if (requestCode == ANDROID11_BACK) {
			if(!reCheckPermissionsResult(0)){
				if(BaseSdk.needContinueLogin){
					nativeContinueLogin();
				}
			}
		}else if (requestCode == LOGOFFCODE && resultCode ==Activity.RESULT_OK) {
			requestLogOff();	
		}
	}

	public void getNotchParams() {
		View decorView = getWindow().getDecorView();
		// Posted to the decor view because root insets are null until the view is attached. The
		// left inset reaches native code only when the cutout has bounding rects.
		decorView.post(new Runnable() {
			
			@Override
			public void run() {
				WindowInsets windowInsets = decorView.getRootWindowInsets();
				if (windowInsets == null) {
					Log.e("TAG", "rootWindowInsets为空了");
					return;
				}
				DisplayCutout displayCutout = windowInsets.getDisplayCutout();
				if (displayCutout == null) {
					Log.e("TAG", "displayCutout==null, is not notch screen");
				}else{
					int safeInsetLeft = displayCutout.getSafeInsetLeft();
					int safeInsetRight = displayCutout.getSafeInsetRight();
					int safeInsetTop = displayCutout.getSafeInsetTop();
					int safeInsetBottom = displayCutout.getSafeInsetBottom();
					Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + safeInsetLeft);
					Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + safeInsetRight);
					Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + safeInsetTop);
					Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + safeInsetBottom);
					List<Rect> boundingRectList = displayCutout.getBoundingRects();
					if (boundingRectList == null ||boundingRectList.size() == 0) {
						Log.e("TAG", "不是刘海屏");
					}else{
						Log.e("TAG", "刘海屏数量:" + boundingRectList.size());
						for (Rect rect : boundingRectList) {
							Log.e("TAG", "刘海屏区域：" + rect);
						}
						nativeSafeInsetLeft(safeInsetLeft);
					}
				}
			}
		});
	}
	/**
	 * Returns true when a subclass says another permission is pending, which stops the callers.
	 * Otherwise it starts the resume timer and sets up report directories. Without the storage
	 * grant it uses app-internal files; with it, it calls initExternalReportPath(). A new UUID is
	 * generated on each call.
	 */
	private boolean reCheckPermissionsResult(final int requestCode) {
		Log.e("xxxxx","reCheckPermissionsResult");
		if(hasNextPermission(requestCode))return true;
		startOnlineTime();
		if(!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			externalReportPath = new File(getFilesDir(),"crashDump");
			File propPath = new File(getFilesDir(),".zjljapp");
			if(!propPath.exists()){
				propPath.mkdir();
			}
			if(!externalReportPath.exists()){
				externalReportPath.mkdirs();
			}
			initExternalReportPath(
					externalReportPath.getAbsolutePath(),propPath.getAbsolutePath(), phoneModel,
					UUID.randomUUID().toString());
		}else{
			initExternalReportPath();
		}
		initSDKAfterPermission();
		return false;
	}
	
	/**
	 * Subclass hook; returning true makes reCheckPermissionsResult stop early so another
	 * permission can be requested.
	 */
	protected boolean hasNextPermission(int requestCode){
		return false;
	}

	public void stopOnlineTime(){
		if(onlineT!=null){
			onlineT.cancel();
			// Nulling allows startOnlineTime to schedule again.
			onlineT = null;
		}
	}

	private TimerTask onlineT = null;
	private Timer timer = new Timer();
	/**
	 * Schedules one task 100 ms later on the Timer's thread, which calls onResume and then clears
	 * itself. Calls made while a task is pending are ignored because onlineT is still set.
	 */
	public void startOnlineTime(){
		if(onlineT == null){
			onlineT = new TimerTask() {
				@Override
				public void run() {
					try {
						onResume();
						stopOnlineTime();
						Log.e("xxxxx","onResume");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.e("xxxxx","onlineT");
				}
			};
			timer.schedule(onlineT,100);
		}
	}


	/**
	 * Uses a SharedPreferences file and key both named after the permission. Either button sets
	 * the flag, so later launches skip the dialog and go straight to reCheckPermissionsResult.
	 */
	protected void alertUserPermission(final int requestCode, final String permissionStr, int alertstr){
		final SharedPreferences sharedPref = this.getSharedPreferences(permissionStr, MODE_PRIVATE);
		if (sharedPref.getBoolean(permissionStr, false)) {
			reCheckPermissionsResult(requestCode);
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle("权限申请")
				.setMessage(alertstr)
				.setPositiveButton("同意", (dialog, which) -> {
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean(permissionStr, true);
					editor.apply();//记住我已确认小贴士
					dialog.dismiss();
					methodRequiresTwoPermission(requestCode,permissionStr);
				})
				.setNegativeButton("拒绝", (dialog, which) -> {
					dialog.dismiss();
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean(permissionStr, true);
					editor.apply();//记住我已确认小贴士
					dialog.dismiss();
					if(!reCheckPermissionsResult(requestCode)){
						if(BaseSdk.needContinueLogin){
							nativeContinueLogin();
						}
					}
				}).show();
	}

	public void alertUserPermissionAfter(){
	}

	/**
	 * When the permission is already granted, or the rationale flag shows an earlier denial, it
	 * rechecks without asking; otherwise it requests the permission.
	 */
	public void methodRequiresTwoPermission(int requestCode,String needPermission) {
		if (hasPermissions(needPermission) ) {
			reCheckPermissionsResult(requestCode);
		}else {
			if(ActivityCompat.shouldShowRequestPermissionRationale(this,needPermission)){
				reCheckPermissionsResult(requestCode);
			}else{
				requestPermissions(requestCode,needPermission);
			}
		}
	}

	private static boolean hasPermissions(String permission) {
		// On Android 11+ the storage constant is checked through all-files access instead of a
		// runtime permission.
		if(permission==Manifest.permission.WRITE_EXTERNAL_STORAGE&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
			return Environment.isExternalStorageManager();
		}
		return ContextCompat.checkSelfPermission(s_BeautyActivityIntance, permission) == PackageManager.PERMISSION_GRANTED;
	}
	private static void requestPermissions(int requestCode, String permission) {
		// On Android 11+ storage opens the app's all-files-access settings screen, which returns
		// with ANDROID11_BACK. Other permissions use the runtime dialog with the caller's
		// requestCode.
		if(permission==Manifest.permission.WRITE_EXTERNAL_STORAGE&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION );
			intent.setData(Uri.fromParts("package",ctx.getPackageName(), null));
			s_BeautyActivityIntance.startActivityForResult(intent, ANDROID11_BACK);
		}else{
			ActivityCompat.requestPermissions(s_BeautyActivityIntance, new String[]{permission}, requestCode);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both codes are handled alike; grantResults is ignored because reCheckPermissionsResult
		// reads the grant again.
		if (requestCode == POWER_BACK) {
			if(!reCheckPermissionsResult(requestCode)){
				if(BaseSdk.needContinueLogin){
					nativeContinueLogin();
				}
			}
		}else if (requestCode == PHONE_BACK) {
			if(!reCheckPermissionsResult(requestCode)){
				if(BaseSdk.needContinueLogin){
					nativeContinueLogin();
				}
			}
		}
	}
	
	/**
	 * Set by reCheckPermissionsResult or initExternalReportPath; the path differs with storage
	 * grant and mount state.
	 */
	static public File externalReportPath = null;
	private void initExternalReportPath() {
		File propPath = null;
		// When storage is mounted the report directory goes under resDir on external storage, e.g.
		// resDir "game" gives <external>/game/crashDump; otherwise internal files are used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			externalReportPath = new File(Environment.getExternalStorageDirectory(),
					resDir + "/"+ "crashDump");
			propPath = new File(Environment.getExternalStorageDirectory(),
					".zjljapp");
		} else {
			externalReportPath = new File(getFilesDir(),"crashDump");
			propPath = new File(getFilesDir(),".zjljapp");
		}
		if(!propPath.exists()){
			propPath.mkdir();
		}
		if(!externalReportPath.exists()){
			// mkdirs is used here because resDir can add parent levels, while propPath is always a
			// single level.
			externalReportPath.mkdirs();
		}
		initExternalReportPath(
				externalReportPath.getAbsolutePath(),
				propPath.getAbsolutePath(), phoneModel,
				UUID.randomUUID().toString());
	}

}
