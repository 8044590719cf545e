package com.drataren.client.adapter;

import android.content.Context;

import com.drataren.client.R;
import com.drataren.client.data.ShopCommodityTypeData;

/**
 * The grid of one type's sub-types, each cell showing the sub-type name.
 */
public class SubCommodityTypeAdapter extends SelectAdapter<ShopCommodityTypeData.SubShopCommodityType> {

	public SubCommodityTypeAdapter(Context context) {
		super(context, R.layout.adapter_item_type);
	}

	@Override
	String getText(ShopCommodityTypeData.SubShopCommodityType item) {
		return item.getSubTypeName();
	}
}
