/*
 * Toolbar-based activity that only inflates the activity_scan_pay_input layout and adds no
 * behavior of its own.
 */
package com.pelvinia.xyhuser.module.scan;

import android.os.Bundle;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;

public class ScanPayInputActivity extends ToolbarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay_input);
    }
}
