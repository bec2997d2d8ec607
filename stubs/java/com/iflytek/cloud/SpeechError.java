/*
 * Stand-in for host iFlytek speech service (com.iflytek.cloud.SpeechError): an error code and
 * description; the stand-in synthesizer never fails, so it reports none.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
