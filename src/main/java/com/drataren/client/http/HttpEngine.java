/*
 * Performs requests on a fixed pool of three threads with a fresh client per call. Each reply is
 * buffered, optionally logged, checked for a 2xx status and parsed by the request's Handleable;
 * every outcome, failure included, is passed to the request's ResponseHandler.
 */
package com.drataren.client.http;

import com.alex.log.ALog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Runs each request on a worker thread: the reply's entity goes through the request's
 * Handleable, and the result or the failure reaches the listener on the main thread.
 */
public class HttpEngine {

	/**
	 * Twenty seconds, used both to connect and to wait for data on the socket.
	 */
	private static final int TIMEOUT = 20 * 1000;
	/**
	 * Requests past the third wait in the pool's queue.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private HttpConfiguration mConfiguration = new HttpConfiguration.Builder().build();

	public void init(HttpConfiguration configuration) {
		mConfiguration = configuration;
	}

	public void doRequest(final HttpRequest request) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				execute(request);
			}
		});
	}

	private void execute(HttpRequest request) {
		ResponseHandler responseHandler = request.getResponseHandler();
		// Stays 0 when no reply arrived, as on a connect timeout, so listeners see 0 then.
		int statusCode = 0;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			HttpUriRequest httpRequest = request.createRequest();
			if (mConfiguration.isLog()) {
				ALog.e(httpRequest.getMethod() + " " + request.getUrl());
			}
			HttpResponse response = client.execute(httpRequest);
			statusCode = response.getStatusLine().getStatusCode();
			// Buffering lets the body be read twice, once by the log and once by the Handleable;
			// the raw stream could be read only once.
			HttpEntity entity = new BufferedHttpEntity(response.getEntity());
			if (mConfiguration.isLog()) {
				ALog.e(statusCode + " " + EntityUtils.toString(entity, "UTF-8"));
			}
			if (statusCode < 200 || statusCode >= 300) {
				throw new HttpException(response.getStatusLine().toString());
			}
			// A parser exception is caught below too and reported with the reply's real status,
			// such as 200.
			Object data = request.getHandleable().handle(request.getRequestId(), entity);
			responseHandler.sendSuccess(request, statusCode, data);
		} catch (Exception e) {
			responseHandler.sendError(request, statusCode, e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
