/*
 * Lets the user pick one place keyword from a drop-down list and shows nearby places for it in an
 * embedded PoiListFragment. The keyword list comes from a server config entry whose value is split
 * into PoiKeyword items, and the first one is checked and searched as soon as it loads. Tapping
 * the keyword label toggles the drop-down. Picking an item moves the single check mark, closes the
 * drop-down and re-runs the fragment's search. A separate bar opens SearchPoiActivity for
 * free-text search.
 */
package com.pelvinia.xyhuser.module.poi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.ConfigVo;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.widget.ItemSpacing;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FilterPoiActivity extends ToolbarActivity {
    private TextView mTvFilterPoiKeyword;
    private LinearLayout mLlPoiJumpSearch;
    private PoiListFragment mFragment;
    private RecyclerView mRvStoreCategory;
    private PoiFilterAdapter mAdapter;
    private FrameLayout mFlStoreCategoryBg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_poi);

        // The list fragment is declared in the layout, so it exists once setContentView returns.
        // The config callback below relies on this field already being set.
        mFragment = (PoiListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_poi_list);

        initView();

        // Fetches the config entry with arguments 1 and 1 and keeps only the first ConfigVo. An
        // empty list makes get(0) throw inside map, which RxJava routes to the observer's onError
        // instead of onNext.
        ApiProvider.getConfigApi().syscoflist(1, 1, "CONFIG_BAIDU_POI_KEYWORDS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<ConfigVo>, ConfigVo>() {
                    @Override
                    public ConfigVo apply(List<ConfigVo> configVos) throws Exception {
                        return configVos.get(0);
                    }
                })
                .subscribe(new BaseObserver<ConfigVo>(this) {

                    @Override
                    public void onNext(ConfigVo configVo) {
                        // The value holds all keywords in one string separated by the "、"
                        // character; a value with three parts yields three PoiKeyword rows in that
                        // order.
                        String[] keywords = configVo.getValue().split("、");
                        for (String keyword : keywords) {
                            mAdapter.addData(new PoiKeyword(keyword));
                        }
                        // Checks only the first keyword and starts its search, so the label, the
                        // checked row and the fragment's keyword agree from the start. With no
                        // keywords, nothing is searched.
                        if (!mAdapter.getData().isEmpty()) {
                            PoiKeyword poiKeyword = mAdapter.getData().get(0);
                            poiKeyword.setChecked(true);
                            mAdapter.notifyDataSetChanged();

                            mTvFilterPoiKeyword.setText(poiKeyword.getKeyword());
                            mFragment.setKeyword(poiKeyword.getKeyword());
                        }
                    }
                });
    }

    private void initView() {
        mTvFilterPoiKeyword = (TextView) findViewById(R.id.tv_filter_poi_keyword);

        mRvStoreCategory = (RecyclerView) findViewById(R.id.rv_store_category);
        mRvStoreCategory.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(this, 8)));
        mRvStoreCategory.setItemAnimator(null);
        mAdapter = new PoiFilterAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the checked row, stopping at the first match since at most one row is
                // checked at a time. The clicked row is then checked, so tapping the already
                // checked row leaves it checked and searches it again.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    PoiKeyword item = mAdapter.getData().get(i);
                    if (item.isChecked()) {
                        item.setChecked(false);
                        break;
                    }
                }
                PoiKeyword item = mAdapter.getData().get(position);
                item.setChecked(true);
                mAdapter.notifyDataSetChanged();

                hideCategory();
                mTvFilterPoiKeyword.setText(item.getKeyword());
                mFragment.setKeyword(item.getKeyword());
            }
        });
        mRvStoreCategory.setAdapter(mAdapter);

        mFlStoreCategoryBg = (FrameLayout) findViewById(R.id.fl_store_category_bg);
        mFlStoreCategoryBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCategory();
            }
        });
        // The background's visibility serves as the open/closed state of the drop-down: VISIBLE
        // means open.
        mTvFilterPoiKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlStoreCategoryBg.getVisibility() == View.VISIBLE) {
                    hideCategory();
                } else {
                    showCategory();
                }
            }
        });

        mLlPoiJumpSearch = (LinearLayout) findViewById(R.id.ll_poi_jump_search);
        mLlPoiJumpSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SearchPoiActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns early when the drop-down is already open, so repeated taps don't restart the
     * animation. The background becomes visible at the start of the fade, so it can be seen and
     * tapped while fading in. The list slides back to its laid-out position.
     */
    private void showCategory() {
        if (mFlStoreCategoryBg.getVisibility() == View.VISIBLE) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_up_arrow_black);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
        // intrinsic size first; without bounds the arrow would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTvFilterPoiKeyword.setCompoundDrawables(null, null, drawable, null);
        mFlStoreCategoryBg.animate().alpha(1)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        mFlStoreCategoryBg.setVisibility(View.VISIBLE);
                    }
                }).start();
        mRvStoreCategory.animate().translationY(0).start();
    }

    /**
     * Mirrors showCategory: the background stays VISIBLE until its fade-out ends and only then
     * turns INVISIBLE, so during the fade it still counts as open. The list slides up by its own
     * height, e.g. a 240 px list moves to translationY -240, which puts it wholly above its
     * laid-out position.
     */
    private void hideCategory() {
        if (mFlStoreCategoryBg.getVisibility() != View.VISIBLE) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_down_arrow_black);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTvFilterPoiKeyword.setCompoundDrawables(null, null, drawable, null);
        mFlStoreCategoryBg.animate().alpha(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mFlStoreCategoryBg.setVisibility(View.INVISIBLE);
                    }
                }).start();
        mRvStoreCategory.animate().translationY(-mRvStoreCategory.getHeight()).start();
    }
}
