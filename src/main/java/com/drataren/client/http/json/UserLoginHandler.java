/*
 * Fills a UserInfoData from a login response, logging the raw JSON first, and stores it with
 * setData even when a field fails to parse.
 */
package com.drataren.client.http.json;

import com.alex.log.ALog;
import com.drataren.client.data.UserInfoData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse obj, JSONObject json) {

		UserInfoData userInfoData = new UserInfoData();

		try {
			ALog.e("json:"+json.toString());
			// userId is required and read first, so a missing id leaves every other field unset.
			userInfoData.setId(json.getInt(NodeName.N_USERID));
			userInfoData.setHead(json.getString(NodeName.N_HEADPICTURE));
			userInfoData.setName(json.getString(NodeName.N_REALNAME));
			userInfoData.setPhone(json.getString("mobilephone"));
			userInfoData.setAddress(json.getString(NodeName.N_ADDRESS));
			// addressStatus is read after the address, so a missing address also skips it and the
			// coordinates.
			userInfoData.setAddressStatus(json.getInt(NodeName.N_ADDRESSSTATUS));
			userInfoData.setLat(json.getString(NodeName.N_LAT));
			userInfoData.setLng(json.getString(NodeName.N_LNG));

			// phones is optional, but has is also true for a null value; getJSONArray then throws,
			// ending parsing with the earlier fields kept.
			if (json.has(NodeName.N_PHONES)) {
				JSONArray jaPhones = json.getJSONArray(NodeName.N_PHONES);
				for (int i = 0; i < jaPhones.length(); i++) {
					userInfoData.getPhones().add(jaPhones.getJSONObject(i).getString(NodeName.N_PHONE));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		obj.setData(userInfoData);
	}

}
