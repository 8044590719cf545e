/*
 * Turns a "letters" array into an AllBrandList, with one BrandSub per entry holding its letter and
 * that entry's brands, each with an id and a name. A missing or mistyped key ends parsing. Groups
 * already added stay, and the partial list is still set as data.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.AllBrandList;
import com.drataren.client.data.ShopCommodityBandData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllBrandListHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		AllBrandList data = new AllBrandList();

		try {
			JSONArray ja = json.getJSONArray("letters");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				AllBrandList.BrandSub brandSub = new AllBrandList.BrandSub();

				brandSub.setAl(jo.getString("letter"));
				JSONArray ja2 = jo.getJSONArray("brands");
				for (int j = 0; j < ja2.length(); j++) {
					JSONObject jo2 = ja2.getJSONObject(j);
					ShopCommodityBandData band = new ShopCommodityBandData();

					band.setBrandId(jo2.getInt("brandId"));
					band.setName(jo2.getString("name"));
					brandSub.getCommodityBands().add(band);
				}
				// The group is added only after all its brands parse, so a failure inside this
				// group drops the whole group.
				data.getList().add(brandSub);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		response.setData(data);
	}
}
