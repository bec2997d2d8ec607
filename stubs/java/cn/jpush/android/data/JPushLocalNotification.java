/*
 * Stand-in for host JPush service (cn.jpush.android.data.JPushLocalNotification): a local
 * notification for JPushInterface.addLocalNotification (title, content, ids, time to show, ms).
 */
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long mBuilderId;
    private String mContent;
    private String mTitle;
    private long mNotificationId;
    private long mBroadcastTime;

    public long getBuilderId() {
        return mBuilderId;
    }

    public void setBuilderId(long builderId) {
        mBuilderId = builderId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public long getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(long notificationId) {
        mNotificationId = notificationId;
    }

    public long getBroadcastTime() {
        return mBroadcastTime;
    }

    public void setBroadcastTime(long broadcastTime) {
        mBroadcastTime = broadcastTime;
    }
}
