/*
 * Shows one shop's goods as a category list, a horizontal brand strip and a paged pull-to-refresh
 * goods list, all filtered by the type and sub-type in mTempType plus brandId. Picking a category,
 * a brand or a returned brand updates these filters and calls mHelpListRefreshAndMore.init(), and
 * the helper's callbacks onRefreshHead and onRefreshLastItemVisible fetch pages by shop, brand,
 * type and sub-type. Cart state comes from this shop's MyOrderData entry, which a broadcast
 * receiver re-reads on each cart change to redraw rows and the price title. Goods taps play a
 * fly-to-cart animation on an overlay added to the window's decor view. A shop notice is fetched
 * once at creation and shown as a marquee when its status is 1.
 */
package com.drataren.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alex.log.ALog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.view.ViewHelper;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.adapter.BrandAdapter;
import com.drataren.client.adapter.GoodTypeAdapter;
import com.drataren.client.adapter.GoodsAdapter;
import com.drataren.client.adapter.SubTypeAdapter;
import com.drataren.client.data.GetShopCallData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopCommodityBandData;
import com.drataren.client.data.ShopCommodityBandListData;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopCommodityListData;
import com.drataren.client.data.ShopCommodityTypeData;
import com.drataren.client.data.ShopData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.HelpListRefreshAndMore2;
import com.drataren.client.view.Hint3Pop;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.MarqueeTextView;
import com.drataren.client.view.ToastUtil;
import com.drataren.client.view.TypePop;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, refresh, reload, item-click and scroll listener, so the buttons
 * and lists in the layout route into the methods below.
 */
public class ShopActivity extends BaseWithBackActivity implements View.OnClickListener, HelpListRefreshAndMore2.OnRefreshListener,
		LoadViewHelper.OnReloadLisenter, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private PullToRefreshListView mPullToRefreshListView;
	private GoodsAdapter mAdapter;
	private LoadViewHelper mLoadViewHelper;
	private ShopGoodsBroadcast mShopGoodsBroadcast;
	private List<ShopCommodityData> mListData;
	private ShopData mShopData;
	/**
	 * This shop's cart entry; it is replaced on each SHOP_CAST broadcast and handed again to the
	 * goods adapter.
	 */
	private MyOrderData.CarShop mCarShop;
	private View mBtn;
	private TextView mTitleVT;
	private TextView mPrice;
	private ImageView mRightIV;
	private ImageView image;
	/**
	 * Set true when a category is picked and false when a brand is picked.
	 */
	private boolean isType;
	private BrandAdapter brandAdapter;
	public static final int REQUEST_SHOP = 3;
	/**
	 * Current category filter: it starts as the shop's first type and that type's first sub-type,
	 * and is sent with every goods and brand request and passed to AllBandActivity.
	 */
	private TypePop.TempType mTempType = new TypePop.TempType();
	/**
	 * Duration in ms shared by the scale, rotate and move parts of the fly-to-cart animation.
	 */
	private int AnimationDuration = 1000;
	/**
	 * Full-window transparent overlay that holds the flying images above all content.
	 */
	private FrameLayout animation_viewGroup;
	/**
	 * True once an animation has ended and its image still sits in the overlay; doAnim then
	 * empties the overlay before adding a new image.
	 */
	private boolean isClean = false;
	/**
	 * Message 0 empties the overlay and resets isClean, swallowing any removal error; other codes
	 * are ignored.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					animation_viewGroup.removeAllViews();
				} catch (Exception e) {
				}
				isClean = false;
				break;
			default:
				break;
			}
		};
	};
	private HelpListRefreshAndMore2 mHelpListRefreshAndMore;
	private HttpRequest mHttpRequest;
	/**
	 * brandId is the brand filter sent with each goods request; a category pick resets it to 0.
	 */
	private int typeId=0;
	private int brandId=0,brandPos=0;

	/**
	 * Passes the shop as a serializable extra under "Data", which onCreate reads back; a null
	 * context does nothing.
	 */
	public static void start(Context activity, ShopData shopData) {
		if (activity != null) {
			Intent intent = new Intent();
			intent.setClass(activity, ShopActivity.class);
			intent.putExtra("Data", shopData);
			activity.startActivity(intent);
		}
	}
	/**
	 * Back-to-top button, hidden at start and shown by onScroll once the list has scrolled far
	 * enough.
	 */
	private ImageView gettotop;
	protected void onResume() {
		super.onResume();
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);

		TextView titleView = (TextView) findViewById(R.id.title_tv);
		findViewById(R.id.search).setOnClickListener(this);
		image=(ImageView) findViewById(R.id.image);
		image.setOnClickListener(this);

		// The shop must be present, since the title, cart entry, filters and every request below
		// read it.
		mShopData = (ShopData) getIntent().getSerializableExtra("Data");
		titleView.setText(mShopData.getName());
		mTitleVT = (TextView) findViewById(R.id.title);
		mBtn = findViewById(R.id.btn);
		gettotop=(ImageView) findViewById(R.id.gettotop);
		gettotop.setOnClickListener(this);
		gettotop.setVisibility(View.GONE);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnLongClickListener(null);//禁止长按弹出对话框
		mPullToRefreshListView.setOnScrollListener(this);
		ListView list = mPullToRefreshListView.getRefreshableView();
		// Fetches this shop's cart entry from MyOrderData; the goods adapter reads cart quantities
		// from it.
		mCarShop = MyOrderData.getIntance().create(mShopData);
		mAdapter = new GoodsAdapter(this, mCarShop);
		// The adapter reports the tapped goods image and its start position, which doAnim turns
		// into the fly-to-cart effect.
		mAdapter.SetOnSetHolderClickListener(new GoodsAdapter.HolderClickListener() {
			@Override
			public void onHolderClick(Drawable drawable, int[] start_location) {
				doAnim(drawable, start_location);
			}
		});
		// The default filter is the first type and its first sub-type; a type with no sub-types
		// leaves the sub-type at the TempType default. This must run before setBrand and init,
		// which both read mTempType.
		if (mShopData.getCommodityTypes().size() > 0) {
			ShopCommodityTypeData typeData = mShopData.getCommodityTypes().get(0);
			mTempType.setmShopCommodityTypeData(typeData);
			if (typeData.getSubShopCommodityType().size() > 0) {
				mTempType.setmSubShopCommodityType(typeData.getSubShopCommodityType().get(0));
			}
		}
		TextView btnBrandMore = (TextView) findViewById(R.id.btn_brand_more);
		btnBrandMore.setOnClickListener(this);
		types.addAll(mShopData.getCommodityTypes());
		ListView listview=(ListView) findViewById(R.id.listView1);
		adapter = new GoodTypeAdapter(this);
		adapter.setmListener(this);
		adapter.setData(mShopData.getCommodityTypes());
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(this);
		list.setAdapter(mAdapter);

		// Loads the brand strip for the default type.
		setBrand();

		mPullToRefreshListView.setOnItemClickListener(this);
		// Created before init so the refresh callbacks have a list to fill.
		mListData = new ArrayList<ShopCommodityData>();

		// The helper owns the list's head and tail refresh state; setRefreshLister(this) routes
		// those refreshes to this activity and init() starts the first load.
		mHelpListRefreshAndMore = new HelpListRefreshAndMore2(this, mPullToRefreshListView);
		mLoadViewHelper = new LoadViewHelper(this, mPullToRefreshListView, this);
		mHelpListRefreshAndMore.setEmptyView(findViewById(R.id.empty), R.string.str_no_goods);
		mHelpListRefreshAndMore.setRefreshLister(this);
		
		mHelpListRefreshAndMore.init();
		mShopGoodsBroadcast = new ShopGoodsBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadCastTransit.SHOP_CAST);
		filter.addAction(BroadCastTransit.UPDATE_DOT);
		// Registered here and unregistered in onDestroy. SHOP_CAST refreshes the cart state;
		// UPDATE_DOT updates the message dot.
		registerReceiver(mShopGoodsBroadcast, filter);

		mPrice = (TextView) findViewById(R.id.price);
		updateTitle();
		// Built after setContentView so the decor view exists to host the overlay.
		animation_viewGroup = createAnimLayout();

		getShopCall();
	}
	/**
	 * Fetches the shop notice for this shop and user; status 1 shows its HTML content as a
	 * scrolling marquee with 16 px padding, and a tap opens Hint3Pop with the title and content.
	 * Any other status collapses the marquee to zero text size and padding. Exceptions and request
	 * errors are ignored, so the banner stays as laid out.
	 */
	private void getShopCall(){
		WebHttpEngine.getInstance().getShopCall(new ResponseDataListeners(){

			@Override
			public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
				try {
					if (data != null) {
						final BaseResponse response = (BaseResponse) data;
						if (response.isSuccess()) {
							final GetShopCallData gsData= (GetShopCallData) response.getData();
							final MarqueeTextView  marquee = (MarqueeTextView) findViewById(R.id.marquee);
									if (gsData.getStatus()==1){
										marquee.setTextSize(14);
										marquee.setText(Html.fromHtml(gsData.getContent()));
										marquee.setPadding(16,16,16,16);
										marquee.startMarquee();

										marquee.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Hint3Pop hintPop=new Hint3Pop(ShopActivity.this,null,gsData.getTitle(),gsData.getContent(),null);
												hintPop.show();
											}
										});
									}else {
										marquee.setPadding(0,0,0,0);
										marquee.setTextSize(0);
									}

						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {

			}
		},mShopData.getShopId(), ShareUserData.getUserId(this));
	}

	/**
	 * Converts dp to pixels, rounding to nearest: 90 dp at density 2.0 gives 90*2+0.5 = 180.5, cut
	 * to 180; at density 1.5 it gives 135.5, cut to 135.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Places the view in the overlay as a 90 dp square whose top-left corner sits at location's x
	 * and y, applied as left and top margins.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(this, 90), dip2px(this, 90));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * When an earlier image is still left in the overlay, it is removed first; the finally block
	 * sets isClean back to true, so the next tap clears the overlay again.
	 */
	private void doAnim(Drawable drawable, int[] start_location) {
		if (!isClean) {
			setAnim(drawable, start_location);
		} else {
			try {
				animation_viewGroup.removeAllViews();
				isClean = false;
				setAnim(drawable, start_location);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				isClean = true;
			}
		}
	}

	/**
	 * Builds the fly-to-cart effect: a copy of the tapped goods image shrinks from 1.5x to nothing
	 * about a pivot at 10% of its size, turns 90 degrees and slides toward the cart title, all
	 * over AnimationDuration ms. Fill-after keeps each finished image at its end state, and its end
	 * sets isClean, so the overlay is emptied before the next image.
	 */
	private void setAnim(Drawable drawable, int[] start_location) {
		Animation mScaleAnimation = new ScaleAnimation(1.5f, 0.0f, 1.5f, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF,
				0.1f);
		mScaleAnimation.setDuration(AnimationDuration);
		mScaleAnimation.setFillAfter(true);
		ImageView iview = new ImageView(this);
		iview.setImageDrawable(drawable);
		final View view = addViewToAnimLayout(animation_viewGroup, iview, start_location);
		// Makes the flying copy 60% opaque.
		com.nineoldandroids.view.ViewHelper.setAlpha(view, 0.6f);
		int[] end_location = new int[2];
		mTitleVT.getLocationInWindow(end_location);

		// TranslateAnimation takes offsets from the view's own start, so endX moves it right by
		// the title's x plus 100 px, and endY lifts it by the gap between title and start: a title
		// at y 80 and a start at y 600 give endY = -520, 520 px up.
		int endX = end_location[0] + 100;
		int endY = end_location[1] - start_location[1];
		Animation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);
		// Rotation pivots on the image's centre, while the scale pivots near its top-left corner.
		Animation mRotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setDuration(AnimationDuration);
		mTranslateAnimation.setDuration(AnimationDuration);

		// 同时执行,组合
		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(mRotateAnimation);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);

		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isClean = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(mAnimationSet);
	}

	/**
	 * Adds a MATCH_PARENT transparent FrameLayout to the decor view, so flying images draw above
	 * the whole screen; it stays attached for the activity's life.
	 */
	private FrameLayout createAnimLayout() {
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Formats the total price through CommUtil.getPrice and the item count from the cart entry
	 * into the str_shop_title string.
	 */
	public void updateTitle() {
		int allPrice = mCarShop.getShopAllPrice();
		int num = mCarShop.getShopAllNum();
		mShopData.getConditionPrice();
		String title = getResources().getString(R.string.str_shop_title, CommUtil.getPrice(allPrice), num);
		mTitleVT.setText(title);

	}

	/**
	 * Announces the cart through BroadCastTransit.sendCartCast, then unregisters the receiver
	 * added in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadCastTransit.sendCartCast(this);
		if (mShopGoodsBroadcast != null) {
			unregisterReceiver(mShopGoodsBroadcast);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 returns the brand picked from the full list under "DATA". The strip is
		// then synced by brand id; if no item matches, none stays selected. REQUEST_SUBCAR and
		// REQUEST_GOOD close this screen on success. Code 10 hides the keyboard whatever the result.
		if (resultCode == RESULT_OK && requestCode == 2) {
			ShopCommodityBandData band = (ShopCommodityBandData) data.getSerializableExtra("DATA");
			brandId=band.getBrandId();
            LinearLayout hsll = (LinearLayout) findViewById(R.id.hsll);
            for (int i = 0; i <hsll.getChildCount() ; i++) {
				View v=hsll.getChildAt(i);
				// Every strip child carries its ShopCommodityBandData tag from setBrand, which
				// this cast relies on.
				ShopCommodityBandData bd= (ShopCommodityBandData) v.getTag();
				if (brandId==bd.getBrandId()){
					v.setSelected(true);
				}else {
					v.setSelected(false);
				}
			}
			isType=false;
			// Reloads goods for the returned brand under the current type.
			mHelpListRefreshAndMore.init();
		} else if (resultCode == RESULT_OK && requestCode == GoodsActivity.REQUEST_GOOD) {
			finish();
		} else if (resultCode == RESULT_OK && requestCode == SubCarActivity.REQUEST_SUBCAR) {
			finish();
		} else if (requestCode == 10) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mTitleVT.getWindowToken(), 0);
		}
	}

	/**
	 * Closes the screen directly instead of using the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onViewClick(int vId, Object tag) {
		if (vId == R.id.btn) {
			SubCarActivity.start(this, mShopData);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(v.getId()==R.id.search){
			SearchActivity.start(this, mShopData);
		}else if (vId == R.id.image) {
			com.appkefu.demo2.activity.MainActivity.start(this, mShopData.getName());
		} else if (vId == R.id.type) {
			showType();
		}else if (vId == R.id.gettotop) {
			// Jumping to row 0 also scrolls the button's trigger point away, so onScroll hides it
			// again.
			mPullToRefreshListView.getRefreshableView().setSelection(0);
		}else if (vId == R.id.btn_brand_more) {
			// Opens the full brand list for the current type; its choice comes back as request
			// code 2.
			AllBandActivity.start(this, mShopData, mTempType);
		}
	}

	/**
	 * Category list adapter; setPos marks the chosen row.
	 */
	private GoodTypeAdapter adapter;
	@Override
	public void onRefreshLastItemVisible(int curPage, int pageSize) {
		WebHttpEngine.getInstance().getShopCommodityByBrand(new ResponseDataListeners() {

			@Override
			public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
				// Only responses tagged with request id GETSHOPCOMMODITYBYBRAND are handled.
				if (requestId == WebHttpEngine.GETSHOPCOMMODITYBYBRAND) {
					if (data != null) {
						BaseResponse response = (BaseResponse) data;
						if (response.isSuccess()) {
							ShopCommodityListData order = (ShopCommodityListData) response.getData();
							mListData.addAll(order.getCommoditys());
							mAdapter.add(mListData);
							if (!order.isLastPage()) {
								mHelpListRefreshAndMore.completeRefreshLastItem(mAdapter.getCount() + 1);
							} else {
								mHelpListRefreshAndMore.completeRefreshLastItem(0);
							}
						} else {
							ToastUtil.showShortToast(getBaseContext(), response.getMessage());
						}
					}
				}
			}

			@Override
			public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
				// A failed request lets the helper reset its load-more state.
				mHelpListRefreshAndMore.errorRefreshLastItem();
			}
		}, mShopData.getShopId(), brandId, curPage, pageSize, mTempType.getmShopCommodityTypeData().getTypeId(), mTempType
				.getmSubShopCommodityType().getSubTypeId(), ShareUserData.getUserId(this));
	}

	@Override
	public void onRefreshHead(boolean isManual, int curPage, int pageSize) {
		WebHttpEngine.getInstance().getShopCommodityByBrand(new ResponseDataListeners() {

					@Override
					public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
						if (requestId == WebHttpEngine.GETSHOPCOMMODITYBYBRAND && data != null) {
							BaseResponse response = (BaseResponse) data;
							if (response.isSuccess()) {
								ShopCommodityListData order = (ShopCommodityListData) response.getData();
								mListData.clear();
								mListData.addAll(order.getCommoditys());
								mAdapter.add(mListData);
								mLoadViewHelper.showContent();
								if (mListData.size() > 0) {
									mPullToRefreshListView.getRefreshableView().setSelection(0);
								}
								if (!order.isLastPage()) {
									mHelpListRefreshAndMore.completeRefreshHead(mAdapter.getCount() + 1);
								} else {
									mHelpListRefreshAndMore.completeRefreshHead(0);
								}
							} else if (response.getCode() == 5) {
								mListData.clear();
								mAdapter.add(mListData);
								mLoadViewHelper.showContent();
							} else {
								mLoadViewHelper.showReloadLL();
								ToastUtil.showShortToast(getBaseContext(), response.getMessage());
							}
						}
					}

					@Override
					public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {

						mLoadViewHelper.showReloadLL();
					}
				}, mShopData.getShopId(), brandId, curPage, pageSize, mTempType
				.getmShopCommodityTypeData().getTypeId(), mTempType.getmSubShopCommodityType().getSubTypeId(), ShareUserData.getUserId(this));
	}

	/**
	 * The reload panel's retry restarts the listing from the helper.
	 */
	@Override
	public void onReload() {
		mHelpListRefreshAndMore.init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.gridView1) {

		} else if (parent.getId() == R.id.brand_gv) {

		} else if (parent.getId() == R.id.pull_refresh_list) {

			// A goods row opens GoodsActivity; its OK result closes this screen.
			ShopCommodityData data = (ShopCommodityData) parent.getItemAtPosition(position);
			 GoodsActivity.startActivity(this, mShopData, data);
		}else if (parent.getId() ==R.id.listView1 ) {
			// A category pick stores its position and sets type and sub-type from the row, then
			// resets brandId to 0, empties brands and reloads goods before rebuilding the brand
			// strip for the new type.
			SubTypeAdapter.ShopCommodityTypeAndLevel sctal=(SubTypeAdapter.ShopCommodityTypeAndLevel) parent.getItemAtPosition(position);
			mTempType.dubTypePos=position;
			mTempType.setmShopCommodityTypeData(sctal.getmShopCommodityTypeData());
			mTempType.setmSubShopCommodityType(sctal.getmSubShopCommodityType());
			adapter.setPos(position);
			ShopCommodityBandData sbD=new ShopCommodityBandData();
			sbD.setBrandId(0);
			sbD.setName("全部品牌");
			brandPos=0;
			// setBrand appends to brands, so it must be emptied before the strip is rebuilt.
			brands.clear();
			brandId=0;
			isType=true;
			mHelpListRefreshAndMore.init();
			setBrand();
		}else if (parent.getId() == R.id.grid) {
			// The tapped grid brand is marked first; id -1 opens the full brand list instead of
			// filtering.
			brandPos = position;
			BrandAdapter adapter=(BrandAdapter) parent.getAdapter();
			adapter.setSelectP(position);
			ShopCommodityBandData band = (ShopCommodityBandData) parent.getItemAtPosition(position);
			if (band.getBrandId() == -1) {
				AllBandActivity.start(this, mShopData, mTempType);
			} else {
				brandId = band.getBrandId();
				isType=false;
				mHelpListRefreshAndMore.init();
			}
		}
	}

	private List<ShopCommodityTypeData> types = new ArrayList<ShopCommodityTypeData>();
	/**
	 * Source of the brand strip; setBrand only appends, so callers clear it when the type changes.
	 */
	private List<ShopCommodityBandData> brands = new ArrayList<ShopCommodityBandData>();

	/**
	 * Shows a progress dialog, fetches brands for the shop, type and sub-type, and rebuilds the
	 * strip with one fixed-width TextView per brand. The first view starts selected; a tap
	 * deselects every child, selects the tapped one, takes its brand id and reloads goods.
	 * Failures show the server message or a network-error toast.
	 */
	private void setBrand() {
		showProgress("");
		WebHttpEngine.getInstance().getShopCommodityBrand(new ResponseDataListeners() {

			@Override
			public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
				dismissProgress();
				if (data != null) {
					BaseResponse response = (BaseResponse) data;
					if (response.isSuccess()) {
						ShopCommodityBandListData order = (ShopCommodityBandListData) response.getData();
						brands.size();
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						float density = dm.density;
						// Each brand cell is 80 dp wide: at density 3.0 that is 240 px.
						final int length=(int)(80*dm.density);
						brands.addAll(order.getCommodityBands());
						((HorizontalScrollView)findViewById(R.id.hsv)).setScrollX(0);
						final LinearLayout hsll = (LinearLayout) findViewById(R.id.hsll);
						hsll.removeAllViews();
						for (int i=0; i<brands.size();i++) {
							ShopCommodityBandData scb=brands.get(i);
							TextView title=new TextView(ShopActivity.this);
							title.setText(brands.get(i).getName());
							title.setLayoutParams(new ViewGroup.LayoutParams(length,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							title.setGravity(Gravity.CENTER);
							title.setSingleLine();
							title.setTextSize(14);
							title.setPadding(0, 10, 0, 10);
							title.setTextColor(0xff666666);
							title.setBackgroundResource(R.drawable.h_item_background);
							if (i==0){
								title.setSelected(true);
							}
							// The tag holds the brand so the click handler and onActivityResult
							// can read its id.
							title.setTag(scb);
							title.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									for (int i = 0; i <hsll.getChildCount() ; i++) {
										hsll.getChildAt(i).setSelected(false);
									}
									v.setSelected(true);
									brandId=((ShopCommodityBandData)v.getTag()).getBrandId();
									isType=false;
									mHelpListRefreshAndMore.init();
								}
							});
							hsll.addView(title);
						}
					} else {

						ToastUtil.showShortToast(getBaseContext(), response.getMessage());
					}
				}
			}

			@Override
			public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
				dismissProgress();
				ToastUtil.showShortToast(getBaseContext(), R.string.msg_input_net_error);
			}
		}, mShopData.getShopId(), mTempType.getmShopCommodityTypeData().getTypeId(),mTempType.getmSubShopCommodityType().getSubTypeId());
	}

	private void showBrand() {
	}

	private void showType() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ALog.e("visibleItemCount:" + firstVisibleItem);
		if (firstVisibleItem >= 8) {
			gettotop.setVisibility(View.VISIBLE);
		} else {
			gettotop.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private class ShopGoodsBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A cart change takes this shop's cart entry again (created when emptied) and redraws
			// the goods rows and the price title from it.
			if (BroadCastTransit.SHOP_CAST.equals(action)) {
				mCarShop = MyOrderData.getIntance().create(mShopData);
				mAdapter.setCarShop(mCarShop);
				mAdapter.notifyDataSetChanged();
				updateTitle();
			}else if (BroadCastTransit.UPDATE_DOT.equals(action)) {
				// The image's selected state mirrors whether ShareUserData reports a waiting
				// message.
				if (ShareUserData.hasMessage(ShopActivity.this)){
					image.setSelected(true);
				}else {
					image.setSelected(false);
				}

			}
		}
	}
}
