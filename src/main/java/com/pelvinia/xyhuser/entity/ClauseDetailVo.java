package com.pelvinia.xyhuser.entity;

/**
 * 条款信息详情, the payload of cfg/findInfClauseInfoDetail. No caller reads a member.
 */
public class ClauseDetailVo {
}
