package com.pelvinia.xyhuser.entity;

/**
 * A selectable list row: the checked flag is a client-side state. Subclasses that are Parcelable
 * write and read checked themselves.
 */
public class CheckableItem {

    protected boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
