/*
 * Stand-in for host JPush service (cn.jpush.android.data.JPushLocalNotification): a local
 * notification for JPushInterface.addLocalNotification (title, content, notification id, time to
 * show, ms; the builder id is not used).
 */
package cn.jpush.android.data;

public class JPushLocalNotification {
    private String mContent;
    private String mTitle;
    private long mNotificationId;
    private long mBroadcastTime;

    public void setBuilderId(long builderId) {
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
