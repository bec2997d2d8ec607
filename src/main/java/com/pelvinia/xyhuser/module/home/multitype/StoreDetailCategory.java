/*
 * Empty subclass of CheckableItem; adds no state or behaviour of its own.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import com.pelvinia.xyhuser.entity.CheckableItem;

public class StoreDetailCategory extends CheckableItem {
}
