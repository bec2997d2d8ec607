/*
 * Subclasses StoreDetailVo without adding members, giving the same data a separate type.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import com.pelvinia.xyhuser.entity.StoreDetailVo;

public class NetStore extends StoreDetailVo {
}
