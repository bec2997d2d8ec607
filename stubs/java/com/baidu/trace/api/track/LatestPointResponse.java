/*
 * Stand-in for host Baidu trace SDK (com.baidu.trace.api.track.LatestPointResponse): status 0 with
 * the entity's latest point, or a nonzero status and no point when none was recorded.
 */
package com.baidu.trace.api.track;

public class LatestPointResponse {
    private final int mStatus;
    private final String mMessage;
    private final String mEntityName;
    private final LatestPoint mLatestPoint;

    public LatestPointResponse(int status, String message, String entityName, LatestPoint latestPoint) {
        mStatus = status;
        mMessage = message;
        mEntityName = entityName;
        mLatestPoint = latestPoint;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getEntityName() {
        return mEntityName;
    }

    public LatestPoint getLatestPoint() {
        return mLatestPoint;
    }
}
