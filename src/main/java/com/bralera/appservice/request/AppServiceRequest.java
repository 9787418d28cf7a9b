package com.bralera.appservice.request;

import com.bralera.appservice.config.AppServiceConfig;
import com.bralera.appservice.exception.AppServiceCallException;
import com.bralera.data.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.linuxprobe.luava.cache.Cache;
import org.linuxprobe.luava.cache.impl.DefaultCache;
import org.linuxprobe.luava.http.HttpRequestUtils;
import org.linuxprobe.luava.json.JacksonUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 应用数据请求类
 */
public class AppServiceRequest {
    /**
     * Request logging goes to debug only, and the access_token entry is removed from every logged
     * parameter map.
     */
    private static final Logger logger = LoggerFactory.getLogger(AppServiceRequest.class);

    /**
     * A shared SecureRandom supplies the nonce used in the access token signature.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * 缓存
     */
    private Cache cache;

    private AppServiceConfig appServiceConfig;

    private String appDataAccessTokenKey;
    /**
     * 请求类
     */
    private HttpRequestUtils httpRequestUtils;

    /**
     * Uses a DefaultCache, so a cached token lives only in this instance's cache unless another
     * Cache is supplied.
     */
    public AppServiceRequest(final AppServiceConfig appServiceConfig) {
        this(new DefaultCache(), appServiceConfig);
    }

    public AppServiceRequest(final Cache cache, final AppServiceConfig appServiceConfig) {
        this.cache = cache;
        this.appServiceConfig = appServiceConfig;
        // The cache key combines the app id with an md5 of the server path. Two configs with the
        // same app id but different servers then keep separate tokens, and the key length stays
        // bounded whatever the path length.
        this.appDataAccessTokenKey =
                "appData:accesToken:" + appServiceConfig.getAppId() + ":" +
                        DigestUtils.md5Hex(appServiceConfig.getServerPath());
        // The HTTP helper is bound to the pool from the config at construction time.
        this.httpRequestUtils = new HttpRequestUtils(appServiceConfig.getPool());
    }

    /**
     * Appends one header and returns a new array. A null source array becomes a single-element
     * array, so callers must use the returned value.
     */
    private Header[] headerArrayAddHeader(Header[] sourceHeaders, final Header addHeader) {
        if (sourceHeaders == null) {
            sourceHeaders = new Header[1];
            sourceHeaders[0] = addHeader;
        } else {
            sourceHeaders = ArrayUtils.add(sourceHeaders, addHeader);
        }
        return sourceHeaders;
    }

    @SuppressWarnings("unchecked")
    private Result<?> getOrDeleteRequest(final boolean isGet, final String api, final Object urlParam, final boolean needAuth, Header... headers) {
        Map<String, Object> mapParam = null;
        if (urlParam != null) {
            if (Map.class.isAssignableFrom(urlParam.getClass())) {
                mapParam = new HashMap<String, Object>((Map<String, Object>) urlParam);
            } else {
                mapParam = JacksonUtils.conversion(urlParam, Map.class);
            }
        }
        if (mapParam == null) {
            mapParam = new HashMap<String, Object>();
        }
        // When auth is needed, the token is sent twice, as an access_token header and as an
        // access_token query parameter.
        if (needAuth) {
            String access_token = this.getAccessToken();
            headers = headerArrayAddHeader(headers, new BasicHeader("access_token", access_token));
            mapParam.put("access_token", access_token);
        }
        String url = api;
        // Absolute http or https URLs are used as given. Anything else is treated as a path and
        // appended to the configured server path without a separator, so api should start with
        // "/".
        if (!(api.startsWith("http://") || api.startsWith("https://"))) {
            url = this.appServiceConfig.getServerPath() + api;
        }

        logger.debug("本次请求地址:" + url);
        // The log uses a copy of the map, so removing the token from it does not remove it from
        // the real request parameters.
        Map<String, Object> logParam = new HashMap<String, Object>(mapParam);
        logParam.remove("access_token");
        logger.debug("本次请求参数:" + logParam);
        HttpResponse response = null;
        if (isGet) {
            response = this.httpRequestUtils.getRequest(url, mapParam, headers);
        } else {
            response = this.httpRequestUtils.deleteRequest(url, mapParam, headers);
        }
        // A Result that reports an error becomes an AppServiceCallException. Callers therefore
        // only ever receive successful results.
        Result<?> resultDTO = HttpRequestUtils.responseDataConversion(response, Result.class);
        if (resultDTO.resultIsError()) {
            throw new AppServiceCallException(resultDTO.getErrorcode(), resultDTO.getMsg());
        }
        logger.debug(api + "返回结果:" + JacksonUtils.toJsonString(resultDTO));
        return resultDTO;
    }

    /**
     * 发送get请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param urlParam url参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @return 返回一个 {@link Result}
     */
    public Result<?> getRequest(final String api, final Object urlParam, final boolean needAuth, final Header... headers) {
        // The overloads below all funnel into this one. Any overload without needAuth defaults to
        // requiring the access token.
        return this.getOrDeleteRequest(true, api, urlParam, needAuth, headers);
    }

    /**
     * 发送get请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param urlParam url参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @return 返回一个 {@link Result}
     */
    public Result<?> getRequest(final String api, final Object urlParam, final Header... headers) {
        return this.getRequest(api, urlParam, true, headers);
    }

    /**
     * 发送get请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param urlParam url参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @param needAuth 是否需要授权
     * @return 返回一个 {@link Result}
     */
    public Result<?> getRequest(final String api, final Object urlParam, final boolean needAuth) {
        // The cast to Header[] selects the varargs overload with a null array, rather than an
        // array holding one null header.
        return this.getRequest(api, urlParam, needAuth, (Header[]) null);
    }

    /**
     * 发送get请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param urlParam url参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @return 返回一个 {@link Result}
     */
    public Result<?> getRequest(final String api, final Object urlParam) {
        return this.getRequest(api, urlParam, true);
    }

    /**
     * 发送get请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param needAuth 是否需要授权
     * @param headers  get请求头
     * @return 返回一个 {@link Result}
     */
    public Result<?> getRequest(final String api, final boolean needAuth, final Header... headers) {
        return this.getRequest(api, null, needAuth, headers);
    }

    /**
     * 发送get请求 返回{@link Result}
     *
     * @param api     请求应用服务器接口
     * @param headers get请求头
     * @return 返回一个{@link Result}
     */
    public Result<?> getRequest(final String api, final Header... headers) {
        return this.getRequest(api, true, headers);
    }

    /**
     * 发送get请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param needAuth 是否需要授权
     * @return 返回一个{@link Result}
     */
    public Result<?> getRequest(final String api, final boolean needAuth) {
        return this.getRequest(api, needAuth, (Header[]) null);
    }

    /**
     * 发送get请求 返回{@link Result}
     *
     * @param api 请求应用服务器接口
     * @return 返回一个{@link Result}
     */
    public Result<?> getRequest(final String api) {
        return this.getRequest(api, true);
    }

    /**
     * 发送delete请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param urlParam url参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @return 返回一个 {@link Result}
     */
    public Result<?> deleteRequest(final String api, final Object urlParam, final boolean needAuth, final Header... headers) {
        return this.getOrDeleteRequest(false, api, urlParam, needAuth, headers);
    }

    /**
     * 发送delete请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param urlParam url参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @return 返回一个 {@link Result}
     */
    public Result<?> deleteRequest(final String api, final Object urlParam, final Header... headers) {
        return this.deleteRequest(api, urlParam, true, headers);
    }

    /**
     * 发送delete请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param urlParam url参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @param needAuth 是否需要授权
     * @return 返回一个 {@link Result}
     */
    public Result<?> deleteRequest(final String api, final Object urlParam, final boolean needAuth) {
        return this.deleteRequest(api, urlParam, needAuth, (Header[]) null);
    }

    /**
     * 发送delete请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param urlParam url参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @return 返回一个 {@link Result}
     */
    public Result<?> deleteRequest(final String api, final Object urlParam) {
        return this.deleteRequest(api, urlParam, true);
    }

    /**
     * 发送delete请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param needAuth 是否需要授权
     * @param headers  delete请求头
     * @return 返回一个{@link Result}
     */
    public Result<?> deleteRequest(final String api, final boolean needAuth, final Header... headers) {
        return this.deleteRequest(api, null, needAuth, headers);
    }

    /**
     * 发送delete请求 返回{@link Result}
     *
     * @param api     请求应用服务器接口
     * @param headers delete请求头
     * @return 返回一个{@link Result}
     */
    public Result<?> deleteRequest(final String api, final Header... headers) {
        return this.deleteRequest(api, true, headers);
    }

    /**
     * 发送delete请求 返回{@link Result}
     *
     * @param api      请求应用服务器接口
     * @param needAuth 是否需要授权
     * @return 返回一个{@link Result}
     */
    public Result<?> deleteRequest(final String api, final boolean needAuth) {
        return this.deleteRequest(api, needAuth, (Header[]) null);
    }

    /**
     * 发送delete请求 返回{@link Result}
     *
     * @param api 请求应用服务器接口
     * @return 返回一个{@link Result}
     */
    public Result<?> deleteRequest(final String api) {
        return this.deleteRequest(api, true);
    }

    @SuppressWarnings("unchecked")
    private Result<?> formUrlencodedPostOrPutRequest(final boolean isPost, final String api, final Object bodyParam, final boolean needAuth, Header... headers) {
        Map<String, Object> bodyData = null;
        if (bodyParam != null) {
            if (bodyParam instanceof Map) {
                bodyData = (Map<String, Object>) bodyParam;
            } else {
                bodyData = JacksonUtils.conversion(bodyParam, Map.class);
            }
        } else {
            bodyData = new HashMap<>();
        }

        List<BasicNameValuePair> bodyParams = new LinkedList<BasicNameValuePair>();
        Set<String> keys = bodyData.keySet();
        for (String key : keys) {
            if (bodyData.get(key) != null) {
                bodyParams.add(new BasicNameValuePair(key, bodyData.get(key).toString()));
            }
        }
        // The token never goes in the form body. It travels in the header and as a URL parameter.
        Map<String, Object> urlParams = new HashMap<String, Object>();
        if (needAuth) {
            String access_token = this.getAccessToken();
            headers = this.headerArrayAddHeader(headers, new BasicHeader("access_token", access_token));
            urlParams.put("access_token", access_token);
        }
        // Unlike the GET and JSON paths, api is always prefixed with the server path here, so
        // absolute URLs are not supported.
        String url = this.appServiceConfig.getServerPath() + api;
        UrlEncodedFormEntity bodyEntity = null;
        try {
            // The form is encoded with UTF-8, matching the charset labelled below.
            bodyEntity = new UrlEncodedFormEntity(bodyParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        bodyEntity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        HttpResponse response;
        if (isPost) {
            response = this.httpRequestUtils.postRequest(url, urlParams, bodyEntity, headers);
        } else {
            response = this.httpRequestUtils.putRequest(url, urlParams, bodyEntity, headers);
        }
        Result<?> resultDTO = HttpRequestUtils.responseDataConversion(response, Result.class);
        if (resultDTO.resultIsError()) {
            throw new AppServiceCallException(resultDTO.getErrorcode(), resultDTO.getMsg());
        }
        logger.debug(api + "返回结果:" + JacksonUtils.toJsonString(resultDTO));
        return resultDTO;
    }

    /**
     * 发送post请求 以from urlencoded 方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，
     *                  如果是基本对象则会默认转换为map的一个值，
     *                  如果是其他对象则会转换为一个map
     * @param needAuth  是否需要授权
     * @param headers   请求头
     * @return 返回一个{@link Result}
     */
    public Result<?> formUrlencodedPostRequest(final String api, final Object bodyParam, final boolean needAuth, final Header... headers) {
        return this.formUrlencodedPostOrPutRequest(true, api, bodyParam, needAuth, headers);
    }

    /**
     * 发送post请求 以from urlencoded 方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，
     *                  如果是基本对象则会默认转换为map的一个值，
     *                  如果是其他对象则会转换为一个map
     * @param headers   请求头
     * @return 返回一个{@link Result}
     */
    public Result<?> formUrlencodedPostRequest(final String api, final Object bodyParam, final Header... headers) {
        return this.formUrlencodedPostRequest(api, bodyParam, true, headers);
    }

    /**
     * 发送post请求 以from urlencoded 方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，
     *                  如果是基本对象则会默认转换为map的一个值，
     *                  如果是其他对象则会转换为一个map
     * @param needAuth  是否需要授权
     * @return 返回一个{@link Result}
     */
    public Result<?> formUrlencodedPostRequest(final String api, final Object bodyParam, final boolean needAuth) {
        return this.formUrlencodedPostRequest(api, bodyParam, needAuth, (Header[]) null);
    }

    /**
     * 发送post请求 以from urlencoded 方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @return 返回一个{@link Result}
     */
    public Result<?> formUrlencodedPostRequest(final String api, final Object bodyParam) {
        return this.formUrlencodedPostRequest(api, bodyParam, true);
    }

    /**
     * 发送put请求 以from urlencoded 方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，
     *                  如果是基本对象则会默认转换为map的一个值，
     *                  如果是其他对象则会转换为一个map
     * @param needAuth  是否需要授权
     * @param headers   请求头
     * @return 返回一个{@link Result}
     */
    public Result<?> formUrlencodedPutRequest(final String api, final Object bodyParam, final boolean needAuth, final Header... headers) {
        return this.formUrlencodedPostOrPutRequest(false, api, bodyParam, needAuth, headers);
    }

    /**
     * 发送put请求 以from urlencoded 方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，
     *                  如果是基本对象则会默认转换为map的一个值，
     *                  如果是其他对象则会转换为一个map
     * @param headers   请求头
     * @return 返回一个{@link Result}
     */
    public Result<?> formUrlencodedPutRequest(final String api, final Object bodyParam, final Header... headers) {
        return this.formUrlencodedPutRequest(api, bodyParam, true, headers);
    }

    /**
     * 发送put请求 以from urlencoded 方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，
     *                  如果是基本对象则会默认转换为map的一个值，
     *                  如果是其他对象则会转换为一个map
     * @param needAuth  是否需要授权
     * @return 返回一个{@link Result}
     */
    public Result<?> formUrlencodedPutRequest(final String api, final Object bodyParam, final boolean needAuth) {
        return this.formUrlencodedPutRequest(api, bodyParam, needAuth, (Header[]) null);
    }

    /**
     * 发送put请求 以from urlencoded 方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @return 返回一个{@link Result}
     */
    public Result<?> formUrlencodedPutRequest(final String api, final Object bodyParam) {
        return this.formUrlencodedPutRequest(api, bodyParam, true);
    }

    /**
     * Shared body of the JSON POST and PUT overloads. A String body is sent as given, on the
     * assumption that it is already JSON. Any other body, including null, is serialized by
     * Jackson.
     */
    public Result<?> jsonPostOrPutRequest(final boolean isPost, final String api, final Object bodyParam, final boolean needAuth, Header... headers) {
        String url = api;
        if (!(api.startsWith("http://") || api.startsWith("https://"))) {
            url = this.appServiceConfig.getServerPath() + api;
        }
        Map<String, Object> urlParams = new HashMap<String, Object>();
        if (needAuth) {
            String access_token = this.getAccessToken();

            headers = this.headerArrayAddHeader(headers, new BasicHeader("access_token", access_token));
            urlParams.put("access_token", access_token);
        }
        String strParam = null;
        if (bodyParam instanceof String) {
            strParam = (String) bodyParam;
        } else {
            strParam = JacksonUtils.toJsonString(bodyParam);
        }
        StringEntity entity = new StringEntity(strParam, ContentType.APPLICATION_JSON);
        HttpResponse response;
        if (isPost) {
            response = this.httpRequestUtils.postRequest(url, urlParams, entity, headers);
        } else {
            response = this.httpRequestUtils.putRequest(url, urlParams, entity, headers);
        }
        Result<?> resultDTO = HttpRequestUtils.responseDataConversion(response, Result.class);
        // An error result throws before anything is logged, so failed JSON calls leave no debug
        // trace of the request here.
        if (resultDTO.resultIsError()) {
            throw new AppServiceCallException(resultDTO.getErrorcode(), resultDTO.getMsg());
        }
        // Logging is guarded because it serializes the parameters and the result even when debug
        // output is off.
        if (logger.isDebugEnabled()) {
            logger.debug("本次请求地址:" + url);
            Map<String, Object> logUrlParams = new HashMap<String, Object>(urlParams);
            logUrlParams.remove("access_token");
            logger.debug("本次请求url参数:" + JacksonUtils.toJsonString(logUrlParams));
            logger.debug("本次请求boyd参数:" + strParam);
            logger.debug(api + "返回结果:" + JacksonUtils.toJsonString(resultDTO));
        }
        return resultDTO;
    }

    /**
     * 发送post请求 以json方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @param needAuth  是否需要授权
     * @param headers   请求头
     * @return 返回一个 {@link Result}
     */
    public Result<?> jsonPostRequest(final String api, final Object bodyParam, final boolean needAuth, final Header... headers) {
        return this.jsonPostOrPutRequest(true, api, bodyParam, needAuth, headers);
    }

    /**
     * 发送post请求 以json方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @param headers   请求头
     * @return 返回一个 {@link Result}
     */
    public Result<?> jsonPostRequest(final String api, final Object bodyParam, final Header... headers) {
        return this.jsonPostRequest(api, bodyParam, true, headers);
    }

    /**
     * 发送post请求 以json方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @param needAuth  是否需要授权
     * @return 返回一个 {@link Result}
     */
    public Result<?> jsonPostRequest(final String api, final Object bodyParam, final boolean needAuth) {
        return this.jsonPostRequest(api, bodyParam, needAuth, (Header[]) null);
    }

    /**
     * 发送post请求 以json方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam post请求参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @return 返回一个 {@link Result}
     */
    public Result<?> jsonPostRequest(final String api, final Object bodyParam) {
        return this.jsonPostRequest(api, bodyParam, true);
    }

    /**
     * 发送put请求 以json方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam put请求参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @param needAuth  是否需要授权
     * @param headers   请求头
     * @return 返回一个 {@link Result}
     */
    public Result<?> jsonPutRequest(final String api, final Object bodyParam, final boolean needAuth, final Header... headers) {
        return this.jsonPostOrPutRequest(false, api, bodyParam, needAuth, headers);
    }

    /**
     * 发送put请求 以json方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam put请求参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @param headers   请求头
     * @return 返回一个 {@link Result}
     */
    public Result<?> jsonPutRequest(final String api, final Object bodyParam, final Header... headers) {
        return this.jsonPutRequest(api, bodyParam, true, headers);
    }

    /**
     * 发送put请求 以json方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam put请求参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @param needAuth  是否需要授权
     * @return 返回一个 {@link Result}
     */
    public Result<?> jsonPutRequest(final String api, final Object bodyParam, final boolean needAuth) {
        return this.jsonPutRequest(api, bodyParam, needAuth, (Header[]) null);
    }

    /**
     * 发送put请求 以json方式传递参数
     *
     * @param api       请求应用服务器接口
     * @param bodyParam put请求参数，可以是任意对象，如果是基本对象则会默认转换为map的一个值，如果是其他对象则会转换为一个map
     * @return 返回一个 {@link Result}
     */
    public Result<?> jsonPutRequest(final String api, final Object bodyParam) {
        return this.jsonPutRequest(api, bodyParam, true);
    }

    /**
     * 接口地址集合
     */
    public static class AppServiceApi {
        /**
         * Holds only static paths and cannot be instantiated. Each path is relative and appended
         * to the configured server path.
         */
        private AppServiceApi() {
        }
        /**
         * 根据app_id、随机数和签名获取access token
         */
        public static String getAccessToken = "/api/app/app/access_token";
        /**
         * 根据用户id获取用户角色列表
         */
        public static String getRoleList = "/api/user/admin/get_role_list";
        /**
         * 根据用户id获取用户权限列表
         */
        public static String getPermissionList = "/api/user/admin/get_permission_list";
        /**
         * 获取用户信息
         */
        public static String getUserInfo = "/api/user/oauth2/get_user_info";
        /**
         * 获取用户信息
         */
        public static String getUserDetail = "/api/user/admin/detail";
        /**
         * 获取用户角色列表
         */
        public static String getUserRoleNames = "/api/user/admin/get_roles_names";
        /**
         * 根据用户id获取用户权限列表
         */
        public static String getUserPersmissionNames = "/api/user/admin/get_permissions_names";
        /**
         * 查看用户是否登陆
         */
        public static String userIsLogin2 = "/api/user/oauth2/is_login2";
        /**
         * 用户登出
         */
        public static String logout = "/api/user/oauth2/logout";
        /**
         * 用户授权
         */
        public static String getUserSigninInfoByAuthCode = "/api/user/oauth2/auth";
    }

    /**
     * 应用数据配置参数配置
     */
    public static interface AppDataInfo {

        public String getAppDataUrl();

        public String getAppDataAppId();

        public String getAppDataAppKey();
    }

    /**
     * 获取服务器accesstoken
     */
    public String getAccessToken() {
        // Double-checked fetch. The unlocked read serves the common case, and the read is repeated
        // inside the lock so that concurrent callers trigger only one remote token request per
        // instance.
        String cachedAccessToken = this.cache.get(this.appDataAccessTokenKey);
        if (cachedAccessToken == null) {
            synchronized (this) {
                cachedAccessToken = this.cache.get(this.appDataAccessTokenKey);
                if (cachedAccessToken != null) {
                    return cachedAccessToken;
                }
                // The nonce is a non-negative int rendered in decimal, for example "123456789".
                String random = String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
                String[] arr = new String[3];
                arr[0] = this.appServiceConfig.getAppId();
                arr[1] = this.appServiceConfig.getAppKey();
                arr[2] = random;
                // The signature input is app id, app key and nonce, sorted lexicographically and
                // concatenated. SHA-1 hex of that string is then URL-encoded. For example, with
                // the values "b", "a" and "9", the sort gives "9ab".
                Arrays.sort(arr);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < arr.length; i++) {
                    sb.append(arr[i]);
                }
                String signature = DigestUtils.sha1Hex(sb.toString());
                try {
                    signature = URLEncoder.encode(signature, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                String appPath = this.appServiceConfig.getServerPath();
                // The app key itself is never sent. Only app_id, rand and the signature go in the
                // query string.
                String url = appPath + AppServiceApi.getAccessToken + "?app_id=" + this.appServiceConfig.getAppId()
                        + "&rand=" + random + "&signature=" + signature;
                HttpResponse response = this.httpRequestUtils.getRequest(url);
                Result<?> appDataResultDTO = HttpRequestUtils.responseDataConversion(response, Result.class);
                if (appDataResultDTO.resultIsError()) {
                    throw new AppServiceCallException(appDataResultDTO.getErrorcode(), appDataResultDTO.getMsg());
                }
                String token = (String) appDataResultDTO.dataToMap().get("access_token");
                // This assumes expires_in arrives as a JSON integer. It is used as the cache
                // lifetime, so the token expires from the cache when the server says it does.
                long expires = (Integer) appDataResultDTO.dataToMap().get("expires_in");
                this.cache.set(this.appDataAccessTokenKey, token, expires);
                return token;
            }
        }
        return cachedAccessToken;
    }

    /**
     * 获取服务器accesstoken
     */
    public Result<?> getAccessToken(final String appId, final String rand, final String signature) {
        String appPath = this.appServiceConfig.getServerPath();
        String url = appPath + AppServiceApi.getAccessToken + "?app_id=" + appId
                + "&rand=" + rand + "&signature=" + signature;
        HttpResponse response = this.httpRequestUtils.getRequest(url);
        return HttpRequestUtils.responseDataConversion(response, Result.class);
    }

    /**
     * 设置缓存类
     *
     * @param cache
     */
    public void setCache(final Cache cache) {
        this.cache = cache;
    }

    /**
     * 获取应用请求缓存
     */
    public Cache getCache() {
        return this.cache;
    }
}
