package com.pelvinia.xyhuser.entity;

/**
 * One school of the ranking (userWallet/schoolRank): team income and order count.
 */
public class SchoolRankVo {

    private String schoolname;

    private String orderNumber;

    private String teamIncomeSum;

    public String getSchoolname() {
        return schoolname;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTeamIncomeSum() {
        return teamIncomeSum;
    }
}
