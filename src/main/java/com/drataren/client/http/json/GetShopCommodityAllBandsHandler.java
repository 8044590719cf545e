package com.drataren.client.http.json;

import com.drataren.client.data.AllBrandList;
import com.drataren.client.data.ShopCommodityBandData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the brands in one group with no letter. Each brand entry needs "name" and "brandId". A missing key throws and ends the loop.
 */
public class GetShopCommodityAllBandsHandler extends BaseHandler {
	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		AllBrandList listData = new AllBrandList();
		AllBrandList.BrandSub brandSub = new AllBrandList.BrandSub();
		listData.getList().add(brandSub);

		try {
			JSONArray ja = json.getJSONArray("commodityBrands");
			for (int i = 0; i < ja.length(); i++) {
				ShopCommodityBandData band = new ShopCommodityBandData();
				JSONObject jo = ja.getJSONObject(i);
				band.setName(jo.getString("name"));
				band.setBrandId(jo.getInt("brandId"));
				brandSub.getCommodityBands().add(band);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		response.setData(listData);
	}

}
