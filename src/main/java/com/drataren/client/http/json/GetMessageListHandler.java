/*
 * Builds a MessageListData from the "data" array, with one MessageData per entry holding a title,
 * an integer id and content, in server order. Parsing stops at the first missing or mistyped key
 * and keeps the earlier messages. The list is set as data even when it is empty.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.MessageData;
import com.drataren.client.data.MessageListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageListHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
		MessageListData data = new MessageListData();
		try {
			JSONArray ja = json.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				MessageData message = new MessageData();
				message.setTitle(jo.getString("title"));
				message.setId(jo.getInt("id"));
				message.setContent(jo.getString("content"));
				data.getMessageDatas().add(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		response.setData(data);
	}

}
