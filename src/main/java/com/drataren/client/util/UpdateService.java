package com.drataren.client.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drataren.client.ShareUserData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;

/**
 * Started-only service that refreshes the cached shop and classify files in the background and
 * broadcasts when they are written. It stops itself once the request is answered.
 */
public class UpdateService extends Service {
	private static String CMD = "CMD";
	private static int CMD_UPDATE_SHOP = 2;
	private static int CMD_UPDATE_CLASSIDY = 3;

	public static void startUpdateClassify(Context c) {
		Intent intent = new Intent(c, UpdateService.class);
		intent.putExtra(CMD, CMD_UPDATE_CLASSIDY);
		c.startService(intent);
	}

	public static void startUpdateShop(Context c, int navigationId) {
		Intent intent = new Intent(c, UpdateService.class);
		intent.putExtra("DATA", navigationId);
		intent.putExtra(CMD, CMD_UPDATE_SHOP);
		c.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// a restarted sticky service may get a null intent
		int cmd = intent != null ? intent.getIntExtra(CMD, -1) : -1;
		// 更新商品
		if (cmd == CMD_UPDATE_SHOP) {
			// -1 means no navigation id was sent, and then no request is made.
			final int navigationId = intent.getIntExtra("DATA", -1);
			if (navigationId != -1) {
				WebHttpEngine.getInstance().getShopList(new ResponseDataListeners() {
					@Override
					public void onSuccessResult(HttpRequest request, int request_code, int status_code, Object ret_data) {
						// Only results tagged with GETSHOPLIST are cached. The file is named by
						// navigation id, so 3 gives "shop3.txt", and it is overwritten each time.
						// The broadcast carries the same id so receivers reload that file.
						if (request_code == WebHttpEngine.GETSHOPLIST && ret_data != null) {
							BaseResponse resp = (BaseResponse) ret_data;
							if (resp.isSuccess()) {
								CommUtil.writeFile(UpdateService.this.getBaseContext(), CommUtil.getShop(navigationId), resp.getContent());
								BroadCastTransit.updateShopList(UpdateService.this.getBaseContext(), navigationId);
							}
						}
						stopSelf(startId);
					}

					// Request failures are ignored, and the cached files stay as they were.
					@Override
					public void onErrorResult(HttpRequest request, int request_code, int status_code, Throwable error) {
						stopSelf(startId);
					}
				}, navigationId, 1, 20, ShareUserData.getUserId(getBaseContext()));
			}
		} else if (cmd == CMD_UPDATE_CLASSIDY) {
			WebHttpEngine.getInstance().getNavigation(new ResponseDataListeners() {
				@Override
				public void onSuccessResult(HttpRequest request, int request_code, int status_code, Object ret_data) {
					if (request_code == WebHttpEngine.GETNAVIGATION && ret_data != null) {
						BaseResponse resp = (BaseResponse) ret_data;
						if (resp.isSuccess()) {
							String cachedContent = CommUtil.readFile(UpdateService.this.getBaseContext(), CommUtil.fileC);
							// The file is written and the broadcast sent only when the content
							// differs from the cache, so an unchanged result triggers no reload.
							if (cachedContent == null || !cachedContent.equals(resp.getContent())) {
								CommUtil.writeFile(UpdateService.this.getBaseContext(), CommUtil.fileC, resp.getContent());
								BroadCastTransit.updateClassify(UpdateService.this.getBaseContext());
							}
						}
					}
					stopSelf(startId);
				}

				@Override
				public void onErrorResult(HttpRequest request, int request_code, int status_code, Throwable error) {
					stopSelf(startId);
				}
			});
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
