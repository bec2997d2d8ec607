/*
 * Runs a store search screen that keeps a most-recent-first query history, stored with Paper and
 * shown as tags. A typed query and a tapped tag both go through doQuery, which moves the query to
 * the front of the history and the tags, cancels any pending request, and shows the results list
 * or an empty view. mHistory and the tag container must stay in the same order, because doQuery
 * removes tags by their index in mHistory. Clearing the history can be undone through a snackbar,
 * and onDestroy writes the final list back to storage or deletes the stored key.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.home.multitype.NetStoreViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.widget.EmptyErrorView;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchStoreActivity extends BaseActivity  implements View.OnClickListener {

    private Group mGroupSearchCommodityHistory;
    /**
     * Holds the subscription of the search in flight so that the next doQuery can dispose it and
     * an older response cannot overwrite newer results.
     */
    private Disposable mDisposable;
    private RecyclerView mRvSearchCommodityResult;
    private MultiTypeAdapter mAdapter;
    private Items mItems;
    private SearchView mSvSearch;
    private EmptyErrorView mEmptyErrorView;
    private TextView mTvSearchHint;
    private ImageView mIvSearchClear;
    /**
     * Ordered most recent first, and position i matches tag i in mTagGroupSearch. It is null when
     * nothing was stored or after clearHistory, and doQuery creates it again when needed.
     */
    private List<String> mHistory;
    private TagContainerLayout mTagGroupSearch;

    public static void start(Context context) {
        Intent starter = new Intent(context, SearchStoreActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_commodity);

        initView();

        // read gives null when the key is absent, so the history group stays hidden until the
        // first search adds a tag.
        mHistory = Paper.book("book_store_search_history").read("store_search_history");
        if (mHistory == null || mHistory.size() == 0) {
            mGroupSearchCommodityHistory.setVisibility(View.GONE);
        } else {
            mTagGroupSearch.setTags(mHistory);
        }
    }

    private void initView() {

        findViewById(R.id.tv_search_cancel).setOnClickListener(this);

        mTvSearchHint = findViewById(R.id.tv_search_hint);
        mTvSearchHint.setText("搜索商家");
        mIvSearchClear = findViewById(R.id.iv_search_clear);
        mIvSearchClear.setOnClickListener(this);

        mTagGroupSearch = findViewById(R.id.tag_group_search);
        mTagGroupSearch.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Passing true submits the query, so tapping a tag runs onQueryTextSubmit and
                // doQuery just as a typed search does.
                mSvSearch.setQuery(text, true);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        mSvSearch = findViewById(R.id.sv_search);
        mSvSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                doQuery(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query restores the start state: the hint shows, history shows only if
                // it has entries, and both results and the empty view are hidden.
                if (TextUtils.isEmpty(mSvSearch.getQuery())) {
                    mTvSearchHint.setVisibility(View.VISIBLE);

                    if (mHistory != null && !mHistory.isEmpty()) {
                        mGroupSearchCommodityHistory.setVisibility(View.VISIBLE);
                    }

                    mEmptyErrorView.setVisibility(View.GONE);
                    mRvSearchCommodityResult.setVisibility(View.GONE);
                } else {
                    mTvSearchHint.setVisibility(View.GONE);
                }
                return false;
            }
        });

        EditText textView = mSvSearch.findViewById(R.id.search_src_text);
        textView.setTextSize(14);

        mGroupSearchCommodityHistory = findViewById(R.id.group_search_commodity_history);

        mRvSearchCommodityResult = findViewById(R.id.rv_search_commodity_result);
        mRvSearchCommodityResult.setItemAnimator(null);
        mRvSearchCommodityResult.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        // Only StoreDetailVo is registered, so mItems must hold only that type or the adapter
        // cannot bind it.
        mAdapter.register(StoreDetailVo.class, new NetStoreViewBinder());
        mRvSearchCommodityResult.setAdapter(mAdapter);

        mEmptyErrorView = findViewById(R.id.empty_error_view);
    }

    private void doQuery(String query) {
        //记录历史
        if (mHistory == null) {
            mHistory = new ArrayList<>();
        }
        // For history [b, a, c], querying c gives index 2, so c moves to get [c, b, a], and tag 2
        // is removed and re-added at 0. Querying b (index 0) changes nothing. A new query d is
        // prepended.
        int index = mHistory.indexOf(query);
        if (index == -1) {
            mHistory.add(0, query);
            mTagGroupSearch.addTag(query, 0);
        } else if (index != 0) {
            mHistory.add(0, mHistory.remove(index));
            mTagGroupSearch.removeTag(index);
            mTagGroupSearch.addTag(query, 0);
        }

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }

        // The request is made on the io scheduler, and results arrive on the main thread, so
        // onNext can touch views directly.
        ApiProvider.getShopApi().searchShop(1, Integer.MAX_VALUE, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StoreDetailVo>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The disposable is stored here rather than from the return of subscribe,
                        // so it is already available while the request is pending.
                        mDisposable = d;
                        showLoading("正在搜索");
                    }

                    @Override
                    public void onNext(List<StoreDetailVo> stores) {

                        mGroupSearchCommodityHistory.setVisibility(View.GONE);
                        mRvSearchCommodityResult.setVisibility(View.VISIBLE);

                        // mItems is cleared and refilled in place because the adapter keeps this
                        // same list instance.
                        mItems.clear();
                        mItems.addAll(stores);
                        mAdapter.notifyDataSetChanged();

                        mSvSearch.clearFocus();

                        // A result with no stores shows the empty view in its no-search mode
                        // instead of a blank list.
                        if (mItems.size() == 0) {
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_SEARCH);
                        } else {
                            mEmptyErrorView.setVisibility(View.GONE);
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_cancel:
                finish();
                break;
            case R.id.iv_search_clear:
                clearHistory();
                break;
        }
    }

    /**
     * Sets mHistory to null but keeps the old list for undo during the 2000 ms snackbar. Searches
     * made meanwhile start a new list. Undo puts those entries before the restored ones, drops
     * their older copies, and redraws all tags from the merged list.
     */
    private void clearHistory() {
        // The local keeps the old list alive for the undo callback after mHistory is set to null.
        // For deleted [a, b] with [b, c] searched meanwhile, undo gives [b, c, a].
        final List<String> mDeletedHistory = mHistory;
        mHistory = null;

        mTagGroupSearch.removeAllTags();
        mGroupSearchCommodityHistory.setVisibility(View.GONE);
        Snackbar.make(mGroupSearchCommodityHistory, "搜索历史已清空", 2000)
                .setAction("撤销", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mHistory != null) {
                            mDeletedHistory.removeAll(mHistory);
                            mDeletedHistory.addAll(0, mHistory);
                        }
                        mHistory = mDeletedHistory;
                        mTagGroupSearch.setTags(mHistory);
                        mGroupSearchCommodityHistory.setVisibility(View.VISIBLE);
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History is saved only here, and an empty or null list deletes the key, so the next
        // onCreate reads null and hides the history group.
        if (mHistory != null && mHistory.size() != 0) {
            Paper.book("book_store_search_history").write("store_search_history", mHistory);
        } else {
            Paper.book("book_store_search_history").delete("store_search_history");
        }
    }
}
