/*
 * Carries no fields; the school-rank binder uses SchoolRankVo instead.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

public class MineSchoolRank {
}
