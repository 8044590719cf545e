/*
 * A GET request: the engine sends it with no body, so any url params reach the server only in the
 * query string built by getUrl.
 */
package com.drataren.client.http;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class GetHttpRequest extends HttpRequest {

	public GetHttpRequest(int requestId, Handleable handleable, ResponseHandler responseHandler, String url) {
		super(requestId, handleable, responseHandler, url);
	}

	@Override
	HttpUriRequest createRequest() {
		return new HttpGet(getUrl());
	}
}
