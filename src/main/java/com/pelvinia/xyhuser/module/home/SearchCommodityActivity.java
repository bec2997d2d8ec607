/*
 * Searches commodities by keyword at the current school and keeps a search history as tags stored
 * with Paper between visits. Submitting a query, whether typed or from a tapped tag, moves it to
 * the front of the history, cancels any request still running, resets paging and loads page 1.
 * Load-more then fetches later pages for the saved mQuery. The refresh layout is disabled while
 * the history tags are shown and enabled once results appear, so load-more only runs under a
 * result list. Clearing the history can be undone from a Snackbar, and onDestroy writes the final
 * history back or deletes it.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.module.home.multitype.StoreDetailCommodityViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchCommodityActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchCommodityActivity.class));
    }

    private TextView mTvSearchHint;
    private ImageView mIvSearchClear;
    private TagContainerLayout mTagGroupSearch;
    private Group mGroupSearchCommodityHistory;
    private SearchView mSvSearch;
    private RecyclerView mRvSearchCommodityResult;
    /**
     * Newest search first; set to null by clearHistory, and recreated by doQuery on the next
     * search.
     */
    private List<String> mHistory;
    private MultiTypeAdapter mAdapter;
    private SmartRefreshLayout mSrlSearchCommodity;
    private Items mItems;
    private EmptyErrorView mEmptyErrorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_commodity);
        initView();
        // May be null when nothing has been stored; the next check treats null and empty the same
        // way.
        mHistory = Paper.book("book_commodity_search_history").read("commodity_search_history");
        if (mHistory == null || mHistory.size() == 0) {
            mGroupSearchCommodityHistory.setVisibility(View.GONE);
            // The refresh layout is enabled only when no history is shown, so load-more cannot be
            // dragged open over the tag list.
            mSrlSearchCommodity.setEnabled(true);
        } else {
            mTagGroupSearch.setTags(mHistory);
            mSrlSearchCommodity.setEnabled(false);
        }
    }

    private void initView() {
        TextView mTvSearchCancel = findViewById(R.id.tv_search_cancel);
        mTvSearchCancel.setOnClickListener(this);
        mTvSearchHint = findViewById(R.id.tv_search_hint);
        mIvSearchClear = findViewById(R.id.iv_search_clear);
        mIvSearchClear.setOnClickListener(this);
        mTagGroupSearch = findViewById(R.id.tag_group_search);
        mTagGroupSearch.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Passing true submits the query, so a tag tap goes through onQueryTextSubmit and
                // doQuery like typed text.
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
                // Returning false leaves the SearchView to do its default submit handling after
                // doQuery has started the request.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An emptied query restores the history state: results and the empty view are
                // hidden, and the history group reappears only if it has entries.
                if (TextUtils.isEmpty(mSvSearch.getQuery())) {
                    mTvSearchHint.setVisibility(View.VISIBLE);
                    if (mHistory != null && !mHistory.isEmpty()) {
                        mGroupSearchCommodityHistory.setVisibility(View.VISIBLE);
                    }
                    mSrlSearchCommodity.setEnabled(false);
                    mEmptyErrorView.setVisibility(View.GONE);
                    mRvSearchCommodityResult.setVisibility(View.GONE);
                } else {
                    mTvSearchHint.setVisibility(View.GONE);
                }
                return false;
            }
        });
        EditText mSearchPlate = mSvSearch.findViewById(R.id.search_src_text);
        // The float overload of setTextSize uses sp units.
        mSearchPlate.setTextSize(14);
        mGroupSearchCommodityHistory = findViewById(R.id.group_search_commodity_history);
        mRvSearchCommodityResult = findViewById(R.id.rv_search_commodity_result);
        mRvSearchCommodityResult.setItemAnimator(null);
        mRvSearchCommodityResult.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(CommodityVo.class, new StoreDetailCommodityViewBinder());
        mRvSearchCommodityResult.setAdapter(mAdapter);
        mEmptyErrorView = findViewById(R.id.empty_error_view);
        mSrlSearchCommodity = findViewById(R.id.srl_search_commodity);
        // Only load-more is used here; page 1 always comes from doQuery, never from a
        // pull-to-refresh.
        mSrlSearchCommodity.setEnableRefresh(false);
        mSrlSearchCommodity.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mQuery stays null until the first submit, so load-more before any search just
                // stops and marks the end.
                if (mQuery != null) {
                    loadData(mQuery);
                } else {
                    mSrlSearchCommodity.finishLoadMore();
                    mSrlSearchCommodity.setNoMoreData(true);
                }
            }
        });
    }

    /**
     * For history [a, b, c], query c is at index 2 and moves to the front to give [c, a, b], and
     * its tag moves too; query a at index 0 changes nothing; a new query d gives [d, a, b, c].
     */
    private void doQuery(String query) {
        if (mHistory == null) {
            mHistory = new ArrayList<>();
        }
        int index = mHistory.indexOf(query);
        if (index == -1) {
            mHistory.add(0, query);
            mTagGroupSearch.addTag(query, 0);
        } else if (index != 0) {
            mHistory.add(0, mHistory.remove(index));
            mTagGroupSearch.removeTag(index);
            mTagGroupSearch.addTag(query, 0);
        }
        // Disposing the previous search keeps a late reply for an older query from appending rows
        // to the new result list.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        mPage = 1;
        mSrlSearchCommodity.setNoMoreData(false);
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        showLoading("正在搜索");
        // Saved so load-more requests later pages of this same query.
        mQuery = query;
        loadData(query);
    }

    private int mPage = 1;
    private int mPageSize = 10;
    private Disposable mDisposable;
    private String mQuery;

    private void loadData(String query) {
        Long userid;
        // When the user is not logged in, the request is sent with a null user id.
        if (checkIsLogin()){
            userid = Long.valueOf(userVo.getUserid());
        }else {
            userid = null;
        }
        // Long.parseLong throws NumberFormatException before any request is made if the school id
        // is not numeric.
        ApiProvider.getProductApi().spcltProductList(null,
                Long.parseLong(HomeFragment.mSchoolVo.getId()), query, 2,
                mPage, mPageSize,userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CommodityVo>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so doQuery can cancel this request when a new search starts.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<CommodityVo> list) {
                        // The first reply switches from history to results and enables the layout,
                        // which turns on load-more.
                        mGroupSearchCommodityHistory.setVisibility(View.GONE);
                        mSrlSearchCommodity.setEnabled(true);
                        mRvSearchCommodityResult.setVisibility(View.VISIBLE);
                        mItems.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mSvSearch.clearFocus();
                        // Uses the accumulated list, so the no-search-result view appears only
                        // when the first page is empty.
                        if (mItems.size() == 0) {
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_SEARCH);
                        } else {
                            mEmptyErrorView.setVisibility(View.GONE);
                        }
                        mSrlSearchCommodity.finishLoadMore();
                        mAdapter.notifyDataSetChanged();
                        // With mPageSize 10, a full reply of 10 advances mPage; a shorter one
                        // marks no more data, and doQuery clears that flag again.
                        if (list.size() == mPageSize) {
                            mPage++;
                        } else {
                            mSrlSearchCommodity.setNoMoreData(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The list and mPage are left as they were, so the next load-more asks for
                        // the same page again.
                        mSrlSearchCommodity.finishLoadMore();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                clearHistory();
                break;
            case R.id.tv_search_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void clearHistory() {
        // Holds on to the old list so the Snackbar undo can restore it; with mHistory null,
        // onDestroy deletes the stored key unless the user undoes.
        final List<String> mDeletedHistory = mHistory;
        mHistory = null;
        mTagGroupSearch.removeAllTags();
        mGroupSearchCommodityHistory.setVisibility(View.GONE);
        mSrlSearchCommodity.setEnabled(true);
        Snackbar.make(
                mGroupSearchCommodityHistory,
                "搜索历史已清空",
                2000)
                .setAction("撤销", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Searches made after the clear go before the restored entries, without duplicates.
                        if (mHistory != null) {
                            // For deleted [a, b, c] and new searches d then b after the clear,
                            // mHistory is [b, d]; removeAll leaves [a, c], and addAll at 0 gives
                            // [b, d, a, c].
                            mDeletedHistory.removeAll(mHistory);
                            mDeletedHistory.addAll(0, mHistory);
                        }
                        mHistory = mDeletedHistory;
                        mTagGroupSearch.setTags(mHistory);
                        mGroupSearchCommodityHistory.setVisibility(View.VISIBLE);
                        // The history is visible again, so the layout is disabled as in onCreate.
                        mSrlSearchCommodity.setEnabled(false);
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty or null history removes the stored key, so the next visit starts with the
        // history group hidden; otherwise the whole list replaces the stored one.
        if (mHistory == null || mHistory.size() == 0) {
            Paper.book("book_commodity_search_history").delete("commodity_search_history");
        } else {
            Paper.book("book_commodity_search_history").write("commodity_search_history", mHistory);
        }
    }
}
