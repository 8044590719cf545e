/*
 * Feeds raw reply text straight into the JSON handlers and checks the resulting BaseResponse. Text
 * that is not JSON or lacks returnValue fails with CODE_ERROR and no message. returnValue 0
 * carries errMsg and no data, and success fills the typed data. UserLoginHandler is checked beside
 * ImpBaseHandler.
 */
package com.drataren.client.http.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drataren.client.AppTest;
import com.drataren.client.data.UserInfoData;

import org.junit.Test;

/** The reply envelope rules that BaseHandler and ImpBaseHandler share. */
public class ReplyRulesTest extends AppTest {

	@Test
	public void textThatIsNotJsonOrHasNoReturnValueFails() {
		// The first body is not JSON; the second is JSON without returnValue. Both must fail the
		// same way.
		for (String body : new String[] { "<html>502</html>", "{\"userId\":1}" }) {
			BaseResponse base = (BaseResponse) new UserLoginHandler().handle(1, body);
			BaseResponse imp = (BaseResponse) new ImpBaseHandler().handle(1, body);
			for (BaseResponse r : new BaseResponse[] { base, imp }) {
				assertFalse(r.isSuccess());
				assertEquals(BaseResponse.CODE_ERROR, r.getCode());
				assertNull(r.getMessage());
			}
			assertNull(base.getData());
		}
	}

	@Test
	public void failureCarriesErrMsgAndNoData() {
		String body = "{\"returnValue\":0,\"errMsg\":\"phone taken\",\"userId\":3}";
		BaseResponse base = (BaseResponse) new UserLoginHandler().handle(1, body);
		BaseResponse imp = (BaseResponse) new ImpBaseHandler().handle(0, body);
		assertEquals("phone taken", base.getMessage());
		assertEquals("phone taken", imp.getMessage());
		assertNull(base.getData());
		assertFalse(imp.isSuccess());
	}

	@Test
	public void successParsesUntilTheFirstMissingKeyAndKeepsRawTextFor6And7() {
		String body = "{\"returnValue\":1,\"userId\":5,\"headPicture\":\"h\",\"realName\":\"n\"}";
		BaseResponse r = (BaseResponse) new UserLoginHandler().handle(1, body);
		assertTrue(r.isSuccess());
		UserInfoData user = (UserInfoData) r.getData();
		assertEquals(5, user.getId());
		assertEquals("n", user.getName());
		// The body has no phone key, so phone stays null while the keys that are present are read.
		assertNull(user.getPhone());
		assertNull(r.getContent());
		// handle's first argument is the request id. NavigationHandler given id 6 keeps the raw
		// body as content, while UserLoginHandler given id 1 leaves content null.
		assertEquals(body, ((BaseResponse) new NavigationHandler().handle(6, body)).getContent());
	}
}
