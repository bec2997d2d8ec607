package com.pelvinia.xyhuser.entity;

/**
 * A product review of product/viewInfoList. displayTime is client-side: the detail screen sets a
 * short date into it; where it is not set, the full contenttime is shown.
 */
public class CommentVo {

    private String username;

    private String userPhoto;

    private float level;

    private String content;

    /**
     * Comma-separated image urls, or null.
     */
    private String contentImg;

    /**
     * The merchant's reply, or null.
     */
    private String retContent;

    private String contenttime;

    private String displayTime;

    public String getUsername() {
        return username;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public float getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public String getContentImg() {
        return contentImg;
    }

    public String getRetContent() {
        return retContent;
    }

    public String getContenttime() {
        return contenttime;
    }

    public String getDisplayTime() {
        return displayTime != null ? displayTime : contenttime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }
}
