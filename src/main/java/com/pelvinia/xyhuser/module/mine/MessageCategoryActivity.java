/*
 * Shows a fixed list of three message categories. Each category has a set of type codes, a count
 * of messages and a preview line. The counts and previews are reloaded every time the screen
 * starts. One request fetches counts for all types and sums them per category. Three further
 * requests each fetch the newest message of one category for its preview. Each result writes only
 * its own category, so the order in which responses arrive does not matter.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.MessageVo;
import com.pelvinia.xyhuser.module.mine.multitype.MessageCategory;
import com.pelvinia.xyhuser.module.mine.multitype.MessageCategoryViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MessageCategoryActivity extends ToolbarActivity {

    private RecyclerView mRvMessage;
    private SwipeRefreshLayout mSrlMessage;

    private MultiTypeAdapter mAdapter;
    private Items mItems;
    private MessageCategory mSystemMsg;
    private MessageCategory mOrderMsg;
    private MessageCategory mCashBackMsg;

    //start
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageCategoryActivity.class);
        context.startActivity(intent);
    }

    //onCreate
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_category);
        initView();
        setTitle("消息");

        // The order items are added in fixes their adapter positions: system 0, order 1, cashback
        // 2. loadData's notifyItemChanged calls depend on these positions.
        mItems = new Items();
        // Each category carries the type codes that its counts and preview are built from. The
        // same arrays are passed to the message list request.
        mSystemMsg = new MessageCategory(0L,
                R.drawable.system_news,
                "系统消息",
                "",
                new int[] {10001, 10005, 10006});
        mItems.add(mSystemMsg);
        mOrderMsg = new MessageCategory(1L,
                R.drawable.order_news,
                "订单消息",
                "",
                new int[] {10003, 10004});
        mItems.add(mOrderMsg);
        mCashBackMsg = new MessageCategory(2L,
                R.drawable.reminder_news,
                "抵扣金",
                "",
                new int[] {10002});
        mItems.add(mCashBackMsg);

        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(MessageCategory.class, new MessageCategoryViewBinder());
        mRvMessage.setAdapter(mAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes counts and previews when returning
        // from a message list.
        loadData();
    }

    private void initView() {
        mRvMessage = (RecyclerView) findViewById(R.id.rv_message);
        // Removing the item animator stops the default change animation that each
        // notifyItemChanged would play.
        mRvMessage.setItemAnimator(null);
        mRvMessage.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.list_divider);
        // The divider drawable is applied only when it resolves; otherwise the decoration keeps
        // its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        mRvMessage.addItemDecoration(dividerItemDecoration);

        mSrlMessage = (SwipeRefreshLayout) findViewById(R.id.srl_message);
        mSrlMessage.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        // The refresh layout is disabled, so pulling does nothing; reloading happens only through
        // onStart.
        mSrlMessage.setEnabled(false);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        //获取各类型消息的数量
        ApiProvider.getConfigApi().messageCountByType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Integer>>(this) {
                    @Override
                    public void onNext(Map<String, Integer> messageCountsMap) {
                        //系统消息
                        int[] types = mSystemMsg.getTypes();
                        int systemMsgMount = 0;
                        for (int type : types) {
                            // Counts are keyed by each type code in decimal string form. Every
                            // type of a category must be a key, because the value is unboxed into
                            // an int. For example, system types with counts 2, 0 and 3 give a
                            // total of 5.
                            systemMsgMount += messageCountsMap.get(String.valueOf(type));
                        }
                        mSystemMsg.setMsgCount(systemMsgMount);
                        //订单消息
                        types = mOrderMsg.getTypes();
                        int orderMsgMount = 0;
                        for (int type : types) {
                            orderMsgMount += messageCountsMap.get(String.valueOf(type));
                        }
                        mOrderMsg.setMsgCount(orderMsgMount);
                        //抵扣金消息
                        types = mCashBackMsg.getTypes();
                        int cashBackmsgMount = 0;
                        for (int type : types) {
                            cashBackmsgMount += messageCountsMap.get(String.valueOf(type));
                        }
                        mCashBackMsg.setMsgCount(cashBackmsgMount);
                        // The whole list is redrawn because all three counts changed.
                        mAdapter.notifyDataSetChanged();
                    }
                });

        //获取各类型最新消息摘要
        ApiProvider.getConfigApi().findMessageListByTypes(1, 1, mSystemMsg.getTypes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MessageVo>>(this) {
                    @Override
                    public void onNext(List<MessageVo> messageVos) {
                        if (messageVos.size() != 0) {
                            // The system preview uses the message title, while the order and
                            // cashback previews use the message content. An empty result clears
                            // the preview.
                            mSystemMsg.setNewMsg(messageVos.get(0).getMessagetitle());
                        } else {
                            mSystemMsg.setNewMsg("");
                        }
                        // Only position 0, the system row, is redrawn.
                        mAdapter.notifyItemChanged(0);
                    }
                });

        ApiProvider.getConfigApi().findMessageListByTypes(1, 1, mOrderMsg.getTypes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MessageVo>>(this) {
                    @Override
                    public void onNext(List<MessageVo> messageVos) {
                        if (messageVos.size() != 0) {
                            mOrderMsg.setNewMsg(messageVos.get(0).getMessagecontent());
                        } else {
                            mOrderMsg.setNewMsg("");
                        }
                        // Position 1 is the order row.
                        mAdapter.notifyItemChanged(1);
                    }
                });

        ApiProvider.getConfigApi().findMessageListByTypes(1, 1, mCashBackMsg.getTypes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MessageVo>>(this) {
                    @Override
                    public void onNext(List<MessageVo> messageVos) {
                        if (messageVos.size() != 0) {
                            mCashBackMsg.setNewMsg(messageVos.get(0).getMessagecontent());
                        } else {
                            mCashBackMsg.setNewMsg("");
                        }
                        // Position 2 is the cashback row.
                        mAdapter.notifyItemChanged(2);
                    }
                });

    }
}
