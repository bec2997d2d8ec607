package com.pelvinia.xyhuser.module.poi;

import com.pelvinia.xyhuser.entity.CheckableItem;

/**
 * A place-search keyword chip of the filter list; checked marks the selected one.
 */
public class PoiKeyword extends CheckableItem {

    private String keyword;

    public PoiKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
