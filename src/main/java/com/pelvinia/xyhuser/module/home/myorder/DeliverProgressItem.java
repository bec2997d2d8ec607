/*
 * Carries one row of the delivery-progress timeline as a plain mutable bean. Every field starts at
 * its default (0, null or false) and is filled through the setters by the code that builds the
 * timeline.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.support.annotation.DrawableRes;

/**
 * A row of the delivery-progress timeline: icon, text, time and an optional phone to call.
 * checked marks the current step.
 */
public class DeliverProgressItem {

    /**
     * A drawable resource id. It is 0 until setIcon is called, and the annotation lets lint flag
     * ids that are not drawables.
     */
    @DrawableRes
    private int icon;

    private String info;

    private String time;

    private String phone;

    private boolean checked;

    public DeliverProgressItem() {
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public void setIcon(@DrawableRes int icon) {
        this.icon = icon;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
