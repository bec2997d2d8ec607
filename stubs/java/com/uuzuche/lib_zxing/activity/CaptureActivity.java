// Stand-in for host "camera QR/bar code scanning" (android-zxingLibrary's CaptureActivity, package
// com.uuzuche.lib_zxing): there is no camera here, so nothing is scanned. The app starts it for a result; the
// scanned text comes back as that activity result (extras CodeUtils.RESULT_TYPE = RESULT_SUCCESS and
// CodeUtils.RESULT_STRING = the text, or RESULT_TYPE = RESULT_FAILED), which a test supplies as the host would.
// Opened for real it shows an empty screen and answers RESULT_CANCELED when left.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setResult(RESULT_CANCELED);
    }
}
