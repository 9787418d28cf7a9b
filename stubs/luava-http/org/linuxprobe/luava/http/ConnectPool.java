/*
 * Stand-in for ConnectPool of org.linuxprobe:luava-http, which Maven Central does not serve.
 * It holds only the connection limits that this project reads and sets.
 */
package org.linuxprobe.luava.http;

/**
 * 连接池配置
 */
public class ConnectPool {
    /**
     * 连接池最大连接数
     */
    private int allMaxActive = 200;
    /**
     * 每个路由最大连接数
     */
    private int singleMaxActive = 20;

    public int getAllMaxActive() {
        return this.allMaxActive;
    }

    public int getSingleMaxActive() {
        return this.singleMaxActive;
    }

    public void setSingleMaxActive(int singleMaxActive) {
        this.singleMaxActive = singleMaxActive;
    }
}
