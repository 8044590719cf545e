/*
 * Converts the navigation array of a response into NavigationData entries held by a
 * NavigationListData, which is stored with setData even if parsing fails.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.NavigationData;
import com.drataren.client.data.NavigationListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse obj, JSONObject json) {
		
		NavigationListData nld = new NavigationListData();
		try {
			JSONArray ja = json.getJSONArray(NodeName.N_NAVIGATION);
			for(int i = 0;i<ja.length();i++){
				JSONObject jo = ja.getJSONObject(i);
				NavigationData nD = new NavigationData();
				nD.setNavigationId(jo.getInt(NodeName.N_NAVIGATION_ID));
				nD.setIcon(jo.getString(NodeName.N_ICON));
				nD.setTitle(jo.getString(NodeName.N_TITLE));
				nD.setIconHover(jo.getString(NodeName.N_ICONHOVER));
				// Each entry is added only after all four of its fields parse, so a bad entry ends
				// the list just before itself; for example, an error in the second entry leaves
				// one item.
				nld.getNavigation().add(nD);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		obj.setData(nld);
	}

}
