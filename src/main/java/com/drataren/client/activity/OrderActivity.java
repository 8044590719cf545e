/*
 * Shows the user's orders on four ViewPager pages, one per order state, with four tab labels above
 * them and an underline image beneath. Tapping a tab sets the page; the page-change listener then
 * slides the underline from the previous tab's offset to the new one, tracking its position in
 * currIndex. A receiver registered in onCreate and unregistered in onDestroy listens for order
 * updates and asks two of the fragments to refresh the given order.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.fragment.AllOrderFragment;
import com.drataren.client.fragment.FinishOrderFragment;
import com.drataren.client.fragment.WaitForReceiveOrderFragment;
import com.drataren.client.fragment.WaitForSureOrderFragment;
import com.drataren.client.util.BroadCastTransit;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager mNewlistVP;
    private TextView mAllTV, mWaitForReceiveTV, mWaitForSureTV, mFinishTV;
    private ImageView mBottomIV;
    private AllOrderFragment mAllOrderFG;
    private WaitForReceiveOrderFragment mWaitForReceiveOrderFG;
    private WaitForSureOrderFragment mWaitForSureOrderFG;
    private FinishOrderFragment mFinishOrderFG;
    private CollectItemListAdapter mNewListAdapter;
    /**
     * Underline offsets of tabs 1, 2 and 3 measured from the first tab, computed once in onCreate
     * from the screen width.
     */
    private int mPosOne, mPosTwo, mPosThree;
    /**
     * Page the underline currently rests on; each slide starts from this page's offset.
     */
    private int currIndex = 0;
    private OrderBroadcast mOrderBroadcast;

    public static void start(Activity activity) {
        if(activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, OrderActivity.class);
            activity.startActivity(intent);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        TextView titleTV = (TextView) findViewById(R.id.title_tv);
        titleTV.setText(R.string.str_order);
        
        mNewlistVP = (ViewPager)findViewById(R.id.newlist_vp);
        mNewlistVP.setOnPageChangeListener(new MyOnPageChangeListener());
		mAllTV = (TextView)findViewById(R.id.all_tv);
		mAllTV.setOnClickListener(this);
		mWaitForReceiveTV = (TextView)findViewById(R.id.wait_for_receive_tv);
		mWaitForReceiveTV.setOnClickListener(this);
		mWaitForSureTV = (TextView)findViewById(R.id.wait_for_sure_tv);
		mWaitForSureTV.setOnClickListener(this);
		mFinishTV = (TextView)findViewById(R.id.finish_tv);
		mFinishTV.setOnClickListener(this);
		mBottomIV = (ImageView)findViewById(R.id.bottom_line_iv);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        
        mAllOrderFG = AllOrderFragment.createNewsFragment();
        mWaitForReceiveOrderFG = WaitForReceiveOrderFragment.createNewsFragment();
        mWaitForSureOrderFG = WaitForSureOrderFragment.createNewsFragment();
        mFinishOrderFG = FinishOrderFragment.createNewsFragment();
        
        // Example: a 1080 px screen gives 270, 540 and 810. At 1081 px the quarter truncates to
        // 270, giving 540 and 811, so the last offset is taken from the right edge rather than as
        // three quarters.
        mPosOne = (int) (screenW / 4.0F);
		mPosTwo = mPosOne * 2;
		mPosThree = screenW - mPosOne;
        
        // Page order is all, wait-for-sure, wait-for-receive, finish, matching the page indices
        // onClick assigns to the tab ids, not the order the fields are declared in.
        mNewListAdapter = new CollectItemListAdapter(getSupportFragmentManager(),mAllOrderFG,mWaitForSureOrderFG,
                                                        mWaitForReceiveOrderFG,mFinishOrderFG);
        mNewlistVP.setAdapter(mNewListAdapter);
        
        mOrderBroadcast = new OrderBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastTransit.UPDATE_ORDER);
        // Stays registered until onDestroy, so updates reach the fragments even while the activity
        // is in the background.
        registerReceiver(mOrderBroadcast, filter);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mOrderBroadcast != null) {
            unregisterReceiver(mOrderBroadcast);
        }
    }

    @Override
    public void onViewClick(int vId, Object tag) {
        // Every view click routed here, whatever its id, broadcasts go-shopping and closes this
        // page.
        BroadCastTransit.sendGoShopping(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the page changes here; the underline moves when the ViewPager reports the new page
        // to MyOnPageChangeListener.
        int vId = v.getId();
        if (vId == R.id.all_tv) {
            mNewlistVP.setCurrentItem(0);
        } else if (vId == R.id.wait_for_sure_tv) {
            mNewlistVP.setCurrentItem(1);
        } else if (vId == R.id.wait_for_receive_tv) {
            mNewlistVP.setCurrentItem(2);
        } else if (vId == R.id.finish_tv) {
            mNewlistVP.setCurrentItem(3);
        }

    }

    private class CollectItemListAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments = new ArrayList<Fragment>();

        public CollectItemListAdapter(FragmentManager fm, Fragment newsFragment1,
                                        Fragment newsFragment2, Fragment newsFragment3,
                                        Fragment newsFragment4) {
            super(fm);
            mFragments.add(newsFragment1);
            mFragments.add(newsFragment2);
            mFragments.add(newsFragment3);
            mFragments.add(newsFragment4);
        }   

        /**
         * Returns the instances created in onCreate by position; no new fragment is built here.
         */
        public Fragment getItem(int arg0) {
            return mFragments.get(arg0);
        }

        public int getCount() {
            return mFragments.size();
        }

    }
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// The start offset follows currIndex and the end offset follows the new page, e.g.
			// moving from page 1 to 3 on a 1080 px screen slides from 270 to 810. Both are
			// measured from the image's laid-out place, because a TranslateAnimation does not move
			// the view itself.
			switch (arg0) {
			case 0:
				if(currIndex == 1){
					animation = new TranslateAnimation(mPosOne, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(mPosTwo, 0, 0, 0);
				} else if(currIndex == 3) {
					animation = new TranslateAnimation(mPosThree, 0, 0, 0);
				}
				break;
			case 1:
				if(currIndex == 0){
					animation = new TranslateAnimation(0, mPosOne, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(mPosTwo, mPosOne, 0, 0);
				} else if(currIndex == 3) {
					animation = new TranslateAnimation(mPosThree, mPosOne, 0, 0);
				}
			
				break;
			case 2:
				if(currIndex == 0){
					animation = new TranslateAnimation(0, mPosTwo, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(mPosOne, mPosTwo, 0, 0);
				} else if(currIndex == 3) {
					animation = new TranslateAnimation(mPosThree, mPosTwo, 0, 0);
				}
				break;
		    case 3:
		    	if(currIndex == 0){
					animation = new TranslateAnimation(0, mPosThree, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(mPosOne, mPosThree, 0, 0);
				} else if(currIndex == 2) {
					animation = new TranslateAnimation(mPosTwo, mPosThree, 0, 0);
				}
		    	break;
		    }
			// Updated before the animation starts so that the next selection begins where this one
			// ends.
			currIndex = arg0;
			// Fill-after keeps the image drawn at the end offset once the 300 ms slide is done;
			// without it the underline would snap back to the first tab.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mBottomIV.startAnimation(animation);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
    
    private class OrderBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The order id comes from the DATA extra and is null if the extra is absent; only the
            // all-orders and wait-for-sure fragments are refreshed, and each only if it has been
            // created.
            String orderId = intent.getStringExtra("DATA");
            if(OrderActivity.this.mAllOrderFG != null) {
                OrderActivity.this.mAllOrderFG.refresh(orderId);
            }
            if(OrderActivity.this.mWaitForSureOrderFG != null) {
                OrderActivity.this.mWaitForSureOrderFG.refresh(orderId);
            }
            
        }

    }
    
}
