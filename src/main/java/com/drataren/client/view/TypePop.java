/*
 * Two-level category picker shown as a drop-down popup, with a list of commodity types and a grid
 * of subtypes for the chosen type. The caller passes in a TempType that this class updates in
 * place: selected positions and data objects are written into it, and its positions are read back
 * to restore highlights when a new picker is built. Picking a type refills the grid and keeps the
 * popup open. Picking a subtype records it, closes the popup and forwards the click to the
 * caller's listener. When the popup closes, the anchor view given to show is deselected.
 */
package com.drataren.client.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.drataren.client.R;
import com.drataren.client.adapter.CommodityTypeAdapter;
import com.drataren.client.adapter.SubCommodityTypeAdapter;
import com.drataren.client.data.ShopCommodityTypeData;

import java.io.Serializable;
import java.util.List;

public class TypePop implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private OnItemClickListener mListener;
    private LinearLayout ll2;
    private CommodityTypeAdapter mCommodityAdapter;
    private SubCommodityTypeAdapter mSubCommodityAdapter;
    private GridView mGridGV;
    private ListView mList;
    private Context mContext;
    private View mview;
    /**
     * Owned by the caller, who reads the chosen type and subtype from this same object after the
     * listener fires.
     */
    private TempType mTempType;


    private final PopupWindow pop;

    public TypePop(Context context, List<ShopCommodityTypeData> types,
                   OnItemClickListener listener, TempType tempType) {
        mTempType = tempType;
        this.mContext = context;
        this.mListener = listener;
        pop = new PopupWindow(context);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable, outside-touchable popup also closes on an outside tap or the back key, and
        // each of these routes through onDismiss.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
                android.R.color.white));
        pop.setBackgroundDrawable(dw);
        View v = LayoutInflater.from(context).inflate(
                R.layout.view_pop_order, null);
        mList = (ListView) v.findViewById(R.id.listView1);
        mList.setOnItemClickListener(this);
        ll2 = (LinearLayout) v.findViewById(R.id.ll2);
        // The subtype grid lives in a separate layout that is added into ll2, so gridView1 is
        // found in v2 rather than in v.
        View v2 = LayoutInflater.from(mContext).inflate(R.layout.vew_pop_order_gride, null);
        ll2.addView(v2);
        mCommodityAdapter = new CommodityTypeAdapter(mContext);
        mCommodityAdapter.add(types);
        mGridGV = (GridView) v2.findViewById(R.id.gridView1);
        mSubCommodityAdapter = new SubCommodityTypeAdapter(context);

        mGridGV.setOnItemClickListener(this);
        mList.setAdapter(mCommodityAdapter);
        // Restores the highlighted rows from the previous selection held in tempType.
        mCommodityAdapter.setSelectP(tempType.typePos);
        mSubCommodityAdapter.setSelectP(tempType.dubTypePos);
        mGridGV.setAdapter(mSubCommodityAdapter);
        pop.setContentView(v);
        pop.setOnDismissListener(this);
        // Skipped for an empty list. Otherwise typePos must be a valid index; for example, typePos
        // 2 with only two types throws IndexOutOfBoundsException.
        if (types.size() > 0) {
            ShopCommodityTypeData data = types.get(tempType.typePos);
            mSubCommodityAdapter.add(data.getSubShopCommodityType());
        }
    }

    public void show(View view) {
        // Kept so onDismiss can clear the anchor's selected state.
        mview = view;
        pop.showAsDropDown(view);
    }

    public void isShow() {
        if (pop != null) {
            pop.isShowing();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        pop.dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.listView1) {
            mTempType.typePos = position;
            mCommodityAdapter.setSelectP(position);
            ShopCommodityTypeData mShopCommodityTypeData = (ShopCommodityTypeData) parent
                    .getItemAtPosition(position);
            mTempType.setmShopCommodityTypeData(mShopCommodityTypeData);
            // A new adapter replaces the old one, so the grid shows only the clicked type's
            // subtypes instead of adding to the previous ones.
            mSubCommodityAdapter = new SubCommodityTypeAdapter(mContext);
            mGridGV.setAdapter(mSubCommodityAdapter);
            mSubCommodityAdapter.add(mShopCommodityTypeData
                    .getSubShopCommodityType());
            mGridGV.setBackgroundColor(mContext.getResources().getColor(
                    android.R.color.white));
        } else if (parent.getId() == R.id.gridView1) {
            mTempType.dubTypePos = position;
            // The popup closes before the listener runs, so onDismiss has already cleared the
            // anchor when the caller handles the choice.
            pop.dismiss();
            ShopCommodityTypeData.SubShopCommodityType mSubShopCommodityType = (ShopCommodityTypeData.SubShopCommodityType) parent
                    .getItemAtPosition(position);
            mTempType.setmSubShopCommodityType(mSubShopCommodityType);
            mListener.onItemClick(parent, view, position, id);
        }
    }

    public interface OnAddcomment {
        void onAddcomment();
    }

    @Override
    public void onDismiss() {
        // mview is set by show, which opens the popup, so the anchor is known by the time the
        // popup closes.
        mview.setSelected(false);
    }


    /**
     * Holds the picker's selection: the indexes into the type list and the subtype grid, plus the
     * data objects at those indexes.
     */
    public static class TempType implements Serializable {

        private static final long serialVersionUID = -1722812353854389230L;

        private ShopCommodityTypeData mShopCommodityTypeData;

        private ShopCommodityTypeData.SubShopCommodityType mSubShopCommodityType;

        /**
         * A new instance starts with both positions at 0, so the first type and the first subtype
         * are highlighted by default.
         */
        public int typePos;
        public int dubTypePos;

        public ShopCommodityTypeData.SubShopCommodityType getmSubShopCommodityType() {
            return mSubShopCommodityType;
        }

        public void setmSubShopCommodityType(
                ShopCommodityTypeData.SubShopCommodityType mSubShopCommodityType) {
            this.mSubShopCommodityType = mSubShopCommodityType;
        }

        public ShopCommodityTypeData getmShopCommodityTypeData() {
            return mShopCommodityTypeData;
        }

        public void setmShopCommodityTypeData(
                ShopCommodityTypeData mShopCommodityTypeData) {
            this.mShopCommodityTypeData = mShopCommodityTypeData;
        }

    }
}
