/*
 * Generic envelope for an app-service reply: an integer errorcode where 0 means success, a
 * message, and a payload of type T. resultIsError tests the code against zero, and dataToMap
 * converts the payload to a map so callers can pick fields by name, as the tests do with
 * dataToMap().get("username").
 */
package com.bralera.data;

import java.util.Map;

import org.linuxprobe.luava.json.JacksonUtils;

/**
 * 应用服务返回结果
 */
public class Result<T> {
    /**
     * 错误码，0表示成功
     */
    private int errorcode;
    /**
     * 错误信息
     */
    private String msg;
    /**
     * 返回数据
     */
    private T data;

    public int getErrorcode() {
        return this.errorcode;
    }

    public String getMsg() {
        return this.msg;
    }

    public T getData() {
        return this.data;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 结果是否为错误
     */
    public boolean resultIsError() {
        // Any non-zero code counts as an error, negative ones included; for example, 10001 gives
        // true and 0 gives false.
        return this.errorcode != 0;
    }

    /**
     * 将返回数据转换为map
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> dataToMap() {
        return JacksonUtils.conversion(this.data, Map.class);
    }
}
