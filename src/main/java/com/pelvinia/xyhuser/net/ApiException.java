package com.pelvinia.xyhuser.net;

/**
 * A non-ok server envelope. Unchecked, because it is thrown from Converter.convert and reaches the
 * subscriber's onError unwrapped.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
