/*
 * Read-only order record: the class writes none of its fields, so a getter returns null for
 * anything that was never filled. Statuses, counts and amounts are kept as text, so callers
 * compare or parse them themselves. It embeds a shop record, a user record and a son order of its
 * own type.
 */
package com.pelvinia.xyhuser.entity;

import java.util.List;

/**
 * A delivery ("send") order as listed by orderSend/sendorderList and orderSend/allPublishList.
 * sendorderStatus is a string "90".."94"; isForward is the string "true" or "false".
 */
public class MyDeliverVo {

    private String id;

    private String userid;

    private String sendOrdercode;

    /**
     * Kept as text, so a status check is a string comparison such as "90".equals(sendorderStatus).
     * A missing status matches no value.
     */
    private String sendorderStatus;

    private String sendOrderStyle;

    /**
     * Product names as a list. DeliveryDetails adds productName, which holds the same names joined
     * by "-".
     */
    private List<String> productNameArray;

    /**
     * The count is text, so it must be parsed before any arithmetic; parsing a null or non-numeric
     * value fails.
     */
    private String sendNumber;

    /**
     * The amount is text as well, so totals over several orders need each value parsed first.
     */
    private String sendMoney;

    private String sendStartAddress;

    private String sendStartPersonName;

    private String sendStartPersonMobile;

    private String sendEndAddress;

    private String sendEndPersonName;

    private String sendEndPersonMobile;

    /**
     * The floor id of the receiver.
     */
    private String sendEndHotel;

    /**
     * Expected delivery time, "yyyy-MM-dd HH:mm:ss".
     */
    private String extend1;

    /**
     * Non-empty for a merged or merchant order.
     */
    private String extend2;

    private String createtime;

    /**
     * A string rather than a boolean, so the test is "true".equals(isForward). A null value counts
     * as neither "true" nor "false".
     */
    private String isForward;

    private String newTimeFirstPushTime;

    private String sonSendOrderCode;

    /**
     * A flag kept as text, like the status field.
     */
    private String sonSendorderReceiveFlag;

    /**
     * Has the same type as this record, so a son order can itself carry another son order, one
     * level deeper each time.
     */
    private MyDeliverVo sonSendOrderCodeEntity;

    private BusShopInfoEntityBean busShopInfoEntity;

    private UserVo userEntity;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getSendOrdercode() {
        return sendOrdercode;
    }

    public String getSendorderStatus() {
        return sendorderStatus;
    }

    public String getSendOrderStyle() {
        return sendOrderStyle;
    }

    public List<String> getProductNameArray() {
        return productNameArray;
    }

    public String getSendNumber() {
        return sendNumber;
    }

    public String getSendMoney() {
        return sendMoney;
    }

    public String getSendStartAddress() {
        return sendStartAddress;
    }

    public String getSendStartPersonName() {
        return sendStartPersonName;
    }

    public String getSendStartPersonMobile() {
        return sendStartPersonMobile;
    }

    public String getSendEndAddress() {
        return sendEndAddress;
    }

    public String getSendEndPersonName() {
        return sendEndPersonName;
    }

    public String getSendEndPersonMobile() {
        return sendEndPersonMobile;
    }

    public String getSendEndHotel() {
        return sendEndHotel;
    }

    public String getExtend1() {
        return extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public String getCreatetime() {
        return createtime;
    }

    /**
     * Named like a boolean getter but returns the raw string. DeliveryDetails also exposes this
     * value as getIsForward.
     */
    public String isForward() {
        return isForward;
    }

    public String getNewTimeFirstPushTime() {
        return newTimeFirstPushTime;
    }

    public String getSonSendOrderCode() {
        return sonSendOrderCode;
    }

    public String getSonSendorderReceiveFlag() {
        return sonSendorderReceiveFlag;
    }

    public MyDeliverVo getSonSendOrderCodeEntity() {
        return sonSendOrderCodeEntity;
    }

    public BusShopInfoEntityBean getBusShopInfoEntity() {
        return busShopInfoEntity;
    }

    public UserVo getUserEntity() {
        return userEntity;
    }

    /**
     * The shop of a merchant order.
     */
    public static class BusShopInfoEntityBean {

        private String logoimg;

        private String shopname;

        private String shopTel;

        private String address;

        public String getLogoimg() {
            return logoimg;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShopTel() {
            return shopTel;
        }

        public String getAddress() {
            return address;
        }
    }
}
