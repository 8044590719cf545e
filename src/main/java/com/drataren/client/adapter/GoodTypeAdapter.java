/*
 * Flattens a list of commodity types into one row per sub-type and shows them as a single list
 * with one selected row. setData builds a ShopCommodityTypeAndLevel for each pair of parent type
 * and sub-type, keeping the input order. getView shows the parent's name only on rows not marked
 * as sub-types, so those rows head their group. setPos stores the selected index and redraws, so
 * the row at that index, if there is one, is drawn selected.
 */
package com.drataren.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.adapter.SubTypeAdapter.ShopCommodityTypeAndLevel;
import com.drataren.client.data.ShopCommodityTypeData;
import com.drataren.client.data.ShopCommodityTypeData.SubShopCommodityType;

import java.util.ArrayList;
import java.util.List;

public class GoodTypeAdapter extends BaseAdapter {

	private Context context;
	private List<ShopCommodityTypeAndLevel> data;
	private LayoutInflater layoutInflater;
	private OnItemClickListener mListener;

	/**
	 * Index into data of the selected row; it starts at 0, so the first row is selected until
	 * setPos is called.
	 */
	private int mPos;
	
	
	public void setPos(int pos) {
		this.mPos = pos;
		notifyDataSetChanged();
	}


	public GoodTypeAdapter(Context context) {
		this.context = context;
		this.data = new ArrayList<ShopCommodityTypeAndLevel>();
		layoutInflater = LayoutInflater.from(context);
	}

	public List<ShopCommodityTypeAndLevel> getData() {
		return this.data;
	}

	/**
	 * Example: type A with sub-types 全部 and x, then type B with sub-type y, gives three rows in
	 * the order A/全部, A/x, B/y. Only the 全部 entry is marked as not a sub-type; the others keep the
	 * flag's default. The list is refilled in place, so a reference taken earlier from getData
	 * sees the new rows.
	 */
	public void setData(List<ShopCommodityTypeData> types) {
		
		List<ShopCommodityTypeAndLevel> list = new ArrayList<ShopCommodityTypeAndLevel>();
		for(ShopCommodityTypeData entity:types) {
			for(SubShopCommodityType typeSub:entity.getSubShopCommodityType()) {
				ShopCommodityTypeAndLevel sctal=new ShopCommodityTypeAndLevel();
				if("全部".equals(typeSub.getSubTypeName())) {
					sctal.setIsSubType(false);
				}
				sctal.setmSubShopCommodityType(typeSub);
				sctal.setmShopCommodityTypeData(entity);
				list.add(sctal);
			}
		}
		this.data.clear();
		this.data.addAll(list);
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

	public OnItemClickListener getmListener() {
		return mListener;
	}

	public void setmListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();

			convertView = layoutInflater.inflate(
					R.layout.adapter_item_good_type, null);

			holder.typeName = (TextView) convertView
					.findViewById(R.id.item_good_type_name);
			holder.subTypeName = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ShopCommodityTypeAndLevel typeAndLevel = data.get(position);
		// Sub-type rows hide the parent name; heading rows show both the parent name and their own
		// sub-type name.
		if (typeAndLevel.IsSubType()) {
			holder.subTypeName.setText(typeAndLevel
					.getmSubShopCommodityType().getSubTypeName());
			holder.typeName.setVisibility(View.GONE);
		} else {
			holder.typeName.setText(typeAndLevel
					.getmShopCommodityTypeData().getName());
			holder.typeName.setVisibility(View.VISIBLE);
			holder.subTypeName.setText(typeAndLevel
					.getmSubShopCommodityType().getSubTypeName());
		}
		// Both branches set the state, so a recycled view does not keep the selection from the row
		// it showed before.
		if(mPos == position) {
			holder.subTypeName.setSelected(true);
		}else {
			holder.subTypeName.setSelected(false);
		}

		return convertView;
	}

	class GoodTypeItem {

		private ListView subTypeList;
		private TextView goodTypeName;

		public ListView getSubTypeList() {
			return subTypeList;
		}

		public void setSubTypeList(ListView subTypeList) {
			this.subTypeList = subTypeList;
		}

		public TextView getGoodTypeName() {
			return goodTypeName;
		}

		public void setGoodTypeName(TextView goodTypeName) {
			this.goodTypeName = goodTypeName;
		}
	}

	public class Holder {
		public TextView typeName;
		public TextView subTypeName;
	}
}
