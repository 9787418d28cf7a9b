/*
 * JUnit tests of AppServiceRequest against the local stub service started by the base class. They
 * check that the access token is cached until the cache is flushed, and that service error codes
 * reach either an AppServiceCallException or the returned Result. They also check that GET,
 * DELETE, form and JSON POST and PUT each reach the service with the right data.
 */
package com.bralera.appservice.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralera.appservice.exception.AppServiceCallException;
import com.bralera.appservice.request.AppServiceRequest.AppServiceApi;
import com.bralera.data.Result;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AppServiceRequestTest extends AppServiceStubTestBase {
    /**
     * JUnit creates a new test instance per test method, so each test gets a fresh request while
     * the stub server is shared by the whole class.
     */
    private final AppServiceRequest request = newRequest("demo-key");

    private static Map<String, Object> param(final String key, final String value) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put(key, value);
        return param;
    }

    @Test
    public void accessTokenIsCachedAndErrorsCarryTheServiceCode() {
        String token = this.request.getAccessToken();
        assertEquals(token, this.request.getAccessToken());
        // Flushing the cache drops the stored token, so the next call asks the service again; the
        // stub issues a new random token each time, hence the inequality.
        this.request.getCache().flushDB();
        assertNotEquals(token, this.request.getAccessToken());

        try {
            // With the wrong key the computed signature does not match, and the stub refuses it
            // with code 10001, which this call raises as an exception.
            newRequest("wrong-key").getAccessToken();
            fail("a wrong app key must be refused");
        } catch (AppServiceCallException e) {
            assertEquals(10001, e.getErrorcode());
        }
        // The three-argument form hands back the Result instead of throwing, so the refusal is
        // read from its errorcode.
        Result<?> result = this.request.getAccessToken("demo-app", "42", "bad-signature");
        assertTrue(result.resultIsError());
        assertEquals(10001, result.getErrorcode());
    }

    @Test
    public void getRequestSendsParamsWithTokenAndFailsWithoutAuth() {
        Map<String, Object> uid = Collections.<String, Object>singletonMap("uid", "u1001");
        Result<?> result = this.request.getRequest(AppServiceApi.getUserDetail, uid);
        assertEquals("zhangsan", result.dataToMap().get("username"));
        try {
            // Passing false sends no access token, so the stub refuses the call with 10002.
            this.request.getRequest(AppServiceApi.getUserDetail, uid, false);
            fail("a call without access token must be refused");
        } catch (AppServiceCallException e) {
            assertEquals(10002, e.getErrorcode());
        }
    }

    @Test
    public void deleteRequestReachesTheService() {
        OssRequest oss = new OssRequest(this.request);
        String skey = oss.getUserSigninInfoByAuthCode("code-lisi").getSkey();
        // The stub removes the session named by skey, so the later isLogin reports it as no longer
        // logged in.
        this.request.deleteRequest(AppServiceApi.logout, param("skey", skey));
        assertFalse(oss.isLogin(skey));
    }

    @Test
    public void formPostAndPutKeepNonLatinValues() {
        // The uid comes back intact only if the form body's charset matches the one the stub
        // decodes with: the Content-Type charset, or ISO-8859-1 when none is given.
        Map<String, Object> uid = param("uid", "王芳");
        assertEquals("王芳", this.request.formUrlencodedPostRequest(AppServiceApi.getUserDetail, uid).dataToMap().get("uid"));
        assertEquals("王芳", this.request.formUrlencodedPutRequest(AppServiceApi.getUserDetail, uid).dataToMap().get("uid"));
    }

    @Test
    public void jsonPostAndPutSendObjectAndStringBodies() {
        // Both the map and the ready JSON string must arrive as a JSON object, which the stub
        // parses when the Content-Type contains json.
        assertEquals("lisi", this.request.jsonPostRequest(AppServiceApi.getUserDetail, param("uid", "u1003")).dataToMap().get("username"));
        assertEquals("lisi", this.request.jsonPutRequest(AppServiceApi.getUserDetail, "{\"uid\":\"u1003\"}").dataToMap().get("username"));
    }
}
