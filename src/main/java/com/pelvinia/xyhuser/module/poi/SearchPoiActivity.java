/*
 * Free-text place search: each submitted query is passed to the embedded PoiListFragment, and the
 * cancel text closes the screen. Pull-to-refresh is switched on for a new query so the spinner
 * shows. It is switched off again as soon as results arrive through the fragment's result
 * listener.
 */
package com.pelvinia.xyhuser.module.poi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.poi.PoiResult;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;

public class SearchPoiActivity extends BaseActivity implements View.OnClickListener {
    private SearchView mSvSearch;
    private PoiListFragment mFragmentPoiList;
    private TextView mTvSearchHint;
    private TextView mTvSearchCancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_poi);
        initView();
    }

    private void initView() {
        mSvSearch = (SearchView) findViewById(R.id.sv_search);
        mTvSearchHint = (TextView) findViewById(R.id.tv_search_hint);
        mFragmentPoiList = (PoiListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_poi_list);
        mFragmentPoiList.setOnGetPoiResultListener(new PoiListFragment.OnGetPoiResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                mFragmentPoiList.enableRefresh(false);
            }
        });

        mTvSearchCancel = (TextView) findViewById(R.id.tv_search_cancel);
        mTvSearchCancel.setOnClickListener(this);

        mSvSearch = (SearchView) findViewById(R.id.sv_search);
        mSvSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets SearchView carry out its default submit action after the
                // search has started.
                doQuery(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        // search_src_text is the id of the text field inside the support SearchView; setTextSize
        // sets it to 14 sp.
        EditText sourceText = (EditText) mSvSearch.findViewById(R.id.search_src_text);
        sourceText.setTextSize(14);
    }

    private void doQuery(String s) {
        // Must come before setKeyword, which shows the spinner only when refresh is enabled.
        mFragmentPoiList.enableRefresh(true);
        mFragmentPoiList.setKeyword(s);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_cancel) {
            finish();
        }
    }
}
