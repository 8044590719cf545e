/*
 * Builds a CouponListData from the "coupons" array, with one CouponData per entry. Each holds a
 * title, a string id, an amount taken from the "price" key, consumption, status and an end time
 * read as a long. A missing or mistyped key stops the loop. Coupons before it stay, and the list
 * is still set.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.CouponData;
import com.drataren.client.data.CouponListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponListHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		CouponListData data = new CouponListData();
		try {
			JSONArray ja = json.getJSONArray("coupons");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				CouponData coupon = new CouponData();

				coupon.setTitle(jo.getString("title"));
				coupon.setCouponId(jo.getString("couponId"));
				coupon.setMoney(jo.getInt("price"));
				coupon.setConsumption(jo.getInt("consumption"));
				coupon.setStatus(jo.getInt("status"));
				coupon.setEndTime(jo.getLong("endTime"));

				data.getCoupons().add(coupon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		response.setData(data);
	}

}
