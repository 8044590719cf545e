/*
 * Keeps two param lists apart: content params for the body built in createRequest and url params
 * for the query string from getUrl.
 */
package com.drataren.client.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * A form post: the content params go in a UTF-8 url-encoded body.
 */
public class PostHttpRequest extends HttpRequest {

	/**
	 * Order is kept and duplicate names are all sent, so putting "a" as 1 and then 2 yields
	 * a=1&a=2.
	 */
	private List<NameValuePair> mPostParams = new ArrayList<NameValuePair>();

	public PostHttpRequest(int requestId, Handleable handleable, ResponseHandler responseHandler, String url) {
		super(requestId, handleable, responseHandler, url);
	}

	public void putPostContentParam(String name, String value) {
		mPostParams.add(new BasicNameValuePair(name, value));
	}

	public void putPostContentParam(String name, int value) {
		putPostContentParam(name, String.valueOf(value));
	}

	@Override
	HttpUriRequest createRequest() throws UnsupportedEncodingException {
		HttpPost post = new HttpPost(getUrl());
		// The worker thread reads this list when it sends, so params must be added before
		// doRequest.
		post.setEntity(new UrlEncodedFormEntity(mPostParams, "UTF-8"));
		return post;
	}
}
