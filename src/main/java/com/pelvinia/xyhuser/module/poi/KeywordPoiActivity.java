/*
 * Shows nearby places for one keyword passed in through the start helper, and uses that keyword as
 * the screen title.
 */
package com.pelvinia.xyhuser.module.poi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;

public class KeywordPoiActivity extends ToolbarActivity {
    /**
     * The "keyword" extra key must match the one read in onCreate.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, KeywordPoiActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword);

        String keyword = getIntent().getStringExtra("keyword");
        setTitle(keyword);
        PoiListFragment fragment = (PoiListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_poi_list);
        // Refresh is enabled before setKeyword because setKeyword shows the spinner only when the
        // refresh layout is enabled.
        fragment.enableRefresh(true);
        fragment.setKeyword(keyword);

    }
}
