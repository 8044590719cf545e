/*
 * Marshals results from the engine's worker threads onto the main thread, where the single
 * registered listener gets either the success or the error callback.
 */
package com.drataren.client.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a request's result to its listener on the main thread.
 */
public class ResponseHandler extends Handler {

	private ResponseDataListeners mListeners;

	public ResponseHandler() {
		super(Looper.getMainLooper());
	}

	public void setReponseDataListeners(ResponseDataListeners listeners) {
		mListeners = listeners;
	}

	void sendSuccess(final HttpRequest request, final int statusCode, final Object data) {
		post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the runnable runs, not when posted, so one cleared
				// meanwhile drops the result.
				if (mListeners != null) {
					mListeners.onSuccessResult(request, request.getRequestId(), statusCode, data);
				}
			}
		});
	}

	void sendError(final HttpRequest request, final int statusCode, final Throwable e) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mListeners != null) {
					mListeners.onErrorResult(request, request.getRequestId(), statusCode, e);
				}
			}
		});
	}
}
