package com.pelvinia.xyhuser.module.mine.pro;

import com.pelvinia.xyhuser.module.mine.adapter.MineWalletHead;

/**
 * An entry of the grouped majors list, as the wallet list's: the row data and its view type (1 row,
 * 2 category head); the head name is not kept.
 */
public class MineProHead<T> extends MineWalletHead<T> {

    public MineProHead(T data, int itemType, String stickyHeadName) {
        super(data, itemType, null, null);
    }
}
