/*
 * Stand-in for host update download service (versionchecklib v2,
 * com.allenliu.versionchecklib.v2.builder.DownloadBuilder): one download mission and its options.
 * excuteMission records it with AllenVersionChecker; nothing is downloaded or installed here.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;

public class DownloadBuilder {
    private final UIData mUiData;
    private boolean mShowDownloadingDialog = true;
    private boolean mShowNotification = true;
    private boolean mDirectDownload;
    private boolean mForceRedownload;

    public DownloadBuilder(UIData uiData) {
        mUiData = uiData;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        mShowDownloadingDialog = show;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean show) {
        mShowNotification = show;
        return this;
    }

    public DownloadBuilder setDirectDownload(boolean directDownload) {
        mDirectDownload = directDownload;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        mForceRedownload = forceRedownload;
        return this;
    }

    public void excuteMission(Context context) {
        AllenVersionChecker.getInstance().record(this);
    }

    public UIData getVersionBundle() {
        return mUiData;
    }

    public String getDownloadUrl() {
        return mUiData == null ? null : mUiData.getDownloadUrl();
    }

    public boolean isShowDownloadingDialog() {
        return mShowDownloadingDialog;
    }

    public boolean isShowNotification() {
        return mShowNotification;
    }

    public boolean isDirectDownload() {
        return mDirectDownload;
    }

    public boolean isForceRedownload() {
        return mForceRedownload;
    }
}
