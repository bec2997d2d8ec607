/*
 * Stand-in for host Baidu trace SDK (com.baidu.trace.api.track.LatestPointRequest): which
 * service's entity to ask the latest point of.
 */
package com.baidu.trace.api.track;

public class LatestPointRequest {
    private long mServiceId;
    private String mEntityName;

    public void setServiceId(long serviceId) {
        mServiceId = serviceId;
    }

    public long getServiceId() {
        return mServiceId;
    }

    public void setEntityName(String entityName) {
        mEntityName = entityName;
    }

    public String getEntityName() {
        return mEntityName;
    }
}
