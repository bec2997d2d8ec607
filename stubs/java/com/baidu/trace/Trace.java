/*
 * Stand-in for host Baidu trace SDK (com.baidu.trace.Trace): a trace service id and the entity
 * (tracked person) whose points LBSTraceClient records.
 */
package com.baidu.trace;

public class Trace {
    private long mServiceId;
    private String mEntityName;

    public Trace(long serviceId, String entityName) {
        mServiceId = serviceId;
        mEntityName = entityName;
    }

    public long getServiceId() {
        return mServiceId;
    }

    public String getEntityName() {
        return mEntityName;
    }
}
