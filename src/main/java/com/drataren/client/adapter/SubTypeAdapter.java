/*
 * Shows the second-level commodity types under a first-level menu, each row showing the name of
 * its sub type. The list object passed in is kept and appended to, not copied. A row is
 * highlighted only when its position matches the selected position and the first-level id given
 * with that selection equals parentId. Both setters change only fields, so callers must call
 * notifyDataSetChanged for the rows to redraw.
 */
package com.drataren.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.data.ShopCommodityTypeData;

import java.util.List;

/**
 * 显示商品的二级子菜单
 */
public class SubTypeAdapter extends BaseAdapter {

    private List<ShopCommodityTypeAndLevel> data;

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * -1 matches no position, so no row is highlighted before setSelectItem is called.
     */
    private int selectItem = -1;
    /**
     * The first-level id this list currently belongs to; it is compared with paramTypeId to decide
     * whether the stored selection applies here.
     */
    private int parentId;
    private int paramTypeId;

    public SubTypeAdapter(Context context, List<ShopCommodityTypeAndLevel> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public List<ShopCommodityTypeAndLevel> getData() {
        return data;
    }

    /**
     * Appends every entry to the list given in the constructor, which also changes the caller's
     * list. Nothing is cleared and no redraw is triggered.
     */
    public void setData(   List<ShopCommodityTypeAndLevel> data) {
        for (ShopCommodityTypeAndLevel entity:data){
            this.data.add(entity);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the position and the first-level id it was chosen under; rows only change after the
     * adapter is told to redraw.
     */
    public void setSelectItem(int pos,int paramTypeId) {
        selectItem = pos;
        this.paramTypeId = paramTypeId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodSubTypeItem itemView;
        if (convertView == null) {
            itemView = new GoodSubTypeItem();
            convertView = layoutInflater.inflate(R.layout.adapter_item_type_sub, null);
            TextView subTypeName = (TextView) convertView.findViewById(R.id.title_tv);

            itemView.setSubTyup(subTypeName);
            convertView.setTag(itemView);
        } else {
            itemView = (GoodSubTypeItem) convertView.getTag();
        }
        // For example, after setSelectItem(2, 5) with parentId 5, row 2 turns red on white; with
        // parentId 7, no row is highlighted.
        if (position == selectItem && paramTypeId == parentId) {
            //当前选择的一级菜单,二级父ID 等于 传过来的一级菜单ID
            itemView.getSubTyup().setSelected(true);
            itemView.getSubTyup().setPressed(true);
            itemView.getSubTyup().setTextColor(context.getResources().getColor(R.color.com_red));
            convertView.setBackgroundResource(R.color.white);
        } else {
            // Every other row is reset explicitly, because a recycled view may still carry the
            // selected state, red text or white background from an earlier bind.
            itemView.getSubTyup().setSelected(false);
            itemView.getSubTyup().setPressed(false);
            itemView.getSubTyup().setTextColor(context.getResources().getColor(R.color.black));
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        ShopCommodityTypeAndLevel subShopCommodityType = data.get(position);
        itemView.getSubTyup().setText(subShopCommodityType.getmSubShopCommodityType().getSubTypeName());
        return convertView;
    }

    /**
     * Row holder kept in the row's tag, so the title view is looked up once per inflated row.
     */
    class GoodSubTypeItem {

        private TextView subTyup;


        public TextView getSubTyup() {
            return subTyup;
        }

        public void setSubTyup(TextView subTyup) {
            this.subTyup = subTyup;
        }

    }


    /**
     * Pairs a first-level type with one of its sub types. mIsSubType starts true. getView reads
     * only the sub type's name, so each entry shown here needs a sub type set.
     */
    public static class ShopCommodityTypeAndLevel {

        private ShopCommodityTypeData mShopCommodityTypeData;

        private ShopCommodityTypeData.SubShopCommodityType mSubShopCommodityType;

        private boolean mIsSubType = true;

        public void setIsSubType(boolean isSubType) {
            this.mIsSubType = isSubType;
        }

        public boolean IsSubType() {
            return mIsSubType;
        }

        public ShopCommodityTypeData.SubShopCommodityType getmSubShopCommodityType() {
            return mSubShopCommodityType;
        }

        public void setmSubShopCommodityType(ShopCommodityTypeData.SubShopCommodityType mSubShopCommodityType) {
            this.mSubShopCommodityType = mSubShopCommodityType;
        }

        public ShopCommodityTypeData getmShopCommodityTypeData() {
            return mShopCommodityTypeData;
        }

        public void setmShopCommodityTypeData(ShopCommodityTypeData mShopCommodityTypeData) {
            this.mShopCommodityTypeData = mShopCommodityTypeData;
        }
    }

}
