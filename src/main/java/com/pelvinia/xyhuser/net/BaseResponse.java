package com.pelvinia.xyhuser.net;

/**
 * The server envelope {code, msg, message, object}. Only the status members are mapped here: the
 * "object" payload is read separately by GsonResponseBodyConverterCustom.
 */
public class BaseResponse {
    /**
     * The one success code. Every other code (101, 232, 100002, 100004, 100008, 500...) is an error.
     */
    public static final int CODE_OK = 200;

    private int code;
    private String msg;
    private String message;

    public boolean isOk() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }
}
