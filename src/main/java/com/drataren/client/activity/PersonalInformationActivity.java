/*
 * Shows the stored user profile (avatar, name, phone numbers, address) and sends each edit to its
 * own screen or to the picture picker. Values are read from ShareUserData, both when the screen is
 * created and again when an edit screen returns. A new avatar moves from GetTakePicture through
 * mHandler to an upload request. On success, the stored head is updated and a broadcast is sent.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BitmapC;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.GetTakePicture;
import com.drataren.client.view.ToastUtil;

import java.util.List;

public class PersonalInformationActivity extends BaseWithBackActivity implements ResponseDataListeners
{
	public static void start(Activity activity)
	{
		Intent intent = new Intent();
		intent.setClass(activity, PersonalInformationActivity.class);
		activity.startActivity(intent);
	}

	private TextView mNameTV;
	private TextView mPhoneTV;
	private TextView mAddressTV;
	private ImageView mHeadIV;
	private GetTakePicture mGetTakePicture;

	@Override
    protected void onCreate( Bundle savedInstanceState )
    {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_personal);
	    setActivityTitle(R.string.str_personal);

	    mGetTakePicture = new GetTakePicture(this, mHandler);

	    mNameTV = (TextView)findViewById(R.id.name_tv);
	    mPhoneTV = (TextView)findViewById(R.id.phone_tv);
	    mAddressTV = (TextView)findViewById(R.id.address);
	    mHeadIV = (ImageView)findViewById(R.id.head_iv);

	    ImageLoader.getInstance().displayImage(ShareUserData.getUserHead(this), mHeadIV, BitmapC.image);
	    mNameTV.setText(ShareUserData.getUserName(this));

	    // Lists the main phone first and then each extra number on its own line. For example, main
	    // "A" with extras ["B","C"] shows "A\nB\nC". If the first extra is empty, no extras are
	    // appended.
	    StringBuilder sbuf = new StringBuilder(ShareUserData.getUserPhone(this));
	    List<String > list = ShareUserData.getUserPhones(this);
	    for (int i = 0; i < list.size(); i++) {
	    	if("".equals(list.get(0))){
	    		break;
	    	}
	    	sbuf.append("\n");
	    	sbuf.append(list.get(i));
		}
	    mPhoneTV.setText(sbuf);

	    // Status 1 marks an address that is still pending. It gets a suffix and a different text
	    // color.
	    if(ShareUserData.getUserAddressStatus(this)==1){
	    	mAddressTV.setText(ShareUserData.getUserAddress(this)+"(审核中)");
	    	mAddressTV.setTextColor(getResources().getColor(R.color.C_88_FF));
	    }else{
	    	mAddressTV.setText(ShareUserData.getUserAddress(this));
	    	mAddressTV.setTextColor(getResources().getColor(R.color.C_66_FF));
	    }
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Request code 1 refreshes the address only on RESULT_OK. Code 2 refreshes the phones
		// whatever the result. Code 0 with RESULT_OK refreshes the name. Every other case,
		// including code 1 or 0 without RESULT_OK, goes to GetTakePicture.
		if(requestCode==1&&resultCode==Activity.RESULT_OK){
			int status = ShareUserData.getUserAddressStatus(this);
			if(status==1){
		    	mAddressTV.setText(ShareUserData.getUserAddress(this)+"(审核中)");
		    	mAddressTV.setTextColor(getResources().getColor(R.color.C_88_FF));
		    }else{
		    	mAddressTV.setText(ShareUserData.getUserAddress(this));
		    	mAddressTV.setTextColor(getResources().getColor(R.color.C_66_FF));
		    }
		}else if(requestCode==2){
			StringBuilder sbuf = new StringBuilder(ShareUserData.getUserPhone(this));
		    List<String > list = ShareUserData.getUserPhones(this);
		    for (int i = 0; i < list.size(); i++) {
		    	if("".equals(list.get(0))){
		    		break;
		    	}
		    	sbuf.append("\n");
		    	sbuf.append(list.get(i));
			}
		    mPhoneTV.setText(sbuf);

		}else if(requestCode==0&&resultCode==Activity.RESULT_OK){
			mNameTV.setText(ShareUserData.getUserName(this));
		}
		else{
			mGetTakePicture.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Receives GetTakePicture's messages. A picked picture starts the avatar upload with this
	 * activity as listener, and the other two message types show or hide the spinner.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage( Message msg )
		{
			if(msg.what==GetTakePicture.GETPICTRUE ){
				// The message's value is kept in file so that onSuccessResult can store it as the
				// new head, while the upload itself sends mGetTakePicture.path().
				file = msg.obj.toString();
				showProgress("");
				WebHttpEngine.getInstance().modifyHeadPicture(PersonalInformationActivity.this, ShareUserData.getUserId(getBaseContext()), mGetTakePicture.path());

			}else if( msg.what==GetTakePicture.SHOW_PROGROSS){
				showProgress("");
			}else if( msg.what==GetTakePicture.DISS_PROGROSS){
				dismissProgress();
			}
		}

	};

	/**
	 * Written when a picture is picked, and read only after the upload succeeds.
	 */
	private String file;
	@Override
    public void onSuccessResult( HttpRequest request, int requestId, int statusCode, Object data )
    {
		// The spinner is hidden here only for a non-null avatar-upload response. Errors are
		// handled in onErrorResult.
		if( requestId==WebHttpEngine.MODIFYHEADPICTURE&& data!=null ){
			dismissProgress();
			BaseResponse response = (BaseResponse)data;
			if(response.isSuccess()){
				ShareUserData.setUserHead(this, file);
				ImageLoader.getInstance().displayImage(ShareUserData.getUserHead(this), mHeadIV, BitmapC.image);
				BroadCastTransit.sendUpdateHead(this);
			}
		}
    }

	@Override
    public void onErrorResult( HttpRequest request, int requestId, int statusCode, Throwable e )
    {
		dismissProgress();
    }

	private void modify(){
		// The transparent BitmapDrawable background together with the focusable and
		// outside-touchable flags lets a tap outside the popup dismiss it.
		PopupWindow pop = new PopupWindow(this);
	    pop.setWidth(LayoutParams.MATCH_PARENT);
	    pop.setHeight(LayoutParams.WRAP_CONTENT);
	    pop.setBackgroundDrawable(new BitmapDrawable());
	    pop.setFocusable(true);
	    pop.setOutsideTouchable(true);
	    View view =getLayoutInflater().inflate(R.layout.item_popupwindows, null);
	    pop.setContentView(view);
	    RelativeLayout parent = (RelativeLayout)view.findViewById(R.id.parent);
	    Button bt1 = (Button) view
	            .findViewById(R.id.item_popupwindows_camera);
	    Button bt2 = (Button) view
	    .findViewById(R.id.item_popupwindows_Photo);
	    Button bt3 = (Button) view
	            .findViewById(R.id.item_popupwindows_cancel);
	    // A tap on the popup's own root area also closes it. Camera and gallery start their picker
	    // first and then close the popup.
	    parent.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick( View v )
	        {
	            pop.dismiss();
	        }
	    });
	    bt1.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick( View arg0 )
	        {
	        	mGetTakePicture.doCamera();
	            pop.dismiss();
	        }
	    });
	    bt2.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick( View arg0 )
	        {
	           mGetTakePicture.doPicture();
	            pop.dismiss();
	        }
	    });
	    bt3.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick( View v )
	        {
	            pop.dismiss();
	        }
	    });
	    // mNameTV only provides the window to attach to. The popup sits at the bottom of the
	    // screen.
	    pop.showAtLocation(mNameTV, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onViewClick( int vId, Object tag )
	{
		if(vId==R.id.name){
			ModifyNameActivity.start(this);
		}else if(vId==R.id.head){
			modify();
		}else if(vId==R.id.phone){
			ModifyPhoneActivity.start(this);
		}else if(vId==R.id.address){
			// While an address change is pending (status 1), a notice is shown instead of opening
			// the address editor.
			if(ShareUserData.getUserAddressStatus(this)==1){
				ToastUtil.showShortToast(this, "新地址已经提交，我们将尽快审核，审核后生效");
			}else{
				ModifyAddressActivity.start(this);
			}
		}
	}

}
