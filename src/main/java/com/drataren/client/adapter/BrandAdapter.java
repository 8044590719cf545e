package com.drataren.client.adapter;

import android.content.Context;

import com.drataren.client.R;
import com.drataren.client.data.ShopCommodityBandData;

/**
 * A grid of brand cells showing the brand name. An entry with brand id -1 is the "more" cell;
 * the owner of the grid decides what a tap on it does.
 */
public class BrandAdapter extends SelectAdapter<ShopCommodityBandData> {

	public BrandAdapter(Context context) {
		super(context, R.layout.adapter_item_brand);
	}

	@Override
	String getText(ShopCommodityBandData item) {
		return item.getName();
	}
}
