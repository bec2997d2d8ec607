package com.pelvinia.xyhuser.entity;

/**
 * The newest app version (cfg/findNewInfVersionInfo); isforceupdate 0 means the update may be
 * cancelled.
 */
public class VersionVo {

    private int versioncode;

    private String updatecontent;

    private String downloadurl;

    private int isforceupdate;

    public int getVersioncode() {
        return versioncode;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public int getIsforceupdate() {
        return isforceupdate;
    }
}
