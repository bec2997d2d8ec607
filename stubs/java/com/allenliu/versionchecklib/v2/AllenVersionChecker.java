/*
 * Stand-in for host update download service (versionchecklib v2,
 * com.allenliu.versionchecklib.v2.AllenVersionChecker): no download or install happens here; each
 * executed mission is recorded in order in mMissions, so a test can see which download the app
 * asked for.
 */
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

import java.util.ArrayList;
import java.util.List;

public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    private final List<DownloadBuilder> mMissions = new ArrayList<>();

    private AllenVersionChecker() {
    }

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }

    /** Called by DownloadBuilder.excuteMission. */
    public synchronized void record(DownloadBuilder mission) {
        mMissions.add(mission);
    }
}
