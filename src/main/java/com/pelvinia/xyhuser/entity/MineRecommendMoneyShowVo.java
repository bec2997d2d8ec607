package com.pelvinia.xyhuser.entity;

/**
 * A month group of recommend-reward records, built on the device.
 */
public class MineRecommendMoneyShowVo extends MonthShowVo<RecommendRewardEntity> {

    public MineRecommendMoneyShowVo(String time, double price) {
        super(time, price);
    }
}
