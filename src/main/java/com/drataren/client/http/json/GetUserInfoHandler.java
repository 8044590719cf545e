/*
 * Builds a UserInfoData from a user-info response and stores it with setData, whether or not
 * parsing completed.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.UserInfoData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse obj, JSONObject json) {
		
		UserInfoData userInfoData = new UserInfoData();
		
		try {
			// has is true for any present key, even one holding JSON null; in that case getInt
			// throws and no later field is read.
			if(json.has("userId")){
			userInfoData.setId(json.getInt("userId"));
			}
			// These fields are required: the first missing or mistyped one ends parsing and leaves
			// the rest unset.
			userInfoData.setAddressStatus(json.getInt("addressStatus"));
			userInfoData.setHead(json.getString(NodeName.N_HEADPICTURE));
			userInfoData.setName(json.getString(NodeName.N_REALNAME));
			userInfoData.setPhone(json.getString("mobilephone"));
			userInfoData.setAddress(json.getString(NodeName.N_ADDRESS));
			userInfoData.setLat(json.getString(NodeName.N_LAT));
			userInfoData.setLng(json.getString(NodeName.N_LNG));
			
			// phones is optional; each element must be an object whose phone string is appended in
			// array order.
			if (json.has(NodeName.N_PHONES)) {
				JSONArray jaPhones = json.getJSONArray(NodeName.N_PHONES);
				for (int i=0;i<jaPhones.length();i++) {
					userInfoData.getPhones().add(jaPhones.getJSONObject(i).getString(NodeName.N_PHONE));
				}
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		obj.setData(userInfoData);
	}

}
