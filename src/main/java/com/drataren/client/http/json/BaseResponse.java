/*
 * Result holder filled by BaseHandler: a status code, an error message, parsed data and, for some
 * requests, the raw response text.
 */
package com.drataren.client.http.json;

public class BaseResponse {

	public static final int CODE_SUCCESS = 1;
	public static final int CODE_ERROR = -1;

	/**
	 * Starts as CODE_ERROR, so a response whose status was never read counts as failed.
	 */
	private int mCode = CODE_ERROR;
	private String mMessage;
	private Object mData;
	private String content;

	public boolean isSuccess() {
		return mCode == CODE_SUCCESS;
	}

	public String getMessage() {
		return mMessage;
	}

	public int getCode() {
		return mCode;
	}

	public Object getData() {
		return mData;
	}

	public void setCode(int code) {
		mCode = code;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setData(Object data) {
		mData = data;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
