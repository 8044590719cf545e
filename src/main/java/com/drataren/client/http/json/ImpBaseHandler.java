/*
 * Parses a raw response string into a BaseResponse that carries the server's result code and, for
 * failure codes, its error message.
 */
package com.drataren.client.http.json;

import com.drataren.client.http.AbstractStringHandleable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpBaseHandler extends AbstractStringHandleable {

	@Override
	public Object handle(int requestId, String content) {
		BaseResponse data = new BaseResponse();
		
		try {
			// Invalid JSON is caught below, and a BaseResponse with no code set is returned rather
			// than null.
			JSONObject json = new JSONObject(content);
			
			// Without returnValue, setCode is never called.
			if(json.has(NodeName.N_RETURN_VALUE)){
				data.setCode(json.getInt(NodeName.N_RETURN_VALUE));
				// A code that isSuccess() accepts is normalised to CODE_SUCCESS.
				if(data.isSuccess()){
					data.setCode(BaseResponse.CODE_SUCCESS);
				}else {
					// A missing errMsg throws after setCode, so the failure code is kept with no
					// message.
					data.setMessage(json.getString("errMsg"));;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}

}
