/*
 * Lists collected shops in a vertical RecyclerView through a MultiTypeAdapter that draws each
 * MineCollection with MineCollectionViewBinder. requestData calls no API: it adds 30
 * MineCollection objects built with the no-argument constructor and then refreshes the adapter.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.module.mine.multitype.MineCollection;
import com.pelvinia.xyhuser.module.mine.multitype.MineCollectionViewBinder;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Description:我的收藏
 */
public class MineCollectionActivity extends ToolbarActivity {

    private RecyclerView rvMineCollectionList;

    private MultiTypeAdapter multiTypeAdapter;
    private Items items;

    public static void start(Context context) {
        Intent starter = new Intent(context, MineCollectionActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collection);
        initView();
        initListener();
        requestData();
    }

    /**
     * Needs initView to have run first, because items and the adapter are created there; onCreate
     * keeps that order.
     */
    private void requestData() {
        for (int i = 0; i < 30; i++) {
            items.add(new MineCollection());
        }
        multiTypeAdapter.notifyDataSetChanged();
    }

    private void initListener() {

    }

    private void initView() {
        rvMineCollectionList = (RecyclerView) findViewById(R.id.rv_mine_collection_list);
        setTitle("收藏的店铺");
        setLeftControlIcon(R.drawable.ic_back_ios);
        // The adapter keeps this same Items instance, so later additions to items appear after
        // notifyDataSetChanged.
        items = new Items();
        multiTypeAdapter = new MultiTypeAdapter(items);
        multiTypeAdapter.register(MineCollection.class, new MineCollectionViewBinder());
        rvMineCollectionList.setLayoutManager(new LinearLayoutManager(this));
        rvMineCollectionList.setAdapter(multiTypeAdapter);
    }
}
