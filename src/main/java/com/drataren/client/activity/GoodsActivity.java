/*
 * Shows one shop commodity's details and lets the user change how many of it are in that shop's
 * cart. onCreate reads the shop and commodity from the intent, asks WebHttpEngine for the
 * commodity info, and shows the cart count from the MyOrderData singleton. onSuccessResult then
 * hands the reply to init, which fills the text and builds the image pager. Count changes go
 * through the shared CarShop and are announced with BroadCastTransit, and a GOODS_CAST receiver
 * re-reads the count when it changes elsewhere. Adding an item also flies a copy of the current
 * picture toward the cart view on an overlay layer over the whole window.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopCommodityInfoData;
import com.drataren.client.data.ShopData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BitmapC;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.EditPop;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsActivity extends BaseWithBackActivity implements ResponseDataListeners, LoadViewHelper.OnReloadLisenter, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Request code used by startActivity when it opens this screen for a result.
     */
    public static final int REQUEST_GOOD = 1;
    /**
     * Intent extra key for the ShopCommodityData; the shop is passed under the separate key
     * SHOPDATA.
     */
    public static final String ID = "id";
    private LoadViewHelper mLoadViewHelper;
    private ScrollView mScrollSV;
    private TextView mDicountTV;
    private ViewPager viewPager;
    private RadioGroup mRg;
    private View head;
    /**
     * Holds one ImageView per picture URL, built in init; the pager adapter serves these same
     * instances, and doA reads the drawable of the one at postion.
     */
    private ArrayList<ImageView> pageview;
    private TextView mTitleTV, mPriceTV, mGoodInformationTV, mNumTV, mBtnTV;
    private ImageView mMinuIV, mAddIV;
    private Button mButton;
    private HttpRequest mHttpRequest;
    private ShopCommodityData mShopCommodityData;
    /**
     * Cart entry for mShopData, taken from MyOrderData or created there; every count change on
     * this screen goes through it.
     */
    private MyOrderData.CarShop mCarShop;
    private ShopData mShopData;
    private ShopCommodityInfoData mShopCommodityInfoData;
    /**
     * Cart view: a tap opens SubCarActivity, and its window position is the end point of the
     * add-to-cart animation.
     */
    private View subCar;

    /**
     * Full-window overlay made by createAnimLayout; it holds the flying image views.
     */
    private FrameLayout animation_viewGroup;
    private GoodsBroadcast mGoodsBroadcast;

    /**
     * Opens this screen for result REQUEST_GOOD, passing both objects as Serializable extras that
     * onCreate reads back under the same keys.
     */
    public static void startActivity(Activity activity, ShopData shopData, ShopCommodityData data) {
        Intent intent = new Intent();
        intent.setClass(activity, GoodsActivity.class);
        intent.putExtra(ID, data);
        intent.putExtra("SHOPDATA", shopData);
        activity.startActivityForResult(intent, REQUEST_GOOD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoyou_detail);
        setActivityTitle("商品详情");
        mShopData = (ShopData) getIntent().getSerializableExtra("SHOPDATA");
        mShopCommodityData = (ShopCommodityData) getIntent().getSerializableExtra(ID);
        mScrollSV = (ScrollView) findViewById(R.id.scrollSV);
        mLoadViewHelper = new LoadViewHelper(this, mScrollSV, this);
        mLoadViewHelper.showLoadLL();
        subCar = findViewById(R.id.subcar);
        subCar.setOnClickListener(this);
        mDicountTV = (TextView) findViewById(R.id.dicount);
        // Stays hidden until init learns whether the commodity has a discount.
        mDicountTV.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Screen width in pixels, used as both width and height so the picture area is square.
        mWidth = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth, mWidth);
        View dots = findViewById(R.id.dots);
        dots.setLayoutParams(lp);
        mRg = (RadioGroup) findViewById(R.id.rg);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnClickListener(this);
        mTitleTV = (TextView) findViewById(R.id.title);
        mPriceTV = (TextView) findViewById(R.id.price);
        mGoodInformationTV = (TextView) findViewById(R.id.goodInformtion);
        mMinuIV = (ImageView) findViewById(R.id.minu);
        mMinuIV.setOnClickListener(this);
        mAddIV = (ImageView) findViewById(R.id.add);
        mAddIV.setOnClickListener(this);
        mNumTV = (TextView) findViewById(R.id.num);
        mBtnTV = (TextView) findViewById(R.id.btn);
        mBtnTV.setOnClickListener(this);
        // Starts the info request; the reply arrives in onSuccessResult or onErrorResult, and the
        // loading view stays up until then.
        WebHttpEngine.getInstance().getCommodityInfo(this, mShopCommodityData.getCommodityId());
        // The cart is keyed by shop id. A missing entry is created so that every later count
        // change has a cart to work on.
        mCarShop = MyOrderData.getIntance().getMyShops().get(mShopData.getShopId());
        if (mCarShop == null) {
            mCarShop = MyOrderData.getIntance().create(mShopData);
        }
        // A commodity not yet in the cart shows a count of 0.
        MyOrderData.CarGoods carGoods = mCarShop.getCarGoods(mShopCommodityData.getCommodityId());
        if (carGoods == null) {
            mNumTV.setText(String.valueOf(0));
        } else {
            mNumTV.setText(String.valueOf(carGoods.getNum()));
        }
        // This one listener serves both the count view and the EditPop it is passed to. A tap on
        // num opens the editor with the current text, and a tap on ok carries the typed number in
        // the view's tag.
        mNumTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == R.id.num) {
                    String num = ((TextView) v).getText().toString();
                    EditPop pop = new EditPop(GoodsActivity.this, this, num);
                    pop.show();
                } else if (vId == R.id.ok) {
                    // The tag is parsed as an int and stored with setCarGoods. The entry is then
                    // read again, and a missing entry after the update shows as 0.
                    int num = Integer.parseInt(v.getTag().toString());
                    mCarShop.setCarGoods(mShopCommodityData, num);
                    MyOrderData.CarGoods carGoods = mCarShop.getCarGoods(mShopCommodityData.getCommodityId());
                    if (carGoods != null) {
                        mNumTV.setText(String.valueOf(carGoods.getNum()));
                    } else {
                        mNumTV.setText("0");
                    }
                    // Unlike the plus and minus buttons, a typed count sends both the cart and the
                    // shop broadcasts.
                    BroadCastTransit.sendCartCast(GoodsActivity.this);
                    BroadCastTransit.sendShopCast(GoodsActivity.this);
                }

            }
        });

        // The overlay and the receiver are set up once per creation, and onDestroy unregisters the
        // receiver.
        animation_viewGroup = createAnimLayout();
        mGoodsBroadcast = new GoodsBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastTransit.GOODS_CAST);
        registerReceiver(mGoodsBroadcast, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_SUBCAR is handled. RESULT_OK is passed on to this screen's caller before
        // closing, and result code 1 closes without setting a result.
        if ((requestCode == SubCarActivity.REQUEST_SUBCAR)
                && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == SubCarActivity.REQUEST_SUBCAR && resultCode == 1) {
            finish();
        }
    }

    /**
     * Runs only after a successful info reply, because every value it reads comes from
     * mShopCommodityInfoData.
     */
    private void init() {
        mTitleTV.setText(mShopCommodityInfoData.getName());
        mPriceTV.setText(CommUtil.getPrice(mShopCommodityInfoData.getPrice()));
        mGoodInformationTV.setText(Html.fromHtml(mShopCommodityInfoData.getContent()));
        List<String> urls = mShopCommodityInfoData.getImages();
        // Picture fallback: with no info images the commodity's big picture is used, and with
        // neither a single null URL is added so the pager still gets one page.
        if (urls.size() <= 0 && mShopCommodityData.getBigPicture() != null) {
            urls.add(mShopCommodityData.getBigPicture());
        }
        if (urls.size() <= 0) {
            urls.add(null);
        }
        if (mShopCommodityData.getDiscount() != null) {
            mDicountTV.setText(mShopCommodityData.getDiscount().getContent());
            mDicountTV.setVisibility(View.VISIBLE);
        } else {
            mDicountTV.setVisibility(View.GONE);
        }
        pageview = new ArrayList<>();
        // Dots in mRg are made only for two or more pictures. Three URLs give three pages and
        // three radio buttons with the first one checked; one URL gives one page and no dots.
        if (urls.size() > 1) {
            for (int i = 0; i < urls.size(); i++) {

                ImageView image = new ImageView(this);

                // With id 1, a tap on a page matches none of the named ids in onClick and reaches
                // its last branch, which opens the gallery.
                image.setId(1);
                image.setLayoutParams(new LinearLayout.LayoutParams(
                        mWidth, mWidth));
                ImageLoader.getInstance().displayImage(urls.get(i), image, BitmapC.image);
                image.setOnClickListener(this);
                pageview.add(image);
                RadioButton rb = new RadioButton(this);
                rb.setButtonDrawable(R.drawable.transparent);
                rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dot_square, 0, 0);
                rb.setPadding(8, 8, 8, 8);
                mRg.addView(rb);
            }
            RadioButton rb = (RadioButton) mRg.getChildAt(0);
            rb.setChecked(true);
        } else {
            for (int i = 0; i < urls.size(); i++) {
                ImageView image = new ImageView(this);

                image.setId(1);
                image.setLayoutParams(new LinearLayout.LayoutParams(
                        mWidth, mWidth));
                ImageLoader.getInstance().displayImage(urls.get(i), image, BitmapC.image);
                image.setOnClickListener(this);
                pageview.add(image);
            }
        }
        // The adapter is set only here, so the pager stays empty until init runs.
        viewPager.setAdapter(mPagerAdapter);
        mLoadViewHelper.showContent();
        // The ll container is made visible only once the content is filled in.
        findViewById(R.id.ll).setVisibility(View.VISIBLE);
    }


    @Override
    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
        // A null reply is ignored and leaves the loading view up. A reply that is not a success
        // shows the server's message as a toast.
        if (data != null) {
            BaseResponse response = (BaseResponse) data;
            if (response.isSuccess()) {
                mShopCommodityInfoData = (ShopCommodityInfoData) response.getData();
                init();
            } else {
                ToastUtil.showShortToast(getBaseContext(), response.getMessage());
            }
        }
    }

    @Override
    public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
        // Switches to the reload view, whose callback, onReload, repeats the info request.
        mLoadViewHelper.showReloadLL();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver is only created near the end of onCreate.
        if (mGoodsBroadcast != null) {
            unregisterReceiver(mGoodsBroadcast);
        }
    }

    @Override
    public void onViewClick(int vId, Object tag) {

    }

    @Override
    public void onReload() {
        WebHttpEngine.getInstance().getCommodityInfo(this, mShopCommodityData.getCommodityId());
    }

    @Override
    public void onClick(View v) {
        // Minus and plus change the cart and send only the shop broadcast; add and btn do the same
        // and also run the flying-image animation.
        int vId = v.getId();
        if (vId == R.id.minu) {
            // After minuCarGoods the entry may be gone, so a null re-read shows 0 instead of
            // reading a count.
            mCarShop.minuCarGoods(mShopCommodityData);
            MyOrderData.CarGoods carGoods = mCarShop.getCarGoods(mShopCommodityData.getCommodityId());
            if (carGoods != null) {
                mNumTV.setText(String.valueOf(mCarShop.getCarGoods(mShopCommodityData.getCommodityId()).getNum()));
                BroadCastTransit.sendShopCast(GoodsActivity.this);
            } else {
                mNumTV.setText("0");
                BroadCastTransit.sendShopCast(GoodsActivity.this);
            }
        } else if (vId == R.id.add) {
            // The re-read has no null check, so addCarGoods must leave an entry for this
            // commodity.
            mCarShop.addCarGoods(mShopCommodityData);
            mNumTV.setText(String.valueOf(mCarShop.getCarGoods(mShopCommodityData.getCommodityId())
                    .getNum()));
            BroadCastTransit.sendShopCast(GoodsActivity.this);
            doA();
        } else if (vId == R.id.subcar) {
            // Opens this shop's cart; its result comes back in onActivityResult.
            SubCarActivity.start(this, mShopData);
        } else if (vId == R.id.btn) {
            mCarShop.addCarGoods(mShopCommodityData);
            mNumTV.setText(String.valueOf(mCarShop.getCarGoods(mShopCommodityData.getCommodityId())
                    .getNum()));
            BroadCastTransit.sendShopCast(GoodsActivity.this);
            doA();
        } else {
            // Any other view, such as a page image or the pager, opens the gallery at the selected
            // page.
            PhotoGalleryActivity.startActivity(this, mShopCommodityInfoData, postion);
        }
    }

    /**
     * Starts the animation at the pager's window position, using the drawable of the page that is
     * selected.
     */
    private void doA() {
        int[] start_location = new int[2];
        viewPager.getLocationInWindow(start_location);
        Drawable drawable = pageview.get(postion).getDrawable();
        doAnim(drawable, start_location);
    }

    /**
     * Serves the prebuilt pageview images directly. Each view is its own key object, so
     * isViewFromObject is an identity check.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return pageview.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        // Removes the view from the pager without discarding it, so instantiateItem can add the
        // same instance back later.
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageview.get(position));

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageview.get(position));
            return pageview.get(position);
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Screen width in pixels, set in onCreate before any use.
     */
    int mWidth;
    /**
     * Index of the selected page, read by doA and the gallery. It starts at 0 because the first
     * page is shown without an onPageSelected call.
     */
    private int postion = 0;

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the dot at the same index in mRg checked.
        postion = arg0;
        ((RadioButton) (mRg.getChildAt(postion))).setChecked(true);
    }

    /**
     * Length in milliseconds of every part of the add-to-cart animation.
     */
    private int AnimationDuration = 1000;

    /**
     * Adds a copy of the picture to the overlay at the start point and animates it toward the
     * cart. Over AnimationDuration it shrinks from 0.8 to 0, turns 90 degrees and moves, at 60%
     * alpha.
     */
    private void setAnim(Drawable drawable, int[] start_location) {
        Animation mScaleAnimation = new ScaleAnimation(0.8f, 0, 0.8f, 0, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
        mScaleAnimation.setDuration(AnimationDuration);
        mScaleAnimation.setFillAfter(true);
        ImageView iview = new ImageView(this);
        iview.setImageDrawable(drawable);
        final View view = addViewToAnimLayout(animation_viewGroup, iview, start_location);
        ViewHelper.setAlpha(view, 0.6f);
        final int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
        subCar.getLocationInWindow(end_location);// subCar是那个购物车
        int endX = end_location[0];
        // endX is the cart's window X as it is, while endY subtracts the start Y. With start (0,
        // 200) and cart (600, 1500), the move is 600 right and 1300 down.
        int endY = end_location[1] - start_location[1];
        Animation mTranslateAnimation = new TranslateAnimation(
                0,
                endX, 0, endY);
        Animation mRotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(AnimationDuration);
        mTranslateAnimation.setDuration(AnimationDuration);
        // true makes the three animations share one interpolator, and fillAfter keeps the view at
        // its end state instead of snapping back.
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
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks the overlay as holding finished views that the next doAnim will clear.
                isClean = true;
            }
        });
        view.startAnimation(mAnimationSet);
    }

    /**
     * Set when an animation ends; it tells doAnim to empty the overlay before starting the next
     * one.
     */
    private boolean isClean = false;

    /**
     * Until an animation has ended, a new one is added alongside the existing views. Once isClean
     * is set, all overlay views are removed first. The finally block sets the flag back to true,
     * so the following call also clears the overlay.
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
            } finally {
                isClean = true;
            }
        }
    }

    /**
     * Converts dp to pixels, adding 0.5 before the cast to round to the nearest pixel; 10dp at
     * density 1.5 gives 15.5, which becomes 15.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * @param vg       动画运行的层 这里是frameLayout
     * @param view     要运行动画的View
     * @param location 动画的起始位置
     * @return
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // Places the view at window coordinates through margins inside the full-window
        // FrameLayout, at the same square mWidth size as a pager page.
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                mWidth, mWidth);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * @return 创建一个动画层
     */
    private FrameLayout createAnimLayout() {
        // Adding the layer to the decor view makes it span the whole window, so coordinates from
        // getLocationInWindow can be used directly as margins.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    private class GoodsBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks the shop's entry up again instead of reusing mCarShop, creating it if missing,
            // then shows the current count or 0.
            mCarShop = MyOrderData.getIntance().getMyShops().get(mShopData.getShopId());
            if (mCarShop == null) {
                mCarShop = MyOrderData.getIntance().create(mShopData);
            }
            MyOrderData.CarGoods carGoods = mCarShop.getCarGoods(mShopCommodityData.getCommodityId());
            if (carGoods == null) {
                mNumTV.setText(String.valueOf(0));
            } else {
                mNumTV.setText(String.valueOf(carGoods.getNum()));
            }
        }
    }
}
