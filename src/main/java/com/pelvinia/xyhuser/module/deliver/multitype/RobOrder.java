package com.pelvinia.xyhuser.module.deliver.multitype;

import com.pelvinia.xyhuser.entity.MyDeliverVo;

/**
 * A delivery order open for grabbing (抢单), from orderSend/grabOrderWithinList. It carries the same
 * JSON fields as MyDeliverVo; the own type keeps it on RobOrderViewBinder.
 */
public class RobOrder extends MyDeliverVo {
}
