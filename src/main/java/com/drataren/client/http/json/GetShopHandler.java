/*
 * Parses shop detail text straight into a ShopData, outside BaseHandler's status flow. The string
 * overload reads the same fields, "discount" entries and nested commodity types as
 * GetShop2Handler. It never checks "returnValue" or "errMsg" and expects the shop fields at the
 * top level of the text. Text that is not JSON, or a missing or mistyped key, is printed, and the
 * shop is returned possibly partial.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.ShopCommodityTypeData;
import com.drataren.client.data.ShopData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopHandler extends BaseHandler {

	/**
	 * Returns a new ShopData on every call, never null. For text that does not parse as JSON, no
	 * field is set.
	 */
	public ShopData handle(String content) {
		ShopData shop = new ShopData();
		try {
			JSONObject json = new JSONObject(content);
			shop.setName(json.getString("name"));
			shop.setAddress(json.getString("address"));
			shop.setConditionPrice(json.getInt("conditionPrice"));
			shop.setContent(json.getString("content"));
			shop.setType(json.getInt("type"));
			shop.setCommodityCountInfo(json.getString("commodityCountInfo"));
			shop.setHeadPicture(json.getString("headPicture"));
			shop.setMobilePhone(json.getString("mobilePhone"));
			shop.setRealName(json.getString("realName"));
			shop.setShopId(json.getInt("shopId"));
			JSONArray ja2 = json.getJSONArray("discount");
			for (int j = 0; j < ja2.length(); j++) {
				JSONObject jo2 = ja2.getJSONObject(j);
				ShopData.Discount discount = new ShopData.Discount();
				discount.setContent(jo2.getString("discountContent"));
				shop.getDiscount().add(discount);
			}

			JSONArray ja3 = json.getJSONArray("commodityTypes");
			for (int j = 0; j < ja3.length(); j++) {
				ShopCommodityTypeData typeData = new ShopCommodityTypeData();
				JSONObject jo3 = ja3.getJSONObject(j);
				typeData.setName(jo3.getString("name"));
				typeData.setTypeId(jo3.getInt("typeId"));
				JSONArray ja4 = jo3.getJSONArray("subTypes");
				for (int k = 0; k < ja4.length(); k++) {
					JSONObject jo4 = ja4.getJSONObject(k);
					ShopCommodityTypeData.SubShopCommodityType subType = new ShopCommodityTypeData.SubShopCommodityType();
					subType.setSubTypeId(jo4.getInt("subTypeId"));
					subType.setSubTypeName(jo4.getString("subTypeName"));
					typeData.getSubShopCommodityType().add(subType);
				}
				shop.getCommodityTypes().add(typeData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shop;
	}

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {

	}
}
