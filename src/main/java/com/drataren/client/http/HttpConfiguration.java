package com.drataren.client.http;

/**
 * Settings of the HttpEngine, made with its Builder.
 */
public class HttpConfiguration {

	private boolean mLog;

	private HttpConfiguration(Builder builder) {
		mLog = builder.mLog;
	}

	public boolean isLog() {
		return mLog;
	}

	public static class Builder {
		private boolean mLog;

		/**
		 * The engine logs each url and reply.
		 */
		public Builder enLog() {
			mLog = true;
			return this;
		}

		public HttpConfiguration build() {
			return new HttpConfiguration(this);
		}
	}
}
