package com.drataren.client.http;

/**
 * A reply that can't be used, such as an HTTP status other than 2xx.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 2283962731093585862L;

	public HttpException(String message) {
		super(message);
	}
}
