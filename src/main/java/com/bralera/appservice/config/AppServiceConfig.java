/*
 * Holds the connection settings for the app service: the base URL that API paths are appended to,
 * the app id and the app key used to sign access-token requests, and the HTTP connection pool that
 * AppServiceRequest builds its HttpRequestUtils from.
 */
package com.bralera.appservice.config;

import org.linuxprobe.luava.http.ConnectPool;

/**
 * 应用服务列配置
 */
public class AppServiceConfig {
    /**
     * 应用服务地址
     */
    private String serverPath;
    /**
     * 应用唯一id
     */
    private String appId;
    /**
     * 应用密钥
     */
    private String appKey;
    /**
     * 链接池
     */
    private ConnectPool pool = new ConnectPool();

    public AppServiceConfig() {
        // Lets a single route use the whole pool's active limit. A pool passed to setPool later
        // does not get this adjustment.
        this.pool.setSingleMaxActive(this.pool.getAllMaxActive());
    }

    public String getServerPath() {
        return this.serverPath;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public ConnectPool getPool() {
        return this.pool;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPool(ConnectPool pool) {
        this.pool = pool;
    }

}
