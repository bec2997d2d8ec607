package com.pelvinia.xyhuser.entity;

/**
 * The detail of one delivery order (orderSend/sendorderDetail, orderSend/myPublishDetail): the
 * list fields of MyDeliverVo plus the publisher and parent-order fields.
 */
public class DeliveryDetails extends MyDeliverVo {

    /**
     * The product names joined by "-".
     */
    private String productName;

    private String publishUserId;

    private String publishPersonRealstatus;

    private String sendPersonRealstatus;

    private MyDeliverVo parentSendOrderCodeEntity;

    public String getIsForward() {
        return isForward();
    }

    public String getProductName() {
        return productName;
    }

    public String getPublishUserId() {
        return publishUserId;
    }

    public String getPublishPersonRealstatus() {
        return publishPersonRealstatus;
    }

    public String getSendPersonRealstatus() {
        return sendPersonRealstatus;
    }

    public MyDeliverVo getParentSendOrderCodeEntity() {
        return parentSendOrderCodeEntity;
    }
}
