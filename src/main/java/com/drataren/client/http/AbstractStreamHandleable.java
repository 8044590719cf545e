/*
 * Adapts Handleable to stream parsing. The response entity's content stream is passed with the
 * request id to the abstract InputStream overload, and its result is returned as is.
 */
package com.drataren.client.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

abstract public class AbstractStreamHandleable implements Handleable {

    @Override
    public Object handle(int requestId, HttpEntity responseBody) throws IOException {
        InputStream inputStream = responseBody.getContent();
        Object data = handle(requestId, inputStream);
        return data;
    }

    public abstract Object handle(int requestId, InputStream responseBody);

}
