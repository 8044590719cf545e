/*
 * Builds a ShopCommodityTypeListData from the "commodityTypes" array. Each type gets a name and an
 * id plus its "subTypes" list of sub-type ids and names, in server order. A missing or mistyped
 * key ends parsing. Types already added stay, and the list is set as data.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.ShopCommodityTypeData;
import com.drataren.client.data.ShopCommodityTypeListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopCommodityTypeHandler extends BaseHandler {
	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		ShopCommodityTypeListData listData = new ShopCommodityTypeListData();
		try {

			JSONArray ja = json.getJSONArray("commodityTypes");
			for (int i = 0; i < ja.length(); i++) {
				ShopCommodityTypeData typeData = new ShopCommodityTypeData();
				JSONObject jo = ja.getJSONObject(i);
				typeData.setName(jo.getString("name"));
				typeData.setTypeId(jo.getInt("typeId"));
				JSONArray ja2 = jo.getJSONArray("subTypes");
				for (int j = 0; j < ja2.length(); j++) {
					JSONObject jo2 = ja2.getJSONObject(j);
					ShopCommodityTypeData.SubShopCommodityType subType = new ShopCommodityTypeData.SubShopCommodityType();
					subType.setSubTypeId(jo2.getInt("subTypeId"));
					subType.setSubTypeName(jo2.getString("subTypeName"));
					typeData.getSubShopCommodityType().add(subType);
				}
				// The type is added only after all its sub-types parse, so a failure inside one
				// type drops that type.
				listData.getCommodityTypes().add(typeData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		response.setData(listData);
	}

}
