/*
 * Builds an OrderListData from the "orders" array, with one OrderData per entry holding status,
 * address, phone, order number, real name, shop name, a time read as a long, and the total. Every
 * key is required: the first missing or mistyped one ends the loop. Earlier orders stay, and the
 * list is still set.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.OrderData;
import com.drataren.client.data.OrderListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderListHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		OrderListData data = new OrderListData();
		try {
			JSONArray ja = json.getJSONArray("orders");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				OrderData order = new OrderData();
				order.setStatus(jo.getInt("status"));
				order.setAddress(jo.getString("address"));
				order.setMobilePhone(jo.getString("mobilePhone"));
				order.setOrderNumber(jo.getString("orderNumber"));
				order.setRealName(jo.getString("realName"));
				order.setShopName(jo.getString("shopName"));
				order.setTime(jo.getLong("time"));
				order.setTotal(jo.getInt("total"));
				data.getOrders().add(order);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		response.setData(data);
	}
}
