/*
 * Stand-in for host Baidu trace SDK (com.baidu.trace.model.PushMessage): a message pushed by the
 * trace service; never sent here.
 */
package com.baidu.trace.model;

public class PushMessage {
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }
}
