/*
 * Carries one message row. Only messagetype, status, ordercode and modifyuser have setters, so
 * those four are the only fields the client can change after the row is built. For example,
 * setting status to 1 turns an unread message into a read one, in the terms of the class comment.
 */
package com.pelvinia.xyhuser.entity;

/**
 * A user message of cfg/messagetList. status 1 is read. messagetype 10001..10006; ordercode is the
 * related order (or product) and modifyuser the related user.
 */
public class MessageVo {

    /**
     * A primitive long, so a message id that was never set reads as 0 rather than null.
     */
    private long messageid;

    private String messagetitle;

    private String messagecontent;

    private String subheading;

    private int messagetype;

    private int status;

    private String createtime;

    private String ordercode;

    private String modifyuser;

    /**
     * The public no-arg constructor leaves every field at its default: messageid, messagetype and
     * status are 0, so an empty message counts as unread, and all strings are null.
     */
    public MessageVo() {
    }

    public long getMessageid() {
        return messageid;
    }

    public String getMessagetitle() {
        return messagetitle;
    }

    public String getMessagecontent() {
        return messagecontent;
    }

    public String getSubheading() {
        return subheading;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getModifyuser() {
        return modifyuser;
    }

    public void setModifyuser(String modifyuser) {
        this.modifyuser = modifyuser;
    }
}
