/*
 * Stand-in for host iFlytek speech service (com.iflytek.cloud.InitListener): told the result of
 * creating a synthesizer (0 = success), on the main thread.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
