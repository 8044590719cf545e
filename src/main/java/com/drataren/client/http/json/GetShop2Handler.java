/*
 * Fills one ShopData from a shop's top-level fields, its "discount" array and its "commodityTypes"
 * tree, where each type carries its own "subTypes" list. It runs as BaseHandler's hook, so only
 * after a success status. It parses the same layout as GetShopHandler's string overload. Any
 * missing or mistyped key stops parsing; what was filled stays, and the shop is still set as data.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.ShopCommodityTypeData;
import com.drataren.client.data.ShopData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShop2Handler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		ShopData shop = new ShopData();
		try {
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
				// Only the discount text is read here; the other Discount fields are not set.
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
					// Sub-types are attached to their parent type. The type is added to the shop
					// only after all its sub-types parse, so a failure inside one type drops that
					// type.
					typeData.getSubShopCommodityType().add(subType);
				}
				shop.getCommodityTypes().add(typeData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		response.setData(shop);
	}
}
