/*
 * Sends requests through WebHttpEngine and HttpEngine and checks what reaches the
 * ResponseDataListeners callback: the request id, the parsed BaseResponse or the error, and the
 * thread it arrived on. Result also serves as the Callable that waitFor polls, so each test blocks
 * until one of the two callbacks has fired. The refused-port test builds the request chain by
 * hand: a GetHttpRequest with an ImpBaseHandler to parse and a ResponseHandler holding the
 * listener.
 */
package com.drataren.client.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.drataren.client.AppTest;
import com.drataren.client.data.UserInfoData;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.http.json.ImpBaseHandler;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;

public class WebHttpEngineTest extends AppTest {

	/** Records the one callback a request gets, and the thread it came on. */
	static class Result implements ResponseDataListeners, Callable<Boolean> {
		int requestId = -1;
		Object data;
		Throwable error;
		/**
		 * Both callbacks set this last, so call() turning true means requestId and data or error
		 * have already been written.
		 */
		Thread thread;

		@Override
		public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
			this.requestId = requestId;
			this.data = data;
			thread = Thread.currentThread();
		}

		@Override
		public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
			this.requestId = requestId;
			error = e;
			thread = Thread.currentThread();
		}

		@Override
		public Boolean call() {
			return thread != null;
		}
	}

	@Test
	public void loginGivesTheStoredUserOnTheMainThread() throws Exception {
		Result result = new Result();
		WebHttpEngine.getInstance().login(result, "13800000001", "123456");
		waitFor(result);

		// The listener is expected to be called on the main looper's thread.
		assertSame(Looper.getMainLooper().getThread(), result.thread);
		assertEquals(WebHttpEngine.LOGIN, result.requestId);
		BaseResponse response = (BaseResponse) result.data;
		assertTrue(response.isSuccess());
		UserInfoData user = (UserInfoData) response.getData();
		assertEquals(1, user.getId());
		assertEquals("13800000001", user.getPhone());
		assertEquals("13900000011", user.getPhonesString());
	}

	@Test
	public void wrongPasswordGivesTheServerMessage() throws Exception {
		Result result = new Result();
		WebHttpEngine.getInstance().login(result, "13800000001", "wrong");
		waitFor(result);

		BaseResponse response = (BaseResponse) result.data;
		assertFalse(response.isSuccess());
		assertEquals("手机号或密码错误", response.getMessage());
	}

	@Test
	public void noServerReachesOnErrorResult() throws Exception {
		// Binding port 0 takes a free port, and closing the socket at once leaves nothing
		// listening there. The connection is refused, and onErrorResult must fire with the
		// caller's id 7.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Result result = new Result();
		ResponseHandler handler = new ResponseHandler();
		handler.setReponseDataListeners(result);
		new HttpEngine().doRequest(new GetHttpRequest(7, new ImpBaseHandler(), handler,
				"http://127.0.0.1:" + port + "/api/getShopList"));
		waitFor(result);

		assertEquals(7, result.requestId);
		assertNotNull(result.error);
	}

	@Test
	public void incidentalItemsAreFetchedUnderTheirOwnRequestNotACancel() throws Exception {
		Result result = new Result();
		WebHttpEngine.getInstance().getIncidentally(result, 1);
		waitFor(result);

		// The reply must be reported under INCIDENTALLY, not under another request's id.
		assertEquals(WebHttpEngine.INCIDENTALLY, result.requestId);
	}
}
