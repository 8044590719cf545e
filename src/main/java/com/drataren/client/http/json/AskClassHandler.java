/*
 * Adds no data, so the response carries only BaseHandler's status and message.
 */
package com.drataren.client.http.json;

import org.json.JSONObject;

public class AskClassHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse response, JSONObject json) {
	}
}
