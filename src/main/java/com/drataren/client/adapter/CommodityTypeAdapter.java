package com.drataren.client.adapter;

import android.content.Context;

import com.drataren.client.R;
import com.drataren.client.data.ShopCommodityTypeData;

/**
 * The list of commodity types, each row showing the type name.
 */
public class CommodityTypeAdapter extends SelectAdapter<ShopCommodityTypeData> {

	public CommodityTypeAdapter(Context context) {
		super(context, R.layout.adapter_item_type);
	}

	@Override
	String getText(ShopCommodityTypeData item) {
		return item.getName();
	}
}
