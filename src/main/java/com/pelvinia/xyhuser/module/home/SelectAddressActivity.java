/*
 * Lets the user search schools by name and returns the tapped school to the caller as the vo extra
 * with RESULT_OK. Past queries are loaded from a Paper book when the screen opens, shown as tags,
 * reordered and capped at ten on each search, and written back in onDestroy. Submitting the search
 * view, or tapping a history tag, runs doQuery. doQuery updates the history and then replaces the
 * result list with the server's matches. Clearing the query text hides the results and shows the
 * history again.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.SchoolVo;
import com.pelvinia.xyhuser.module.home.multitype.SchoolViewBinder;
import com.pelvinia.xyhuser.multitype.OnClickItemListener;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.widget.EmptyErrorView;

import io.paperdb.Paper;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class SelectAddressActivity extends ToolbarActivity {
  private SearchView mSvSelectAddress;
  private TextView mTvSelectAddressSearchHint;
  private Group mGroupSelectAddress;
  private TagContainerLayout mTagGroupSelectAddressHistory;
  private RecyclerView mRvSelectAddressSearchResult;

  private EmptyErrorView mEmptyErrorView;


  /**
   * Most-recent-first list of past queries, kept in the same order as the tags in the history
   * view; null when nothing was stored, until the first search creates it.
   */
  private List<String> mHistory;
  private Items mItems;
  private MultiTypeAdapter mAdapter;
  /**
   * Subscription of the search in flight, kept so a newer query can cancel it before its results
   * arrive.
   */
  private Disposable mDisposableSearch;

  public static void start(Context context) {
    context.startActivity(new Intent(context, SelectAddressActivity.class));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_address);
    showBottomLine(false);
    initView();
    setTitle("选择学校");

    // Reading returns null when nothing was saved, and in that case the history group is hidden
    // entirely.
    mHistory = Paper.book("book_address_search_history").read("address_search_history");
    if (mHistory == null || mHistory.size() == 0) {
      mGroupSelectAddress.setVisibility(View.GONE);
    } else {
      mTagGroupSelectAddressHistory.setTags(mHistory);
    }
  }

  private void initView() {
    mTvSelectAddressSearchHint = findViewById(R.id.tv_select_address_search_hint);
    mTagGroupSelectAddressHistory = findViewById(R.id.tag_group_select_address_history);

    mRvSelectAddressSearchResult = findViewById(R.id.rv_select_address_search_result);

    DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    Drawable divider = ContextCompat.getDrawable(this, R.drawable.list_divider);
    if (divider != null) {
      itemDecoration.setDrawable(divider);
    }
    mRvSelectAddressSearchResult.addItemDecoration(itemDecoration);
    mItems = new Items();
    mAdapter = new MultiTypeAdapter(mItems);

    // Tapping a school hands it back as the vo extra and closes the screen.
    mAdapter.register(SchoolVo.class, new SchoolViewBinder(new OnClickItemListener<SchoolVo>() {
      @Override
      public void onClickItem(int position, SchoolVo item) {
        Intent data = new Intent();
        data.putExtra("vo", item);
        setResult(RESULT_OK, data);

        finish();
      }
    }));
    mRvSelectAddressSearchResult.setAdapter(mAdapter);

    mSvSelectAddress = findViewById(R.id.sv_select_address);
    mSvSelectAddress.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        doQuery(query);
        // Returning false leaves the SearchView's default submit handling in place after the query
        // starts.
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Reads the view's own query rather than newText; an empty query restores the history
        // layout and hides both the results and the empty-state view.
        if (TextUtils.isEmpty(mSvSelectAddress.getQuery())) {
          mTvSelectAddressSearchHint.setVisibility(View.VISIBLE);
          mGroupSelectAddress.setVisibility(View.VISIBLE);
          mRvSelectAddressSearchResult.setVisibility(View.GONE);
          mEmptyErrorView.setVisibility(View.GONE);
        } else {
          mTvSelectAddressSearchHint.setVisibility(View.GONE);
        }
        return false;
      }
    });
    EditText searchEditText = mSvSelectAddress.findViewById(R.id.search_src_text);
    searchEditText.setTextSize(14);


    mTagGroupSelectAddressHistory = findViewById(R.id.tag_group_select_address_history);
    mTagGroupSelectAddressHistory.setOnTagClickListener(new TagView.OnTagClickListener() {
      @Override
      public void onTagClick(int position, String text) {
        // Passing true submits the text, which reaches onQueryTextSubmit and so runs doQuery with
        // this history entry.
        mSvSelectAddress.setQuery(text, true);
      }

      @Override
      public void onTagLongClick(int position, String text) {
      }

      @Override
      public void onTagCrossClick(int position) {
      }
    });

    mGroupSelectAddress = findViewById(R.id.group_select_address);
    mEmptyErrorView = findViewById(R.id.empty_error_view);

  }

  /**
   * Moves the query to the front of the history, trims it and starts a server search. Example:
   * history [a, b, c] and query c gives index 2, so c is removed and reinserted first as [c, a,
   * b], with the tag at 2 removed and re-added at 0. A new query is simply inserted first, and a
   * query already first changes nothing.
   */
  private void doQuery(String query) {
    if (mHistory == null) {
      mHistory = new ArrayList<>();
    }

    int indexOf = mHistory.indexOf(query);
    if (indexOf == -1) {
      mHistory.add(0, query);
      mTagGroupSelectAddressHistory.addTag(query, 0);
    } else if (indexOf != 0) {
      mHistory.add(0, mHistory.remove(indexOf));
      mTagGroupSelectAddressHistory.removeTag(indexOf);
      mTagGroupSelectAddressHistory.addTag(query, 0);
    }


    // Drops entries from the tail back to index 10, keeping the newest ten; going from the end
    // keeps the lower indices valid while removing, and the tags are trimmed at the same
    // positions.
    if (mHistory.size() > 10) {
      for (int i = mHistory.size() - 1; i >= 10; i--) {
        mHistory.remove(i);
        mTagGroupSelectAddressHistory.removeTag(i);
      }
    }


    // Cancels the previous search so its late results cannot overwrite those of this query.
    if (mDisposableSearch != null) {
      mDisposableSearch.dispose();
      mDisposableSearch = null;
    }


    ApiProvider.getConfigApi()
        .searchSchool(query)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<List<SchoolVo>>(this) {
          @Override
          public void onSubscribe(Disposable d) {
            // Stores the new subscription for the next call to cancel, and shows the loading
            // indicator while the request runs.
            super.onSubscribe(d);
            mDisposableSearch = d;
            showLoading("正在搜索");
          }

          @Override
          public void onNext(List<SchoolVo> schoolVos) {
            // Results replace the history view; an empty list switches on the no-search-results
            // state instead of showing a blank list.
            mGroupSelectAddress.setVisibility(View.GONE);
            mRvSelectAddressSearchResult.setVisibility(View.VISIBLE);

            mItems.clear();
            mItems.addAll(schoolVos);
            mAdapter.notifyDataSetChanged();

            mSvSelectAddress.clearFocus();

            if (mItems.size() == 0) {
              mEmptyErrorView.setVisibility(View.VISIBLE);
              mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_SEARCH);

            } else {
              mEmptyErrorView.setVisibility(View.GONE);
            }
          }
        });

  }


  private void clearHistory() {
    Single.timer(2000, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<Long>() {
          @Override
          public void onSubscribe(final Disposable d) {
            mTagGroupSelectAddressHistory.removeAllTags();
            mGroupSelectAddress.setVisibility(View.GONE);
            Snackbar.make(mGroupSelectAddress, "搜索历史以清空", 2000)
                .setAction("撤销", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    d.dispose();
                    mTagGroupSelectAddressHistory.setTags(mHistory);
                    mGroupSelectAddress.setVisibility(View.VISIBLE);
                  }
                })
                .show();
          }

          @Override
          public void onSuccess(Long value) {
            mHistory.clear();
          }

          @Override
          public void onError(Throwable e) {

          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Persists the history as it stands, or removes the stored key when no history was ever
    // created.
    if (mHistory != null) {
      Paper.book("book_address_search_history").write("address_search_history", mHistory);
    } else {
      Paper.book("book_address_search_history").delete("address_search_history");
    }
  }
}
