/*
 * Shows a dialog holding a grid of shops built from the given coupon, and lets the user attach
 * that coupon to one shop. The dialog is built once in the constructor and then reused. Tapping a
 * shop dismisses the dialog, stores the coupon on the matching shop in the shared MyOrderData
 * instance, and then forwards the click to the caller's listener. show opens the dialog only when
 * the grid has more than one entry.
 */
package com.drataren.client.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.drataren.client.R;
import com.drataren.client.adapter.ShopSelectAdapter;
import com.drataren.client.data.CouponData;
import com.drataren.client.data.MyOrderData;

/**
 *  选择 不 同 商家的 优惠 券
 */
public class ShopSelectedPop implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private OnItemClickListener mListener;
    private ShopSelectAdapter mShopSelectAdapter;
    private GridView mGridGV;
    private Context mContext;
    private CouponData mCd;

    private final Dialog alertDialog;

    public ShopSelectedPop(Context context,
            OnItemClickListener listener,CouponData cd) {
        mCd=cd;
        this.mContext = context;
        this.mListener = listener;
        alertDialog = new Dialog(mContext, R.style.dialog);
        // Touches outside the dialog do not close it, so a choice is normally made through the
        // grid.
        alertDialog.setCanceledOnTouchOutside(false);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
                R.color.transparent));
        View v = LayoutInflater.from(context).inflate(
                R.layout.view_pop_shopselect, null);
        mGridGV = (GridView) v.findViewById(R.id.shopgv);
        mShopSelectAdapter = new ShopSelectAdapter(context,cd);
        mGridGV.setOnItemClickListener(this);

        mGridGV.setAdapter(mShopSelectAdapter);
        alertDialog.setContentView(v);
    }

    /**
     * Returns false without opening anything when the adapter holds one item or none, so the
     * caller can handle that case itself; for example, a count of 1 gives false.
     */
    public boolean show(View view) {
        boolean flag = true;
        if (mShopSelectAdapter.getCount() > 1) {
            alertDialog.show();
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        alertDialog.dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.shopgv) {
            // The dialog is dismissed before the shop id is checked, so it closes even when no
            // coupon is assigned.
            alertDialog.dismiss();
            MyOrderData.CarShop carShop=(MyOrderData.CarShop)parent.getItemAtPosition(position);
            // A shop id of -1 skips both the coupon assignment and the listener call.
            if(carShop.getShopData().getShopId()!=-1)
            {
                // The coupon is stored before the listener runs, so the listener already sees the
                // shop with its new coupon.
                MyOrderData.getIntance().getMyShops().get(carShop.getShopData().getShopId()).setCoupData(mCd);
                mListener.onItemClick(parent, view, position, id);
            }
        }
    }

    public interface OnAddcomment {
        void onAddcomment();
    }

}
