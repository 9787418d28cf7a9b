/*
 * Stand-in for HttpRequestUtils of org.linuxprobe:luava-http, which Maven Central does not serve.
 * It holds only the members this project calls and hands the real work to Apache HttpClient 4.5.
 */
package org.linuxprobe.luava.http;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.linuxprobe.luava.json.JacksonUtils;

/**
 * http请求工具
 */
public class HttpRequestUtils {
    private final CloseableHttpClient httpClient;

    public HttpRequestUtils(ConnectPool pool) {
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
        connectionManager.setMaxTotal(pool.getAllMaxActive());
        connectionManager.setDefaultMaxPerRoute(pool.getSingleMaxActive());
        this.httpClient = HttpClients.custom().setConnectionManager(connectionManager).build();
    }

    public HttpResponse getRequest(String url) {
        return this.getRequest(url, null);
    }

    public HttpResponse getRequest(String url, Map<String, Object> params, Header... headers) {
        return this.execute(new HttpGet(urlWithParams(url, params)), headers);
    }

    public HttpResponse deleteRequest(String url, Map<String, Object> params, Header... headers) {
        return this.execute(new HttpDelete(urlWithParams(url, params)), headers);
    }

    public HttpResponse postRequest(String url, Map<String, Object> urlParams, HttpEntity body, Header... headers) {
        return this.executeWithBody(new HttpPost(urlWithParams(url, urlParams)), body, headers);
    }

    public HttpResponse putRequest(String url, Map<String, Object> urlParams, HttpEntity body, Header... headers) {
        return this.executeWithBody(new HttpPut(urlWithParams(url, urlParams)), body, headers);
    }

    /**
     * 读取响应体(UTF-8)并转换为指定类型，不论响应状态
     */
    public static <T> T responseDataConversion(HttpResponse response, Class<T> type) {
        try {
            return JacksonUtils.conversion(EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String urlWithParams(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                pairs.add(new BasicNameValuePair(param.getKey(), param.getValue().toString()));
            }
        }
        return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, StandardCharsets.UTF_8);
    }

    private HttpResponse executeWithBody(HttpEntityEnclosingRequestBase request, HttpEntity body, Header[] headers) {
        request.setEntity(body);
        return this.execute(request, headers);
    }

    private HttpResponse execute(HttpRequestBase request, Header[] headers) {
        if (headers != null) {
            request.setHeaders(headers);
        }
        try {
            return this.httpClient.execute(request);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
