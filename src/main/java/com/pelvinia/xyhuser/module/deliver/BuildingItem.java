/*
 * Contract for checkable list items that expose a string id and display name.
 */
package com.pelvinia.xyhuser.module.deliver;

import com.pelvinia.xyhuser.entity.CheckableItem;

public abstract class BuildingItem extends CheckableItem {
    public abstract String id();

    public abstract String name();
}
