/*
 * Checks HttpUtils.post against the in-process server: a body comes back unchanged from the echo
 * path, and a failing path raises BillingException with a message and a code.
 */
package com.billing.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.peldato.ServerTest;
import com.peldato.config.HttpServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest extends ServerTest {

    @Test
    public void postReturnsTheDecodedReply() throws Exception {
        String params = "{\"orderId\":\"A100\",\"goods\":\"先锋券 30\"}";
        assertEquals(params, HttpUtils.post("http://" + HttpServerConfig.host + "/billing/echo", params));
    }

    @Test
    public void nonOkReplyThrowsWithItsCode() {
        try {
            HttpUtils.post("http://" + HttpServerConfig.host + "/billing/none", "{}", 3);
            // fail() throws AssertionError, which the catch below does not take, so a post that
            // returns fails the test.
            fail();
        } catch (BillingException e) {
            assertEquals("http error", e.getMessage());
            assertEquals(9003, e.getCode());
        }
    }
}
