/*
 * Parses one page of commodities into ShopCommodityListData. It reads the last-page flag, then for
 * each commodity its name, price, id and pictures, an optional discount, and optional activities
 * with their info entries. The presence of "discountType" decides whether a discount is built, and
 * the presence of "activitys" decides whether activities are read. A missing or mistyped required
 * key ends parsing of the whole page. Commodities already added stay, and the list is still set.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopCommodityListData;
import com.drataren.client.data.ShopData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopCommodityHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		ShopCommodityListData listData = new ShopCommodityListData();

		try {
			JSONArray ja = json.getJSONArray("commoditys");
			// This is read after the array fetch, so a response without "commoditys" also leaves
			// the last-page flag unset.
			listData.setLastPage(json.getInt("isLastPage"));
			for (int i = 0; i < ja.length(); i++) {
				ShopCommodityData commodity = new ShopCommodityData();
				JSONObject jo = ja.getJSONObject(i);
				commodity.setName(jo.getString("name"));
				commodity.setPrice(jo.getInt("price"));
				commodity.setCommodityId(jo.getInt("commodityId"));
				commodity.setSmallPicture(jo.getString("smallPicture"));
				commodity.setBigPicture(jo.getString("bigPicture"));

				// 折扣
				if (jo.has("discountType")) {
					ShopData.Discount discount = commodity.createDiscount();
					// Once "discountType" is present, content, full-price type, id, commodity and
					// full price are required too, while price and count may be absent or null.
					discount.setType(jo.getInt("discountType"));
					discount.setContent(jo.getString("discountContent"));

					if (!jo.isNull("discountPrice")) {
						discount.setPrice(jo.getInt("discountPrice"));
					}

					if (!jo.isNull("discountCount")) {
						discount.setCount(jo.getInt("discountCount"));
					}

					discount.setGenre(jo.getInt("discountFullPriceType"));
					discount.setDiscountId(jo.getInt("discountId"));
					discount.setDiscountCommodiyt(jo
							.getString("discountCommodity"));
					discount.setFullPrice(jo.getInt("discountFullPrice"));
				}

				// 活动
				if (jo.has("activitys")) {
					JSONArray activitys = jo.getJSONArray("activitys");
					for (int k = 0; k < activitys.length(); k++) {
						JSONObject jo2 = activitys.getJSONObject(k);
						ShopCommodityData.ActivityZ az = new ShopCommodityData.ActivityZ();
						az.setActivityId(jo2.getInt("activityId"));

						JSONArray activityInfos = jo2
								.getJSONArray("activityInfos");
						for (int m = 0; m < activityInfos.length(); m++) {
							JSONObject jo3 = activityInfos.getJSONObject(m);
							ShopCommodityData.ActivityInfoZ aiz = new ShopCommodityData.ActivityInfoZ();
							// Each info entry's activityId is read from the entry itself, not
							// copied from the parent activity.
							aiz.setActivityId(jo3.getInt("activityId"));
							aiz.setActivityConditionNumber(jo3
									.getInt("activityConditionNumber"));
							aiz.setActivityConditionType(jo3
									.getInt("activityConditionType"));
							aiz.setActivityContent(jo3
									.getString("activityContent"));
							aiz.setActivityInfo(jo3.getString("activityInfo"));
							aiz.setActivityInfoId(jo3.getInt("activityInfoId"));
							aiz.setActivityType(jo3.getInt("activityType"));
							aiz.setActivityPrice(jo3.getInt("activityPrice"));

							az.getActivityInfos().add(aiz);
						}

						// The activity is added only after all its info entries parse.
						commodity.getActivitys().add(az);
					}

				}

				listData.getCommoditys().add(commodity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		response.setData(listData);
	}
}
