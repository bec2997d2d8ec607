/*
 * A plain list of commodity entries with ArrayList's constructors. Its own class gives
 * NewPersonViewBinder a distinct type, so the whole list is bound as a single row.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;

import com.pelvinia.xyhuser.entity.CommodityVo;

import java.util.ArrayList;
import java.util.Collection;

public class NewPerson extends ArrayList<CommodityVo> {
    public NewPerson() {
    }

    public NewPerson(int initialCapacity) {
        super(initialCapacity);
    }

    public NewPerson(@NonNull Collection<? extends CommodityVo> c) {
        super(c);
    }
}
