package com.pelvinia.xyhuser.util;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;

/**
 * 检查更新: a front for UpdateDelegate.
 */
public class VersionUtils {

    private final Activity activity;

    public VersionUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Automatic check: the dialog shows only when a newer version exists. The request is bound to
     * the activity and dropped at ON_STOP.
     */
    public void checkVersion() {
        checkVersion(false);
    }

    /**
     * @param fromClick true when the user asked: then "already the newest" is also reported
     */
    public void checkVersion(boolean fromClick) {
        if (fromClick) {
            UpdateDelegate.check(activity);
        } else if (activity instanceof LifecycleOwner) {
            UpdateDelegate.attach((Activity & LifecycleOwner) activity);
        }
    }
}
