/*
 * Provides typed get and save helpers over a second private preferences file, keyed by strings
 * that callers pass in, and the public constants are keys for them. Getters return "", 0, 0L or
 * false when a key is absent. The save methods commit synchronously, while remove uses apply. Two
 * further methods save and read an update-available flag in a separate file named um_update_info.
 */
package com.drataren.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.update.UpdateResponse;

public class SharedUtil {
	/**
	 * This file name differs from the one ShareUserData uses, so ShareUserData.clear leaves these
	 * values in place.
	 */
	private static final String PREFS_FILE_ = "file_prefs";
	public static final String PREFS_C = "c";
	public static final String USERS="USERS";
	public static final String GAMELIST = "gamlist";
	public static final String COUPON = "coupon_dot";
	public static String getStringValue(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFS_FILE_, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	public static void saveStringValue(Context cotext, String key, String value) {
		SharedPreferences mPrefs = cotext.getSharedPreferences(PREFS_FILE_,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static int getIntValue(Context context, String key) {
		SharedPreferences mPrefs = context.getSharedPreferences(PREFS_FILE_,
				Context.MODE_PRIVATE);
		return mPrefs.getInt(key, 0);
	}

	public static void saveIntValue(Context context, String key, int value) {
		SharedPreferences mPrefs = context.getSharedPreferences(PREFS_FILE_,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static long getLongValue(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFS_FILE_, Context.MODE_PRIVATE);
		return pref.getLong(key, 0);
	}

	public static void saveLongValue(Context context, String key,
			long value) {
		SharedPreferences mPrefs = context.getSharedPreferences(PREFS_FILE_,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * The primitive result of getBoolean is autoboxed, so the returned Boolean is never null.
	 */
	public static Boolean getBooleanValue(Context context, String key) {
		SharedPreferences mPrefs = context.getSharedPreferences(PREFS_FILE_,
				Context.MODE_PRIVATE);
		return mPrefs.getBoolean(key, false);
	}

	/**
	 * The value is unboxed for putBoolean, so passing null throws a NullPointerException.
	 */
	public static void saveBooleanValue(Context context, String key, Boolean value) {
		SharedPreferences mPrefs = context.getSharedPreferences(PREFS_FILE_,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static void remove(Context context, String key) {
		SharedPreferences mPrefs = context.getSharedPreferences(PREFS_FILE_,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.remove(key);
		// apply removes the key in memory at once and writes to disk in the background, so a get
		// that follows already sees the key gone.
		editor.apply();
	}
	
	
	/**
	 * Copies only the hasUpdate field of the update library's response, so a null updateInfo
	 * throws.
	 */
	public static void saveResponse(Context context, UpdateResponse updateInfo) {
		SharedPreferences update = context.getSharedPreferences("um_update_info", Context.MODE_PRIVATE);	
	    if (null != update){
	    	update.edit().putBoolean("hasUpdate", updateInfo.hasUpdate).commit();
	    }
			
	}

	/**
	 * Reads back the flag that saveResponse stored, or false if it was never saved.
	 */
	public static boolean parseResponse(Context context) {
		SharedPreferences update = context.getSharedPreferences("um_update_info", Context.MODE_PRIVATE);	
	    if (null != update){
	    	return update.getBoolean("hasUpdate",false);
	    }
	    return false ;
			
	}
	
	
	
}
