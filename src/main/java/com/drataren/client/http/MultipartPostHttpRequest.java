/*
 * A POST whose body is a multipart entity that the caller fills with parts through
 * getMultipartEntity() before the engine sends it.
 */
package com.drataren.client.http;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart post: the parts the caller adds to getMultipartEntity() are the body sent.
 */
public class MultipartPostHttpRequest extends HttpRequest {

	private MultipartEntity mEntity = new MultipartEntity();

	public MultipartPostHttpRequest(int requestId, Handleable handleable, ResponseHandler responseHandler, String url) {
		super(requestId, handleable, responseHandler, url);
	}

	public MultipartEntity getMultipartEntity() {
		return mEntity;
	}

	@Override
	HttpUriRequest createRequest() {
		HttpPost post = new HttpPost(getUrl());
		// Parts must be in place before doRequest, since the worker thread builds the post from
		// this entity.
		post.setEntity(mEntity);
		return post;
	}
}
