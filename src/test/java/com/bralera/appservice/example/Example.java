/*
 * Command-line walk-through of the client against a running app service. It builds the config from
 * three arguments and wraps an AppServiceRequest in an OssRequest. It then prints the detail,
 * roles and permissions of three uids, signs in with an auth code, and checks the login before and
 * after logout. Finally it shows the error code that an unknown uid produces.
 */
package com.bralera.appservice.example;

import com.bralera.appservice.config.AppServiceConfig;
import com.bralera.appservice.dto.UserDetail;
import com.bralera.appservice.dto.UserSigninInfo;
import com.bralera.appservice.exception.AppServiceCallException;
import com.bralera.appservice.request.AppServiceRequest;
import com.bralera.appservice.request.OssRequest;

/**
 * Short example: args are the server path, app id and app key. The uids and the auth code are
 * those of stubs/app-service/data.json.
 */
public class Example {
    public static void main(final String[] args) {
        AppServiceConfig config = new AppServiceConfig();
        // args must hold at least three entries, or this indexing throws
        // ArrayIndexOutOfBoundsException.
        config.setServerPath(args[0]);
        config.setAppId(args[1]);
        config.setAppKey(args[2]);
        OssRequest oss = new OssRequest(new AppServiceRequest(config));

        // The non-Latin uid goes through the same calls; the stub matches uids as exact strings.
        for (String uid : new String[]{"u1001", "王芳", "u1003"}) {
            UserDetail detail = oss.getUserDetailByUserUid(uid);
            System.out.println(uid + ": " + detail.getUsername() + " (" + detail.getNickname() + ")");
            System.out.println("  roles: " + oss.getRolesByUserUid(uid));
            System.out.println("  permissions: " + oss.getPermissionsByUserUid(uid));
        }

        UserSigninInfo signin = oss.getUserSigninInfoByAuthCode("code-zhangsan");
        System.out.println("signed in: uid " + signin.getUid() + ", open_id " + signin.getOpen_id()
                + ", skey " + signin.getSkey() + ", expires_in " + signin.getExpires_in());
        System.out.println("isLogin: " + oss.isLogin(signin.getSkey()));
        // The same skey is checked before and after logout, so the second isLogin reflects the
        // ended session.
        oss.logout(signin.getSkey());
        System.out.println("isLogin after logout: " + oss.isLogin(signin.getSkey()));

        try {
            // The stub answers a uid that no user has with code 10003, which arrives here as the
            // exception's errorcode.
            oss.getUserDetailByUserUid("nobody");
        } catch (AppServiceCallException e) {
            System.out.println("unknown uid: errorcode " + e.getErrorcode() + ", " + e.getMessage());
        }
    }
}
