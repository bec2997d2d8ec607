package com.pelvinia.xyhuser.module.home.multitype;

/**
 * The start and end of a flash sale, in epoch milliseconds.
 */
public class Countdown {

    private long startTime;

    private long endTime;

    public Countdown(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
