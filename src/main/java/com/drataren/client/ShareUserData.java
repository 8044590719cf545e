/*
 * Keeps the signed-in member's profile in one private preferences file: the id, avatar, name, a
 * single phone and a comma-joined list of phones, the delivery address with its longitude and
 * latitude, an address status code and a message-dot flag. Each getter opens the file and reads
 * one key with a fixed default of 0, "" or false. Each setter opens an editor, writes, and calls
 * commit, which writes to disk on the calling thread before it returns. A user counts as present
 * only when the stored id is nonzero, so id 0 means that no user is stored.
 */
package com.drataren.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.drataren.client.data.UserInfoData;

import java.util.Arrays;
import java.util.List;

public class ShareUserData {

	/**
	 * Every method in this class opens this same file, so clear also wipes the location and the
	 * message flag.
	 */
	private static final String USER_DATA = "user_p";
	/**会员ID*/
	private static final String USER_ID = "user_id";
	/**会员头像*/
	private static final String USER_HEAD = "user_head";
	/**会员名字*/
	private static final String USER_NAME = "user_name";
	/**联系电话*/
	private static final String USER_PHONE = "user_phone";
	/**多个联系电话*/
	private static final String USER_PHONES = "user_phones";
	/**配送地址*/
	private static final String USER_ADDRESS = "user_address";
	/**配送地址经度*/
	private static final String USER_LNG = "user_lng";
	/**配送地址纬度*/
	private static final String USER_LAT = "user_lat";
	/**配送地址状态*/
	private static final String USER_ADDRESSSTATUS = "addressStatus";
	/**消息*/
	private static final String USER_DOT = "user_dot";


	/**
	 * Returns 0 when no id has been stored or after clear, and hasUser relies on that same
	 * default.
	 */
	public static int getUserId(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		return preferences.getInt(USER_ID, 0);
	}
	/**
	 * Returns 0 when the status is unset or after clear.
	 */
	public static int getUserAddressStatus(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		return preferences.getInt(USER_ADDRESSSTATUS, 0);
	}
	public static boolean hasUser(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		// Any nonzero id counts as a user, including a negative one, so setUserId(ctx, 0) reads as
		// signed out.
		return preferences.getInt(USER_ID, 0)==0?false:true;
	}
	public static void setUserId(Context mContext,int userId){
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.putInt(USER_ID, userId);
		// The boolean that commit returns is discarded, so a failed write goes unnoticed here.
		edit.commit();
	}
	public static void setUserAddressStatus(Context mContext,int status){
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.putInt(USER_ADDRESSSTATUS, status);
		edit.commit();
	}
	/**
	 * Returns an empty string rather than null when unset, and the other string getters behave the
	 * same way.
	 */
	public static String getUserHead(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		return preferences.getString(USER_HEAD, "");
	}
	public static String getUserName(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		return preferences.getString(USER_NAME, "");
	}
	public static String getUserPhone(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		return preferences.getString(USER_PHONE, "");
	}
	/**
	 * Splits the comma-joined string written by setUserPhones or setMemberInfo, so "138,139" gives
	 * ["138","139"]. When nothing is stored, "" splits into a one-element list holding "", so
	 * callers see a size of 1, not 0. Arrays.asList returns a fixed-size list, so add or remove on
	 * it throws UnsupportedOperationException.
	 */
	public static List<String> getUserPhones(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		String phone = preferences.getString(USER_PHONES, "");
		String[] phones = phone.split(",");
		return Arrays.asList(phones);
	}
	public static String getUserAddress(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		return preferences.getString(USER_ADDRESS, "");
	}
	/**
	 * Coordinates are stored and returned as unparsed strings.
	 */
	public static String getUserLng(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		return preferences.getString(USER_LNG, "");
	}
	public static String getUserLat(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		return preferences.getString(USER_LAT, "");
	}
	
	
	public static void setUserName(Context mContext,String userName){
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.putString(USER_NAME, userName);
		edit.commit();
	}
	
	public static void setUserAddress(Context mContext,String address){
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.putString(USER_ADDRESS, address);
		edit.commit();
	}
	
	/**
	 * Returns false when the flag has never been set.
	 */
	public static boolean hasMessage(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		return preferences.getBoolean(USER_DOT, false);
	}
	
	public static void setHasMessage(Context mContext,boolean dot){
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.putBoolean(USER_DOT, dot);
		edit.commit();
	}
	/**
	 * 设置定位信息
	 * @param mContext
	 * @param lng 经度
	 * @param lat 纬度
	 */
	public static void setLocation(Context mContext,String lng,String lat){
		// Both coordinates go into a single commit, so they are stored together.
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.putString(USER_LNG, lng);
		edit.putString(USER_LAT, lat);
		edit.commit();
	}
	
	public static void setUserHead(Context mContext,String userHead){
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.putString(USER_HEAD, userHead);
		edit.commit();
	}
	
	public static void setUserPhone(Context mContext,String userPhone){
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.putString(USER_PHONE, userPhone);
		edit.commit();
	}
	public static void setUserPhones(Context mContext,List<String> userPhones){
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		// Puts a comma before every entry and drops the first character afterwards, so
		// ["138","139"] becomes ",138,139" and then "138,139".
		StringBuilder sbuider = new StringBuilder();
		for (int i = 0; i < userPhones.size(); i++) {
			sbuider.append(",");
			sbuider.append(userPhones.get(i));
		}
		// An empty list leaves length 0, and a list holding only "" leaves ",", which has length
		// 1, so both store "". A single entry "x" gives ",x" of length 2 and stores "x".
		if(sbuider.length()>1){
			edit.putString(USER_PHONES, sbuider.substring(1));
		}else{
			edit.putString(USER_PHONES, "");
		}
		
		edit.commit();
	}
	
	
	
	/**
	 * Writes nine profile keys in one commit and leaves the message flag untouched. The phone list
	 * comes already joined from getPhonesString, and getUserPhones later splits it on commas.
	 */
	public static void setMemberInfo(Context mContext,UserInfoData userInfoData){
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.putString(USER_NAME, userInfoData.getName());
		edit.putInt(USER_ID, userInfoData.getId());
		edit.putString(USER_HEAD, userInfoData.getHead());
		edit.putString(USER_PHONE, userInfoData.getPhone());
		edit.putString(USER_ADDRESS, userInfoData.getAddress());
		edit.putString(USER_LNG, userInfoData.getLng());
		edit.putString(USER_LAT, userInfoData.getLat());
		edit.putString(USER_PHONES, userInfoData.getPhonesString());
		edit.putInt(USER_ADDRESSSTATUS, userInfoData.getAddressStatus());
		edit.commit();
	}
	
	/**
	 * 老的数据不更改Id
	 * @param mContext
	 * @param userInfoData
	 */
	public static void setMemberInfo2(Context mContext,UserInfoData userInfoData){
		// Same as setMemberInfo except that USER_ID is not written, so the stored id and the
		// result of hasUser stay as they were.
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.putString(USER_NAME, userInfoData.getName());
		edit.putString(USER_HEAD, userInfoData.getHead());
		edit.putString(USER_PHONE, userInfoData.getPhone());
		edit.putString(USER_ADDRESS, userInfoData.getAddress());
		edit.putString(USER_LNG, userInfoData.getLng());
		edit.putString(USER_LAT, userInfoData.getLat());
		edit.putString(USER_PHONES, userInfoData.getPhonesString());
		edit.putInt(USER_ADDRESSSTATUS, userInfoData.getAddressStatus());
		edit.commit();
	}
	
	/**
	 * Removes every key in the user file, after which getUserId returns 0 and hasUser returns
	 * false. SharedUtil's separate file is not touched.
	 */
	public static void clear(Context mContext){
		SharedPreferences port = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = port.edit();
		edit.clear();
		edit.commit();
	}
}
