/*
 * Stand-in for host Baidu trace SDK (com.baidu.trace.model.OnTraceListener): results of starting
 * and stopping a trace and its gathering, on the main thread (status 0 = success).
 */
package com.baidu.trace.model;

public interface OnTraceListener {
    void onBindServiceCallback(int status, String message);

    void onStartTraceCallback(int status, String message);

    void onStopTraceCallback(int status, String message);

    void onStartGatherCallback(int status, String message);

    void onStopGatherCallback(int status, String message);

    void onPushCallback(byte messageType, PushMessage message);

    void onInitBOSCallback(int status, String message);
}
