/*
 * Base for the JSON handlers. It parses the response text and reads its "returnValue" status. Only
 * on success does it hand the parsed object to the subclass hook, which fills the data. A failed
 * status copies "errMsg" into the message. Text that is not JSON, or that lacks "returnValue",
 * leaves the code at CODE_ERROR.
 */
package com.drataren.client.http.json;

import com.drataren.client.http.AbstractStringHandleable;
import com.drataren.client.http.WebHttpEngine;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHandler extends AbstractStringHandleable {

	@Override
	public Object handle(int requestId, String content) {
		BaseResponse response = new BaseResponse();
		// these requests also keep the raw response text
		if (requestId == WebHttpEngine.GETNAVIGATION || requestId == WebHttpEngine.GETSHOPLIST) {
			response.setContent(content);
		}

		try {
			JSONObject json = new JSONObject(content);
			if (json.has("returnValue")) {
				response.setCode(json.getInt("returnValue"));
				if (response.isSuccess()) {
					handle(requestId, response, json);
					// Restores the success code whatever the hook left in it.
					response.setCode(BaseResponse.CODE_SUCCESS);
				} else {
					response.setMessage(json.getString("errMsg"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	public abstract void handle(int requestId, BaseResponse response,
			JSONObject json);
}
