package com.pelvinia.xyhuser.module.deliver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;

/**
 * 配送大厅: hosts DeliverFragment (抢单 / 我的配送 tabs and the release button).
 */
public class DeliverActivity extends ToolbarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DeliverActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver);
        setTitle("配送大厅");
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_deliver_container, new DeliverFragment())
                    .commit();
        }
    }
}
