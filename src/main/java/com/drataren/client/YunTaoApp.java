package com.drataren.client;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alex.log.ALog;
import com.alex.log.CrashHandler;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UpdateConfig;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.util.FileUtils;

/**
 * This runs once per process before any activity starts. Every library set up here must be ready
 * before a screen uses it.
 */
public class YunTaoApp extends Application {
	/** 是否调试模式 */
	public static boolean debug = BuildConfig.DEBUG;
	private MyOrderData mMyOrderData;
	@Override
	public void onCreate() {
		super.onCreate();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
		.delayBeforeLoading(0)// 下载前的延迟时间
		.cacheInMemory(true)// 是否缓存都内存中
		.cacheOnDisk(true)// 是否缓存到sd卡上
		.considerExifParams(false)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())// 是否设置为handler
		.build();
		// Five loader threads run below normal priority and take jobs first in, first out. Cached
		// files are named from the hash code of the image address.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
		this)
		.defaultDisplayImageOptions(options)
		.threadPoolSize(5)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).writeDebugLogs()//打印信息
		.build();

		WebHttpEngine.getInstance().init(this);
		// ImageLoader throws if displayImage is called before init, so this must stay ahead of any
		// activity.
		ImageLoader.getInstance().init(config);
		// The Baidu map SDK must be initialised with the application context before any map view
		// is inflated.
		SDKInitializer.initialize(getApplicationContext());
		//日志工具
		ALog.setDebug(debug);
		
		//友盟
		MobclickAgent.setDebugMode(debug);
		UpdateConfig.setDebug(debug);
		MobclickAgent.updateOnlineConfig(this);
		
		FileUtils.checkDir();
		// Crash reports go to ALog.logDir, which checkDir has just made.
		CrashHandler.getInstance().init(this);

		// The Application keeps a reference to the shared order object for the life of the
		// process, and fills it with the cart saved at the last exit or log-out.
		mMyOrderData = MyOrderData.getIntance();
		mMyOrderData.init(this);
	}
}
