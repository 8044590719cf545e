package com.drataren.client.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * One request: its id, its url with the url params, the Handleable that reads the reply and the
 * ResponseHandler that reports it.
 */
public abstract class HttpRequest {

	private int mRequestId;
	private Handleable mHandleable;
	private ResponseHandler mResponseHandler;
	private String mUrl;
	private List<NameValuePair> mUrlParams = new ArrayList<NameValuePair>();

	public HttpRequest(int requestId, Handleable handleable, ResponseHandler responseHandler, String url) {
		mRequestId = requestId;
		mHandleable = handleable;
		mResponseHandler = responseHandler;
		mUrl = url;
	}

	public void putUrlParam(String name, String value) {
		mUrlParams.add(new BasicNameValuePair(name, value));
	}

	public void putUrlParam(String name, int value) {
		putUrlParam(name, String.valueOf(value));
	}

	public int getRequestId() {
		return mRequestId;
	}

	public Handleable getHandleable() {
		return mHandleable;
	}

	public ResponseHandler getResponseHandler() {
		return mResponseHandler;
	}

	/**
	 * The url with the url params in its query string; a url that already has a query gets them
	 * after an '&'.
	 */
	public String getUrl() {
		if (mUrlParams.isEmpty()) {
			return mUrl;
		}
		String query = URLEncodedUtils.format(mUrlParams, "UTF-8");
		return mUrl + (mUrl.indexOf('?') < 0 ? "?" : "&") + query;
	}

	/**
	 * The request to send.
	 */
	abstract HttpUriRequest createRequest() throws UnsupportedEncodingException;
}
