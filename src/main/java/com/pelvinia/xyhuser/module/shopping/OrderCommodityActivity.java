/*
 * Shows a list of order items handed over in the intent, one row per item through the order row
 * binder. Both start methods put their list under the same "vos" key, which initParam reads back
 * as OrderCommodityItem entries; mVos must be set before onCreate adds it to the adapter. The
 * swipe-refresh layout is disabled and only given a colour.
 */
package com.pelvinia.xyhuser.module.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.OrderProductVo;
import com.pelvinia.xyhuser.entity.ShoppingCartVo;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityItem;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityViewBinder;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class OrderCommodityActivity extends ToolbarActivity {
    private RecyclerView mRvShoppingCartCommodity;
    private SwipeRefreshLayout mSrlShoppingCartCommodity;

    private MultiTypeAdapter mAdapter;
    private Items mItems;

    private ArrayList<OrderCommodityItem> mVos;

    /**
     * Used for cart entries, while start2 does the same for order products; both element types are
     * read back under the one key and drawn by the one row binder.
     */
    public static void start(Context context, ArrayList<ShoppingCartVo> cartVos) {
        Intent starter = new Intent(context, OrderCommodityActivity.class);
        starter.putParcelableArrayListExtra("vos", cartVos);
        context.startActivity(starter);
    }

    public static void start2(Context context, ArrayList<OrderProductVo> cartVos) {
        Intent starter = new Intent(context, OrderCommodityActivity.class);
        starter.putParcelableArrayListExtra("vos", cartVos);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commodity);
        setTitle("清单列表");
        initView();

        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(OrderCommodityItem.class, new OrderCommodityViewBinder());
        mRvShoppingCartCommodity.setAdapter(mAdapter);

        // Items are added after the adapter is attached, so notifyDataSetChanged is what makes
        // them appear.
        mItems.addAll(mVos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initParam(@NonNull Bundle param) {
        mVos = param.getParcelableArrayList("vos");
    }

    private void initView() {
        mRvShoppingCartCommodity = (RecyclerView) findViewById(R.id.rv_shopping_cart_commodity);
        mRvShoppingCartCommodity.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.list_divider);
        // The custom divider is used only when the drawable resolves; otherwise the default
        // divider stays.
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        mRvShoppingCartCommodity.addItemDecoration(divider);

        mSrlShoppingCartCommodity = (SwipeRefreshLayout) findViewById(R.id.srl_shopping_cart_commodity);
        // Pull-to-refresh is turned off, so the colour scheme only styles a spinner that the user
        // cannot trigger.
        mSrlShoppingCartCommodity.setEnabled(false);
        mSrlShoppingCartCommodity.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
    }
}
