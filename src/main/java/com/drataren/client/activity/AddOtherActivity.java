/*
 * This screen adds a described extra item, with an optional photo, to one shop's entry in the
 * shared cart. Tapping the image opens a bottom popup whose buttons launch the camera or the
 * gallery. onActivityResult turns the chosen picture into a file path in filePath and previews it.
 * Pressing btn uploads the text, shop id, user id and filePath through WebHttpEngine. On success,
 * the returned id and the picture go into mAddOtherData, which is appended to that shop's cart
 * entry, a cart broadcast is sent, and the activity finishes with the item as its result.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alex.log.ALog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.data.AddOtherData;
import com.drataren.client.data.IncidentallyData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BitmapC;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.FileUtils;
import com.drataren.client.util.GetTakePicture;
import com.drataren.client.view.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * 其他物品
 *
 */
public class AddOtherActivity extends BaseWithBackActivity implements ResponseDataListeners,OnClickListener{
	/**
	 * Holds the item description, which must be non-empty before the upload is allowed.
	 */
	private EditText mContentET;
	private ImageView mImage;
	/**
	 * Stays null until a picture is resolved, and is read both by the upload and by the success
	 * handler.
	 */
	private String filePath;
	private ShopData mShopData;
	/**
	 * Filled in steps: the content is set before the request, and the id and picture are added
	 * after it succeeds.
	 */
	private AddOtherData mAddOtherData=new AddOtherData();
	
	/**
	 * Picks the action by msg.what: GETPICTRUE shows the image whose address is msg.obj's string,
	 * and the two progress codes show or dismiss the dialog.
	 */
	Handler mHandler = new Handler() { 
		public void handleMessage(Message msg) { 
			if (msg.what ==GetTakePicture.GETPICTRUE) { 
				String str=msg.obj.toString();
				ImageLoader.getInstance().displayImage(str,mImage,BitmapC.image);
			}else if(msg.what ==GetTakePicture.SHOW_PROGROSS) {
				showProgress("");
			} else if (msg.what ==GetTakePicture.DISS_PROGROSS) {
				dismissProgress();
			}

		} 
	};
	/**
	 * Launched with request code 0 so the caller receives RESULT_OK and the AddOtherData in the
	 * "DATA" extra. The Context overload below starts the screen without expecting a result.
	 */
	public static void start(Activity activity,ShopData shopData){
		Intent intent=new Intent();
		intent.setClass(activity, AddOtherActivity.class);
		intent.putExtra("DATA", shopData);
		activity.startActivityForResult(intent,0);
	}
	
	public static void start(Context activity,ShopData shopData){
		Intent intent=new Intent();
		intent.setClass(activity, AddOtherActivity.class);
		intent.putExtra("DATA", shopData);
		activity.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addother);
		setActivityTitle("稍货");
		mImage=(ImageView)findViewById(R.id.image);
		mImage.setOnClickListener(this);
		mContentET=(EditText)findViewById(R.id.account);
		// The shop must arrive in the "DATA" extra, because both the upload and the cart lookup
		// use its shop id.
		mShopData=(ShopData)getIntent().getSerializableExtra("DATA");
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object data) {
		// Request id INCIDENTALLY is the Incidentally upload. Other ids are ignored.
		if (requestId == WebHttpEngine.INCIDENTALLY) {
			if (data != null) {
				dismissProgress();
				BaseResponse response = (BaseResponse) data;
				if(response.isSuccess()){
					IncidentallyData iD=(IncidentallyData)response.getData();
					// The id the server issues for the upload becomes the item's id.
					mAddOtherData.setId(iD.getIncidentallyId());
					if(filePath!=null&&!"".equals(filePath)){
						mAddOtherData.setPic("file://"+filePath);
					}
					// Requires that the shop is already in the cart map; otherwise carShop is null
					// and the add throws.
					MyOrderData.CarShop carShop=MyOrderData.getIntance().getMyShops().get(mShopData.getShopId());
					carShop.getmIncidentallyDatas().add(mAddOtherData);
					// The broadcast tells other screens that the cart changed.
					BroadCastTransit.sendCartCast(this);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0); 
					// The same object appended to the cart is returned to a caller that used
					// start(Activity, ...).
					Intent intent=new Intent();
					intent.putExtra("DATA", mAddOtherData);;
					setResult(RESULT_OK,intent);
					finish();
				}else {
					ToastUtil.showShortToast(this, R.string.msg_input_net_error);
				}
			}
		}
	}
	
	/**
	 * These request codes let onActivityResult tell camera results apart from gallery results.
	 */
	private int CAMERA = 0;
	private int PICTRUE = 1;
	/**
	 * Set only in the camera button handler, and read back when the camera result arrives.
	 */
	private Uri tempUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if ((requestCode ==CAMERA) && (resultCode == RESULT_OK)) {
			// The camera writes to the file passed as EXTRA_OUTPUT, so the path of tempUri is the
			// photo, and the result intent is not read.
			filePath = tempUri.getPath();

			ImageLoader.getInstance().displayImage("file://"+filePath,mImage);

			ALog.e("onActivityResult:"+filePath);
		} else if ((requestCode == PICTRUE) && (resultCode == RESULT_OK)
				&& (data != null)) {
			Uri selectedImage = data.getData();

			// A document id such as "image:42" splits at the colon to "42", which is matched
			// against the media _ID column to look up the DATA path.
			if (DocumentsContract.isDocumentUri(this, selectedImage)) {
				String wholeID = DocumentsContract.getDocumentId(selectedImage);
				// Split at colon, use second item in the array
				String id = wholeID.split(":")[1];
				String[] column = { MediaStore.Images.Media.DATA };     
				// where id is equal to             
				String sel = MediaStore.Images.Media._ID + "=?";
				Cursor cursor = getContentResolver().
						query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								column, sel, new String[]{ id }, null);
				// If the cursor has no row, filePath keeps the value it had before.
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(column[0]);
					if (cursor.moveToFirst()) {
						filePath = cursor.getString(columnIndex);
					}

					cursor.close();
				}else {
					String str=selectedImage.toString();
					if (str.contains("file:///")) {
						filePath=str.substring("file://".length());
					}

				}

			}else {
				// Plain content addresses are queried directly for their DATA column.
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						projection, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					filePath = cursor.getString(column_index);
					cursor.close();

				}else {

					String str = selectedImage.toString();
					if (str.contains("file:///")) {
						filePath=str.substring("file://".length());
					}
				}
			}

			ImageLoader.getInstance().displayImage("file://"+filePath,mImage);
		}
		

		

	}
	/**
	 * Any failed request, whatever its requestId, closes the progress dialog and shows the network
	 * error toast.
	 */
	@Override
	public void onErrorResult(HttpRequest request, int requestId,
			int statusCode, Throwable e) {
		dismissProgress();
		ToastUtil.showShortToast(this, R.string.msg_input_net_error);
	}
	
	
	@Override
	public void onViewClick(int vId, Object tag) {
		if(vId==R.id.btn){
			// TextUtils.isEmpty blocks only a zero-length description, so text made only of spaces
			// still passes.
			if(TextUtils.isEmpty(mContentET.getText())){
				ToastUtil.showShortToast(this, "请输入物品描述");
			}else {
				showProgress("");
				String text=mContentET.getText().toString();
				mAddOtherData.setContent(text);
				// filePath is null here when no photo was chosen.
				WebHttpEngine.getInstance().Incidentally(this, mShopData.getShopId(), text,ShareUserData.getUserId(this),filePath);
			} 
		}
		
	}
	
	

	private void modify() {

		// The keyboard is hidden first so it does not cover the popup.
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0); 
		// 用于PopupWindow的View
		final PopupWindow pop = new PopupWindow(this);
		pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);// 动态设置宽度
		pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());// 支持点击Back虚拟键关闭PopupWindow
		// Being focusable while touches outside are allowed lets a tap outside the popup close it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true); 

		// (弹出自定义的菜单布局)
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		// 设置View
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel); 

		// A tap on the popup's root layout, outside the buttons, closes it.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {

			/** 拍照 **/
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				// The timestamp gives each capture a new file name under FileUtils.SDPATH, and the
				// empty file is created up front so that its existence decides whether the camera
				// is launched.
				String fileName = "head" + System.currentTimeMillis() + ".JPEG";  
				File file = new File(FileUtils.SDPATH+fileName);  

				if(!file.exists()){
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// If the file could not be created, a toast is shown instead of starting the
				// camera, and the popup closes either way.
				if (file != null&&file.exists() ) {   
					tempUri = Uri.fromFile(file);  
					intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);             
					startActivityForResult(intent, CAMERA);
				}else{
					ToastUtil.showShortToast(AddOtherActivity.this, "创建文件出错");
				}
				pop.dismiss();

			}

		});

		bt2.setOnClickListener(new OnClickListener() {

			/** 相册选择 **/
			@Override
			public void onClick(View v) {
				// The picked image comes back in the PICTRUE branch of onActivityResult.
				Intent picture = new Intent(Intent.ACTION_PICK,  
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
				startActivityForResult(picture, PICTRUE);
				pop.dismiss();
			}

		});

		bt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// Shown at the bottom of the window that holds mImage.
		pop.showAtLocation(mImage, Gravity.BOTTOM, 0, 0);
	}

	
	@Override
	@SuppressWarnings("deprecation")
	public void onBackPressed() {
		// Hides the keyboard before the activity closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0); 
		super.onBackPressed();
	}


	@Override
	public void onClick(View view) {
		// In this class only mImage registers this listener, so each tap on the image builds and
		// shows a new popup.
		modify();
	}

	
}
