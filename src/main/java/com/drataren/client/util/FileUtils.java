package com.drataren.client.util;

import android.os.Environment;

import com.alex.log.ALog;

import java.io.File;

/**
 * The app's directories on external storage.
 */
public class FileUtils {
	/** Where camera output goes; ends with "/". */
	public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/yuntao/";

	/**
	 * Creates SDPATH and the log directory if they are missing. Failures (no storage, no
	 * permission) are ignored.
	 */
	public static void checkDir() {
		mkdirs(SDPATH);
		mkdirs(ALog.logDir);
	}

	private static void mkdirs(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
