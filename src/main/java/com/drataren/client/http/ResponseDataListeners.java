package com.drataren.client.http;

/**
 * Receives the result of a request on the main thread. requestId is the id the request was made
 * with, and data is what its Handleable returned.
 */
public interface ResponseDataListeners {

	public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data);

	public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e);
}
