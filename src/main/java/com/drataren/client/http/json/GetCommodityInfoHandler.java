/*
 * Fills one ShopCommodityInfoData from a single commodity's name, price, id, big picture and
 * content, plus the "url" of each "images" entry in order. The scalar fields are read first, so a
 * bad image entry keeps them and the urls before it. The data is set either way.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.ShopCommodityInfoData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommodityInfoHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		ShopCommodityInfoData data = new ShopCommodityInfoData();

		try {
			data.setName(json.getString("name"));
			data.setPrice(json.getInt("price"));
			data.setCommodityId(json.getInt("commodityId"));
			data.setBigPicture(json.getString("bigPicture"));
			data.setContent(json.getString("content"));

			JSONArray ja = json.getJSONArray("images");
			for (int i = 0; i < ja.length(); i++) {
				String url = ja.getJSONObject(i).getString("url");
				data.getImages().add(url);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		response.setData(data);
	}
}
