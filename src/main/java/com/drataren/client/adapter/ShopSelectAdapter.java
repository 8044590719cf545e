package com.drataren.client.adapter;

import android.content.Context;

import com.drataren.client.R;
import com.drataren.client.data.CouponData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopData;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart shops that can take a coupon, plus a last "取消" entry. A shop qualifies when its total
 * reaches both its own minimum order and the coupon's minimum spend, the same test BondActivity
 * makes before opening the picker. The "取消" entry is a CarShop whose ShopData has shop id -1.
 */
public class ShopSelectAdapter extends SelectAdapter<MyOrderData.CarShop> {

	/**
	 * The candidates are read once, here, from the current cart.
	 */
	public ShopSelectAdapter(Context context, CouponData cd) {
		super(context, R.layout.adapter_item_brand);
		List<MyOrderData.CarShop> list = new ArrayList<MyOrderData.CarShop>();
		for (MyOrderData.CarShop carShop : MyOrderData.getIntance().getMyShops().values()) {
			if (carShop.getShopAllPrice() >= carShop.getShopData().getConditionPrice()
					&& carShop.getShopAllPrice() >= cd.getConsumption()) {
				list.add(carShop);
			}
		}
		ShopData cancel = new ShopData();
		cancel.setShopId(-1);
		cancel.setName("取消");
		MyOrderData.CarShop cancelShop = new MyOrderData.CarShop();
		cancelShop.setShopData(cancel);
		list.add(cancelShop);
		add(list);
	}

	@Override
	String getText(MyOrderData.CarShop item) {
		return item.getShopData().getName();
	}
}
