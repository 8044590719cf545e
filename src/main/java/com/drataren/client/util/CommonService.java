/*
 * Fetches the current user's profile from the server when started and pushes it into local storage
 * and the UI. startGetUserinfos sends the start intent. onStartCommand checks for a stored user
 * and issues the request. On success the callback saves the phone and member info, then broadcasts
 * name and head updates.
 */
package com.drataren.client.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drataren.client.ShareUserData;
import com.drataren.client.SharedUtil;
import com.drataren.client.data.UserInfoData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;

/**
 * Started-only service (onBind returns null) that refreshes the logged-in user's stored info and
 * stops itself once the request is answered.
 */
public class CommonService extends Service {

	/**
	 * Intent extra key. onStartCommand never reads it, so any non-null start intent triggers the
	 * refresh.
	 */
	private static String CMD = "CMD";
	private static int CMD_GETUSERINFO = 2;

	public static void startGetUserinfos(Context c) {
		Intent intent = new Intent(c, CommonService.class);
		intent.putExtra(CMD, CMD_GETUSERINFO);
		c.startService(intent);
	}

	// 更新个人userinfo
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null) {
				// Skips the request when no user is stored locally.
				if (ShareUserData.hasUser(this)) {
					WebHttpEngine.getInstance().getUserInfo(new ResponseDataListeners() {

						@Override
						public void onSuccessResult(HttpRequest request, int request_code, int status_code, Object ret_data) {
							BaseResponse resp = (BaseResponse) ret_data;
							if (resp.isSuccess()) {
								UserInfoData userData = (UserInfoData) resp.getData();
								// Stores the phone number under SharedUtil.USERS before saving the
								// member info. Then it broadcasts name and head updates so open
								// screens refresh.
								SharedUtil.saveStringValue(CommonService.this.getBaseContext(), SharedUtil.USERS, userData.getPhone());
								ShareUserData.setMemberInfo2(CommonService.this.getBaseContext(), userData);
								BroadCastTransit.sendUpdateName(CommonService.this.getBaseContext());
								BroadCastTransit.sendUpdateHead(CommonService.this.getBaseContext());
							}
							// Runs on both success and failure. stopSelf(startId) stops the
							// service only if no newer start request has arrived.
							stopSelf(startId);
						}

						@Override
						public void onErrorResult(HttpRequest request, int request_code, int status_code, Throwable error) {
							stopSelf(startId);
						}
					}, ShareUserData.getUserId(this));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
