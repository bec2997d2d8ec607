/*
 * Activity that only inflates the activity_scan layout and adds no logic of its own.
 */
package com.pelvinia.xyhuser.module.scan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelvinia.xyhuser.R;

public class ScanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
    }
}
