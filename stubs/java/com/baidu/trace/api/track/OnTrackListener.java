/*
 * Stand-in for host Baidu trace SDK (com.baidu.trace.api.track.OnTrackListener): receives track
 * query answers on the main thread.
 */
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
