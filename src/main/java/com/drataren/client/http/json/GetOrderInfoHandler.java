/*
 * Parses one order's detail into OrderInfoData. It reads the shop contact fields, order number,
 * time, status, totals and coupon use, then three arrays in turn: ordered commodities, discounts
 * and incidental extras. All fields are read in source order inside one try. A missing or mistyped
 * key therefore skips everything after it, including later arrays. What was already filled stays
 * and is still set as data.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.AddOtherData;
import com.drataren.client.data.OrderInfoData;
import com.drataren.client.data.ShopData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderInfoHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		OrderInfoData data = new OrderInfoData();
		try {
			data.setAddress(json.getString("shopAddress"));
			data.setMobilePhone(json.getString("shopPhone"));
			data.setOrderNumber(json.getString("orderNumber"));
			data.setRealName(json.getString("shopRealName"));
			data.setShopName(json.getString("shopName"));
			data.setTime(json.getLong("time"));
			data.setStatus(json.getInt("status"));
			data.setTotal(json.getInt("total"));

			// 原金额
			if (!json.isNull("originalPrice")) {
				data.setOriginalPrice(json.getInt("originalPrice"));
			}

			// 是否使用优惠券
			data.setIsUseCoupon(json.getInt("isUseCoupon"));
			data.setCouponPrice(json.getInt("couponPrice"));

			JSONArray ja = json.getJSONArray("commoditys");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				OrderInfoData.CommodityData commodity = new OrderInfoData.CommodityData();

				// commodityId may be absent or null, in which case no id is set on this commodity.
				if (jo.has("commodityId") && !jo.isNull("commodityId")) {
					commodity.setCommodityId(jo.getInt("commodityId"));
				}

				commodity.setCommodityName(jo.getString("commodityName"));

				commodity.setCommodityPrice(jo.getInt("commodityPrice"));
				commodity.setCommodityCount(jo.getInt("commodityCount"));

				data.getCommoditys().add(commodity);

			}

			JSONArray jaa = json.getJSONArray("discounts");
			for (int i = 0; i < jaa.length(); i++) {
				JSONObject jo = jaa.getJSONObject(i);
				ShopData.Discount discount = new ShopData.Discount();

				discount.setType(jo.getInt("discountType"));
				discount.setContent(jo.getString("discountContent"));

				// Price and count are optional for each discount; every other discount key is
				// required.
				if (!jo.isNull("discountPrice")) {
					discount.setPrice(jo.getInt("discountPrice"));
				}

				if (!jo.isNull("discountCount")) {
					discount.setCount(jo.getInt("discountCount"));
				}

				discount.setGenre(jo.getInt("discountFullPriceType"));
				discount.setDiscountId(jo.getInt("discountId"));
				discount.setDiscountCommodiyt(jo.getString("discountCommodity"));
				discount.setFullPrice(jo.getInt("discountFullPrice"));

				data.getmDiscounts().add(discount);
			}

			JSONArray jaaa = json.getJSONArray("incidentallys");
			for (int i = 0; i < jaaa.length(); i++) {
				JSONObject jo = jaaa.getJSONObject(i);
				AddOtherData ad = new AddOtherData();
				// These entries read keys prefixed "incdentally", unlike the array name
				// "incidentallys".
				ad.setContent(jo.getString("incdentallyContent"));
				ad.setId(jo.getInt("incdentallyId"));
				ad.setPic(jo.getString("incdentallyImage"));
				data.getmIncidentallys().add(ad);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		response.setData(data);
	}

}
