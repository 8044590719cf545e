/*
 * Adapts Handleable to text parsing. The entity is buffered and read into a String, with UTF-8
 * used when the response names no charset, then passed with the request id to the abstract String
 * overload.
 */
package com.drataren.client.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

abstract public class AbstractStringHandleable implements Handleable {

    @Override
    public Object handle(int requestId, HttpEntity responseBody) throws IOException {
        String body = EntityUtils.toString(new BufferedHttpEntity(responseBody), "UTF-8");
        Object data = handle(requestId, body);
        return data;
    }

    public abstract Object handle(int requestId, String responseBody);

}
