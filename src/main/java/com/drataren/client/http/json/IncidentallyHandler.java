/*
 * Reads incidentallyId from a response into an IncidentallyData, logging the whole JSON first.
 */
package com.drataren.client.http.json;

import com.alex.log.ALog;
import com.drataren.client.data.IncidentallyData;

import org.json.JSONException;
import org.json.JSONObject;

public class IncidentallyHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse obj, JSONObject json) {
		ALog.e("handle" + json.toString());
		IncidentallyData data = new IncidentallyData();
		try {
			// If the id is missing, the data object is still stored, just without an id.
			data.setIncidentallyId(json.getInt(NodeName.N_INCIDENTALLYID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		obj.setData(data);
	}

}
