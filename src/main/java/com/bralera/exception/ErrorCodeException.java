/*
 * Unchecked exception that carries an integer error code beside the usual message and cause. Every
 * constructor sets the code, and the field is final, so the code cannot change after construction.
 */
package com.bralera.exception;

/**
 * 带错误码的异常
 */
public class ErrorCodeException extends RuntimeException {
    private static final long serialVersionUID = -4215061823140466507L;

    /**
     * 错误码
     */
    private final int errorcode;

    public ErrorCodeException(final int errorcode, final String message) {
        super(message);
        this.errorcode = errorcode;
    }

    public ErrorCodeException(final int errorcode, final String message, final Throwable cause) {
        super(message, cause);
        this.errorcode = errorcode;
    }

    public ErrorCodeException(final int errorcode, final Throwable cause) {
        // super(cause) makes the message the cause's toString(), or null when the cause is null.
        super(cause);
        this.errorcode = errorcode;
    }

    public int getErrorcode() {
        return this.errorcode;
    }
}
