/*
 * Holds one Lighthouse whose content LighthouseContentViewBinder renders as HTML text.
 */
package com.pelvinia.xyhuser.module.home.multitype;

public class LighthouseContent {
    private Lighthouse mLighthouse;

    public LighthouseContent(Lighthouse lighthouse) {
        mLighthouse = lighthouse;
    }

    public Lighthouse getLighthouse() {
        return mLighthouse;
    }

    public void setLighthouse(Lighthouse lighthouse) {
        mLighthouse = lighthouse;
    }
}
