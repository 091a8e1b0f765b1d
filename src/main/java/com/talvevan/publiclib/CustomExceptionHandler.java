/*
 * Records each uncaught exception's stack trace in a new file and then passes the exception on to
 * the handler that was the default when this object was created.
 */
package com.talvevan.publiclib;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.UUID;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler{
	private static final String TAG = "CustomExceptionHandler";

	private Thread.UncaughtExceptionHandler mDefaultUEH;

	public CustomExceptionHandler() {

		Log.d(TAG, "------------ CustomExceptionHandler ------------");
		// The previous handler is captured at construction, so this object must be created before
		// it is installed as the default; otherwise it would capture itself.
		mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler(); 
	} 
	public void uncaughtException(Thread t, Throwable e) { 

		Log.e(TAG, "------------ uncaughtException ------------ ", e); 
		// A random UUID name gives every crash its own .stack file, so earlier reports are never
		// overwritten.
		File log = new File(GameActivity.externalReportPath.getAbsolutePath() + "/"
				+  UUID.randomUUID().toString()+".stack");
		PrintStream stream = null; 
		try { 
			stream = new PrintStream(new FileOutputStream(log));
			e.printStackTrace(stream); 
		} catch (Throwable throwable) { 
			Log.e(TAG, "------------ printStackTrace error ------------ ", throwable);
		} finally {
			if (stream != null)
				stream.close(); 
		} 

		// Delegating keeps the platform's normal crash handling, so the process still terminates
		// as it would without this handler.
		mDefaultUEH.uncaughtException(t, e); 
	}
}
