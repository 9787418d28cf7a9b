/*
 * Wraps the user-account calls to the app service. Each method puts its argument into a one-entry
 * map, sends it as an authorized form-urlencoded POST through the shared AppServiceRequest, and
 * converts the data of the returned Result. That request throws AppServiceCallException on an
 * error result, so failures reach the caller, except in isLogin, which turns them into false.
 * AppServiceRequest fetches the access token, or reuses the cached one, before each call, so no
 * particular call order is needed.
 */
package com.bralera.appservice.request;

import com.bralera.appservice.dto.UserDetail;
import com.bralera.appservice.dto.UserSigninInfo;
import com.bralera.appservice.exception.AppServiceCallException;
import com.bralera.data.Result;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.linuxprobe.luava.json.JacksonUtils;

public class OssRequest {
    /**
     * 请求服务器类
     */
    private final AppServiceRequest appServiceRequest;

    public OssRequest(final AppServiceRequest appServiceRequest) {
        this.appServiceRequest = appServiceRequest;
    }

    /**
     * 获取用户的角色列表
     * 返回的字段中 list有可能为一个数组，或者是一个map
     *
     * @return 用户角色列表 返回用户角色的key和value
     */
    @SuppressWarnings("unchecked")
    public Set<String> getRolesByUserUid(final String uid) {
        Map<String, Object> bodyData = new HashMap<String, Object>();
        bodyData.put("uid", uid);
        Result<?> appDataResultDTO = this.appServiceRequest.formUrlencodedPostRequest(AppServiceRequest.AppServiceApi.getUserRoleNames, bodyData);
        // When the service sends list as a JSON array, the array is not read and the user is
        // treated as having no roles.
        if (appDataResultDTO.dataToMap().get("list") instanceof List) {
            return new HashSet<>();
        }
        // Otherwise list is taken as a name-to-name map. Both keys and values are collected, so
        // {"admin":"Administrator"} yields {"admin","Administrator"}, and a key equal to its value
        // appears once.
        Map<String, String> roles = (Map<String, String>) appDataResultDTO.dataToMap().get("list");
        Set<String> result = new HashSet<String>();
        // A missing list entry gives null here and returns an empty set.
        if (roles != null) {
            result.addAll(roles.keySet());
            result.addAll(roles.values());
        }
        return result;
    }

    /**
     * 根据用户id获取权限列表 Set<String> <br>
     * 返回用户权限的key和value<br>
     */
    @SuppressWarnings("unchecked")
    public Set<String> getPermissionsByUserUid(final String uid) {
        Map<String, Object> bodyData = new HashMap<String, Object>();
        bodyData.put("uid", uid);

        Result<?> appDataResultDTO = this.appServiceRequest.formUrlencodedPostRequest(AppServiceRequest.AppServiceApi.getUserPersmissionNames, bodyData);
        // Same key-plus-value flattening as for roles, e.g. {"user:edit":"Edit users"} gives two
        // entries.
        Set<String> result = new HashSet<String>();
        // list为数组时不能强转为map，此时返回空集合
        if (!(appDataResultDTO.dataToMap().get("list") instanceof List)) {
            Map<String, String> permissions = (Map<String, String>) appDataResultDTO.dataToMap().get("list");
            if (permissions != null) {
                result.addAll(permissions.keySet());
                result.addAll(permissions.values());
            }
        }
        return result;
    }

    /**
     * 根据用户认证码获取用户登录信息
     */
    public UserSigninInfo getUserSigninInfoByAuthCode(final String authCode) {
        Map<String, Object> bodyData = new HashMap<String, Object>();
        bodyData.put("code", authCode);
        Result<?> resultDTO = this.appServiceRequest.formUrlencodedPostRequest(AppServiceRequest.AppServiceApi.getUserSigninInfoByAuthCode, bodyData);
        // Keys in the data map must match the underscored property names of UserSigninInfo.
        return JacksonUtils.conversion(resultDTO.dataToMap(), UserSigninInfo.class);
    }

    /**
     * 查看用户是否登陆
     *
     * @param skey skey是用户的凭证标识
     */
    public boolean isLogin(final String skey) {
        Map<String, Object> bodyData = new HashMap<String, Object>();
        bodyData.put("skey", skey);
        // An error result from the service surfaces as an AppServiceCallException thrown inside
        // formUrlencodedPostRequest, and means the skey is not logged in.
        Result<?> result;
        // Any error result makes the helper throw, which is caught here and reported as not logged
        // in. Network or parsing failures of other types still propagate.
        try {
            result = this.appServiceRequest.formUrlencodedPostRequest(AppServiceRequest.AppServiceApi.userIsLogin2, bodyData);
        } catch (AppServiceCallException e) {
            return false;
        }
        if (result.resultIsError()) {
            return false;
        }
        return true;
    }

    /**
     * 用户登出
     *
     * @param skey skey是用户的凭证标识
     */
    public void logout(final String skey) {
        Map<String, Object> bodyData = new HashMap<String, Object>();
        bodyData.put("skey", skey);
        // The returned Result is discarded. An error from the service still reaches the caller as
        // AppServiceCallException.
        this.appServiceRequest.formUrlencodedPostRequest(AppServiceRequest.AppServiceApi.logout, bodyData);
    }

    /**
     * 根据用户id获取用户信息
     *
     * @param uid 用户id
     */
    public UserDetail getUserDetailByUserUid(final String uid) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("uid", uid);
        Result<?> appDataResultDTO = this.appServiceRequest.formUrlencodedPostRequest(AppServiceRequest.AppServiceApi.getUserDetail, data);
        // The data map is converted to UserDetail by Jackson, matching keys to its property names.
        return JacksonUtils.conversion(appDataResultDTO.dataToMap(), UserDetail.class);
    }
}
