/*
 * Builds the profile screen: onCreateView inflates the layout, fills avatar, name and phone from
 * ShareUserData, sets each badge dot, and routes every row's click to onClick, which opens the
 * matching activity, the dialer or a web page. The public update methods let the host refresh the
 * avatar, the name and the two dots later; each one first checks getActivity(), so a call made
 * while the fragment is detached changes nothing. modify shows a centered popup whose first button
 * places a call.
 */
package com.drataren.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.SharedUtil;
import com.drataren.client.activity.BondActivity;
import com.drataren.client.activity.OrderActivity;
import com.drataren.client.activity.PersonalInformationActivity;
import com.drataren.client.activity.SystemActivity;
import com.drataren.client.activity.WebActivity;
import com.drataren.client.util.BitmapC;

/**
 * @Description:我的界面
 */
public class MyFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	private View mCoupon,mDot;
	private ImageView mHeadIV;
	private TextView mNameTV;
	private TextView mPhoneTV;
	private Context mContext;
	public static MyFragment createNewsFragment(){
		MyFragment fragment = new MyFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for modify, which builds its popup and inflater from it; the container must be
		// non-null here, so the fragment has to be added into a view container.
		mContext=container.getContext();
		// Inflated with no parent; the returned view is attached by the framework after
		// onCreateView returns.
		View v = inflater.inflate(R.layout.fragment_personal, null);
		mHeadIV=(ImageView)v.findViewById(R.id.head);
		mNameTV=(TextView)v.findViewById(R.id.name);
		mPhoneTV=(TextView)v.findViewById(R.id.phone);
		((TextView)v.findViewById(R.id.title_tv)).setText(R.string.str_my);
		v.findViewById(R.id.personal).setOnClickListener(this);
		v.findViewById(R.id.order).setOnClickListener(this);
		v.findViewById(R.id.call_phone).setOnClickListener(this);
		v.findViewById(R.id.bond).setOnClickListener(this);
		v.findViewById(R.id.message).setOnClickListener(this);
		v.findViewById(R.id.system).setOnClickListener(this);
		v.findViewById(R.id.information).setOnClickListener(this);
		mDot=v.findViewById(R.id.dot);
		mCoupon=v.findViewById(R.id.coup_dot);
		// Loads the stored head image address into mHeadIV with the display options held in
		// BitmapC.image.
		ImageLoader.getInstance().displayImage(ShareUserData.getUserHead(getActivity()), mHeadIV,BitmapC.image);
		mNameTV.setText(ShareUserData.getUserName(getActivity()));
		mPhoneTV.setText(ShareUserData.getUserPhone(getActivity()));
		// The dots are set only once here; a later change in stored state shows only after
		// updateAppDot or updateCouponDot is called again.
		updateAppDot();
		updateCouponDot();
		return v;
	}
	@SuppressWarnings("deprecation")
	private void modify(){
		// The popup sizes itself to its content. It gets a background drawable and is made
		// focusable and outside-touchable, so a touch outside it or the back key can close it.
		final PopupWindow pop = new PopupWindow(mContext);
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The no-argument BitmapDrawable constructor is deprecated, which is why the method
		// suppresses that warning.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindows_call, null);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		//取消
		parent.setOnClickListener(new View.OnClickListener() {//控制窗体外的事件
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL starts the call at once, unlike the ACTION_DIAL used in onClick, and
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:10086"));
				startActivity(intent);
				pop.dismiss();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// mNameTV only lends its window token, so this works only after onCreateView has run and
		// the view is attached.
		pop.showAtLocation(mNameTV, Gravity.CENTER, 0, 0);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, which must be one of the rows registered in
		// onCreateView.
		int id = v.getId();
		if(id==R.id.order){
			OrderActivity.start(getActivity());
		}else if(id==R.id.call_phone){
			String number = "400-000-0000";
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ number));
			// FLAG_ACTIVITY_NEW_TASK opens the dialer in its own task; ACTION_DIAL only pre-fills
			// the number and needs no call permission.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else if(id==R.id.bond){
			BondActivity.start(getActivity());
		}else if(id==R.id.message){
		}else if(id==R.id.system){
			SystemActivity.start(getActivity());
		}else if(id==R.id.information){
			WebActivity.start(getActivity(), "http://www.baidu.com");
		}else if(id==R.id.personal){
			
			PersonalInformationActivity.start(getActivity());
		}
	}
	public void updateHead(){
		if(getActivity()!=null){
			ImageLoader.getInstance().displayImage(ShareUserData.getUserHead(getActivity()), mHeadIV,BitmapC.image);
		}
	}
	public void updateName(){
		if(getActivity()!=null){
			mNameTV.setText(ShareUserData.getUserName(getActivity()));
		}
	}
	public void updateAppDot(){
		if(getActivity()!=null){
			// True shows the update dot; false uses GONE, so the dot also gives up its layout
			// space.
			boolean hasUpdate=SharedUtil.parseResponse(getActivity());
			if(hasUpdate){
				mDot.setVisibility(View.VISIBLE);
			}else{
				mDot.setVisibility(View.GONE);
			}
		}
	}
	public void updateCouponDot(){
		if(getActivity()!=null){
			// The badge shows only while the stored COUPON flag is true.
			boolean hasCoupon=SharedUtil.getBooleanValue(getActivity(), SharedUtil.COUPON);
			if(hasCoupon){
				mCoupon.setVisibility(View.VISIBLE);
			}else{
				mCoupon.setVisibility(View.GONE);
			}
		}
	}
}
