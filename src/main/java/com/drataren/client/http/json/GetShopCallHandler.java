/*
 * Reads status, content and title from the top level into a GetShopCallData. A missing key stops
 * parsing at that field, and the partial data is still set.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.GetShopCallData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShopCallHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		GetShopCallData data = new GetShopCallData();
		try {
			data.setStatus(json.getInt("status"));
			data.setContent(json.getString("content"));
			data.setTitle(json.getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		response.setData(data);
	}
}
