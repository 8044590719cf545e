package com.alex.log;

import android.os.Environment;
import android.util.Log;

/**
 * Logger facade. While debug is on, e() goes to logcat and to the log file in logDir.
 */
public class ALog {
	private static final String TAG = "ALog";

	/** Log and crash directory; must end with "/". Created by the app at startup. */
	public static String logDir = Environment.getExternalStorageDirectory().getPath() + "/yuntao/log/";

	private static boolean debug;

	public static void setDebug(boolean debug) {
		ALog.debug = debug;
	}

	public static void e(String msg) {
		if (!debug) {
			return;
		}
		// Log.e rejects a null message.
		msg = String.valueOf(msg);
		Log.e(TAG, msg);
		LogFileWriter.getInstance().writeLog(Thread.currentThread().getName(), msg, Log.ERROR);
	}
}
