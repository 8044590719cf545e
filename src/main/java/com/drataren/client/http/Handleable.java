/*
 * Turns an HTTP response entity into a result object for a given request id.
 */
package com.drataren.client.http;

import java.io.IOException;

import org.apache.http.HttpEntity;

public interface Handleable {

	public Object handle(int requestId, HttpEntity responseBody)
			throws HttpException, IOException;
}
