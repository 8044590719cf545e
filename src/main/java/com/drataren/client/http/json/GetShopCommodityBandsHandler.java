/*
 * Builds a flat ShopCommodityBandListData from the "commodityBrands" array, with one brand per
 * entry holding a name and an id, in server order. A missing or mistyped key ends the loop. Brands
 * before it stay, and the list is set as data even if it is empty.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.ShopCommodityBandData;
import com.drataren.client.data.ShopCommodityBandListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopCommodityBandsHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		ShopCommodityBandListData listData = new ShopCommodityBandListData();

		try {
			JSONArray ja = json.getJSONArray("commodityBrands");
			for (int i = 0; i < ja.length(); i++) {
				ShopCommodityBandData band = new ShopCommodityBandData();
				JSONObject jo = ja.getJSONObject(i);
				band.setName(jo.getString("name"));
				band.setBrandId(jo.getInt("brandId"));

				listData.getCommodityBands().add(band);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		response.setData(listData);
	}
}
