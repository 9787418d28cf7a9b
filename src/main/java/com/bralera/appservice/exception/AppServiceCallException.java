/*
 * Unchecked error carrying the service's error code, raised when a response Result reports an
 * error.
 */
package com.bralera.appservice.exception;

import com.bralera.exception.ErrorCodeException;

/**
 * 应用服务调用错误
 */
public class AppServiceCallException extends ErrorCodeException {
    private static final long serialVersionUID = 1662001493108485731L;

    /**
     * AppServiceRequest passes the errorcode and msg of the failed Result here.
     */
    public AppServiceCallException(final int errorcode, final String message) {
        super(errorcode, message);
    }

    public AppServiceCallException(final int errorcode, final String message, final Throwable cause) {
        super(errorcode, message, cause);
    }

    public AppServiceCallException(final int errorcode, final Throwable cause) {
        super(errorcode, cause);
    }

}
