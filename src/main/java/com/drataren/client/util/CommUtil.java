/*
 * Groups small shared helpers: cache file names and validity spans, a double-click guard, price
 * and date formatting, and reading, writing, dating and wiping files in the app's private files
 * directory.
 */
package com.drataren.client.util;

import android.content.Context;

import com.alex.log.ALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class CommUtil {
	public static final String PHONE = "400-0000-000";
	// 缓存有效时间为5分钟
	public static final long validTime = 5 * 60 * 1000;
	/**
	 * One hour in milliseconds, 3,600,000.
	 */
	public static final long classifyValidTime = 60 * 60 * 1000;
	// 上一次点击的时间
	private static long lastClickTime;
	// 分类缓存路径
	public static final String fileC = "ccs.txt";
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Names a shop cache file by type, so 3 gives shop3.txt.
	 */
	public static String getShop(int type) {
		return "shop" + type + ".txt";
	}

	/**
	 * Returns true when under 500 ms have passed since the last accepted click. A rejected click
	 * leaves lastClickTime alone, so clicks at 0, 300 and 600 ms give false, true, false.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Takes an amount in cents: 1234 gives ￥12.34 and 5 gives ￥0.05.
	 */
	public static String getPrice(int s) {
		DecimalFormat df1 = new DecimalFormat("￥######0.00");
		return df1.format(s / 100.0);
	}
	
	public static String getTime0(long time){
		Date nowTime = new Date(time);
		return timeFormat.format(nowTime);
	}

	/**
	 * Removes only plain files and empty directories, since File.delete does not recurse.
	 */
	public static void deleteAll(Context c) {
		File fl = c.getFilesDir();
		File[] childFile = fl.listFiles();
		for (File f : childFile) {
			f.delete();
		}
	}

	/**
	 * Creates the file if it is missing. It returns -1 when the file holds at most one byte, so a
	 * newly created file gives -1, and otherwise returns the last-modified time.
	 */
	public static long getFileModifyTime(Context c, String fileName) {
		File ff = new File(c.getFilesDir().getPath() + "/" + fileName);
		ALog.e(ff.getPath());
		if (ff == null || !ff.exists()) {
			try {
				ff.createNewFile();
				ALog.e("createNewFile" + ff.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return (ff == null || ff.length() <= 1) ? -1 : ff.lastModified();
	}

	/**
	 * MODE_PRIVATE replaces any earlier content. Errors are printed, not thrown.
	 */
	public static void writeFile(Context c, String file, String writestr) {
		try (FileOutputStream fout = c.openFileOutput(file, Context.MODE_PRIVATE)) {
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string when the file cannot be opened or read.
	 */
	public static String readFile(Context c, String file) {
		String res = "";
		try {
			FileInputStream fin = c.openFileInput(file);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
