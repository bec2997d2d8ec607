/*
 * Stand-in for host update download service (versionchecklib v2,
 * com.allenliu.versionchecklib.v2.builder.UIData): what to download (its URL).
 */
package com.allenliu.versionchecklib.v2.builder;

public class UIData {
    private String mDownloadUrl;

    private UIData() {
    }

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }
}
