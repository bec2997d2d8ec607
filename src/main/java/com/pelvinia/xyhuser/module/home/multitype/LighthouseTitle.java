/*
 * Pairs a Lighthouse with CheckableItem's checked state, so a title row can carry both the entry
 * and that flag.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import com.pelvinia.xyhuser.entity.CheckableItem;

public class LighthouseTitle extends CheckableItem {
    private Lighthouse mLighthouse;

    public LighthouseTitle(Lighthouse lighthouse) {
        mLighthouse = lighthouse;
    }

    public Lighthouse getLighthouse() {
        return mLighthouse;
    }

    public void setLighthouse(Lighthouse lighthouse) {
        mLighthouse = lighthouse;
    }
}
