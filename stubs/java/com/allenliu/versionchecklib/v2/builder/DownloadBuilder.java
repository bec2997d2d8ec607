/*
 * Stand-in for host update download service (versionchecklib v2,
 * com.allenliu.versionchecklib.v2.builder.DownloadBuilder): one download mission (its UIData; the
 * options have nothing to act on). excuteMission records it with AllenVersionChecker; nothing is
 * downloaded or installed here.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;

public class DownloadBuilder {
    private final UIData mUiData;

    public DownloadBuilder(UIData uiData) {
        mUiData = uiData;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        return this;
    }

    public DownloadBuilder setShowNotification(boolean show) {
        return this;
    }

    public DownloadBuilder setDirectDownload(boolean directDownload) {
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        return this;
    }

    public void excuteMission(Context context) {
        AllenVersionChecker.getInstance().record(this);
    }
}
