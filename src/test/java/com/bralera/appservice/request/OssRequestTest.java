/*
 * JUnit tests of OssRequest over the stub service. They cover the role and permission sets, user
 * detail with non-Latin values, and the sign-in, isLogin and logout sequence on one skey. They
 * also check the error code raised for an unknown uid.
 */
package com.bralera.appservice.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralera.appservice.dto.UserDetail;
import com.bralera.appservice.dto.UserSigninInfo;
import com.bralera.appservice.exception.AppServiceCallException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class OssRequestTest extends AppServiceStubTestBase {
    private final OssRequest oss = new OssRequest(newRequest("demo-key"));

    @Test
    public void rolesAndPermissionsHoldKeysAndNames() {
        // The expected sets hold both the keys and the names of u1001's key-to-name maps, for
        // example admin and 管理员. u1003, whose empty map the stub sends as an empty array, must
        // give an empty set.
        assertEquals(new HashSet<>(Arrays.asList("admin", "管理员", "editor", "编辑")), this.oss.getRolesByUserUid("u1001"));
        assertEquals(new HashSet<>(Arrays.asList("user:read", "查看用户", "user:write", "修改用户")), this.oss.getPermissionsByUserUid("u1001"));
        assertEquals(Collections.emptySet(), this.oss.getRolesByUserUid("u1003"));
        assertEquals(Collections.emptySet(), this.oss.getPermissionsByUserUid("u1003"));
    }

    @Test
    public void userDetailIsFilled() {
        UserDetail detail = this.oss.getUserDetailByUserUid("王芳");
        assertEquals("王芳", detail.getUid());
        assertEquals("wangfang", detail.getUsername());
        assertEquals("芳芳", detail.getNickname());
    }

    @Test
    public void signinThenIsLoginUntilLogout() {
        UserSigninInfo signin = this.oss.getUserSigninInfoByAuthCode("code-zhangsan");
        assertEquals("u1001", signin.getUid());
        assertNotNull(signin.getOpen_id());
        assertNotNull(signin.getSkey());
        // 7200 is the stub's fixed lifetime in seconds for both sessions and tokens.
        assertEquals(Integer.valueOf(7200), signin.getExpires_in());

        // The order matters here: isLogin must be true before logout and false after it, on the
        // same skey.
        assertTrue(this.oss.isLogin(signin.getSkey()));
        this.oss.logout(signin.getSkey());
        assertFalse(this.oss.isLogin(signin.getSkey()));
    }

    @Test
    public void unknownUidThrowsWithServiceCode() {
        try {
            this.oss.getUserDetailByUserUid("nobody");
            fail("an unknown uid must be refused");
        } catch (AppServiceCallException e) {
            // 10003 is the code the stub gives when no user has the requested uid.
            assertEquals(10003, e.getErrorcode());
        }
    }
}
