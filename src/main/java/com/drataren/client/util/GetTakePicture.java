package com.drataren.client.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.drataren.client.view.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera or the gallery for the host activity, which must pass its
 * onActivityResult on to this helper. The result reaches the host's handler as GETPICTRUE, with
 * "file://" + the local path as the message object; path() gives the plain path. SHOW_PROGROSS and
 * DISS_PROGROSS bracket the copy of a gallery picture, which runs off the main thread.
 */
public class GetTakePicture {

	public static final int GETPICTRUE = 0x401;
	public static final int SHOW_PROGROSS = 0x402;
	public static final int DISS_PROGROSS = 0x403;

	/**
	 * Request codes. The hosts handle 0, 1, 2 and 120 themselves, so these stay clear of them.
	 */
	private static final int CAMERA = 0x301;
	private static final int PICTURE = 0x302;

	private Activity mActivity;
	private Handler mHandler;
	/**
	 * The file the camera was told to write to.
	 */
	private String mCameraPath;
	/**
	 * The last picture delivered; written by the copy thread before GETPICTRUE is sent.
	 */
	private volatile String mPath;

	public GetTakePicture(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	/**
	 * The camera writes straight into a new file under FileUtils.SDPATH.
	 */
	public void doCamera() {
		File file = newFile();
		if (file == null) {
			ToastUtil.showShortToast(mActivity, "创建文件出错");
			return;
		}
		mCameraPath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			mActivity.startActivityForResult(intent, CAMERA);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShortToast(mActivity, "没有可用的相机");
		}
	}

	public void doPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			mActivity.startActivityForResult(intent, PICTURE);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShortToast(mActivity, "没有可用的相册");
		}
	}

	/**
	 * Anything other than RESULT_OK for one of this helper's request codes is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA) {
			if (mCameraPath != null) {
				mPath = mCameraPath;
				mHandler.obtainMessage(GETPICTRUE, "file://" + mPath).sendToTarget();
			}
		} else if (requestCode == PICTURE) {
			if (data != null && data.getData() != null) {
				copy(data.getData());
			}
		}
	}

	/**
	 * The plain path of the last picture, or null before the first one.
	 */
	public String path() {
		return mPath;
	}

	/**
	 * The picked picture may live in another app's storage, so its content is copied into a file
	 * of our own that can be uploaded later.
	 */
	private void copy(final Uri uri) {
		mHandler.sendEmptyMessage(SHOW_PROGROSS);
		new Thread() {
			@Override
			public void run() {
				File file = newFile();
				boolean ok = file != null && copyTo(uri, file);
				mHandler.sendEmptyMessage(DISS_PROGROSS);
				if (ok) {
					mPath = file.getPath();
					mHandler.obtainMessage(GETPICTRUE, "file://" + mPath).sendToTarget();
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showShortToast(mActivity, "读取图片出错");
						}
					});
				}
			}
		}.start();
	}

	/**
	 * On any failure, including a provider that refuses access, the partial file is deleted and
	 * false is returned, so the caller still gets DISS_PROGROSS.
	 */
	private boolean copyTo(Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			in = mActivity.getContentResolver().openInputStream(uri);
			if (in != null) {
				out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				ok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
		}
		if (!ok) {
			file.delete();
		}
		return ok;
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A new, empty file under FileUtils.SDPATH named after the current time, or null when it
	 * cannot be created (no storage or no permission).
	 */
	private static File newFile() {
		File dir = new File(FileUtils.SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(FileUtils.SDPATH + "head" + System.currentTimeMillis() + ".jpg");
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.exists() ? file : null;
	}
}
