/*
 * Shows the reward entries returned by myUnderPersonDetailList for one user, with a header that
 * holds that user's name, a round avatar in the toolbar title and a money total. The user id
 * arrives through start and the intent extras and is kept in a static field, which requestPerson
 * reads. initView builds the adapter and makes the first request, and initListener wires
 * pull-to-refresh, load-more and the empty view's retry, which all call requestPerson again. Its
 * onNext builds the header from a JSON string in the first entry's remark field, or from the
 * intent extras when there is none, then passes the list to showPerson, which fills the shared
 * items list.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.RecommendRewardEntity;
import com.pelvinia.xyhuser.module.mine.multitype.MinePersonDetailsViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.imageloader.GlideApp;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class MineShareRecommendPersonDetailsActivity extends ToolbarActivity {

    private RelativeLayout rlMineMdTop;
    private TextView tvMineMdShowmoney;
    private SmartRefreshLayout srlMinePersonDetails;
    private RecyclerView rvMineMd;
    private int page = 1;
    /**
     * Integer.MAX_VALUE as page size means any non-empty response is shorter than it, so
     * showPerson turns off load-more whenever data arrives.
     */
    private int pageSize = Integer.MAX_VALUE;
    private boolean isLoadMore = false;
    private boolean isRefresh = true;
    private MultiTypeAdapter personDetailsAdapter;
    private EmptyErrorView eevMineMd;
    /**
     * Latest response from requestPerson, written in onNext just before showPerson is called.
     */
    private List<RecommendRewardEntity> recommendRewardEntities;
    private Items items;
    /**
     * The user id is set in this static field and also passed as an intent extra, which onCreate
     * reads back, so a screen recreated by the system keeps it.
     */
    public static String userId;
    public static void start(Context context, String id, String name,String head) {
        userId = id;
        Intent intent = new Intent(context, MineShareRecommendPersonDetailsActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("userName", name);
        intent.putExtra("head", head);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Without the extra, the value written by start stays in the static field.
        if (getIntent().hasExtra("userId")) {
            userId = getIntent().getStringExtra("userId");
        }
        setContentView(R.layout.activity_mine_share_recommend_person_details);
        initView();
        initListener();
    }

    private void initListener() {

        srlMinePersonDetails.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = true;
                page++;
                requestPerson();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                page = 1;
                personDetailsAdapter.getItems().clear();
                personDetailsAdapter.notifyDataSetChanged();
                srlMinePersonDetails.setNoMoreData(false);
                requestPerson();
            }
        });
        //刷新
        eevMineMd.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                // Unlike pull-to-refresh, this path neither clears the adapter's items nor resets
                // the no-more-data state before requesting.
                isRefresh = true;
                page = 1;
                requestPerson();
            }
        });
    }

    private void initView() {
        rlMineMdTop = (RelativeLayout) findViewById(R.id.rl_mine_md_top);
        tvMineMdShowmoney = (TextView) findViewById(R.id.tv_mine_md_showmoney);
        srlMinePersonDetails = (SmartRefreshLayout) findViewById(R.id.srl_mine_person_details);
        rvMineMd = (RecyclerView) findViewById(R.id.rv_mine_md);
        eevMineMd = (EmptyErrorView) findViewById(R.id.eev_mine_md);

        items = new Items();
        personDetailsAdapter = new MultiTypeAdapter(items);
        MinePersonDetailsViewBinder minePersonDetailsViewBinder = new MinePersonDetailsViewBinder();
        personDetailsAdapter.register(RecommendRewardEntity.class, minePersonDetailsViewBinder);
        rvMineMd.setAdapter(personDetailsAdapter);
        rvMineMd.setLayoutManager(new LinearLayoutManager(this));
        // The response is delivered through the main-thread scheduler, so it is handled after
        // onCreate returns and initListener has already run.
        requestPerson();

    }

    private void requestPerson() {
        showLoading("加载中...");
        // The request always asks for page 1 with Integer.MAX_VALUE rows for the static userId, so
        // the page field never reaches the server; it is read only in showPerson's load-more
        // offset.
        ApiProvider.getShareApi().myUnderPersonDetailList(1, Integer.MAX_VALUE, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RecommendRewardEntity>>(this) {
                    @Override
                    public void onNext(List<RecommendRewardEntity> recommendRewardEntities) {
                       try {
                           // The header comes from the first entry's remark only if the list is
                           // non-empty and that remark is neither null nor empty; otherwise the
                           // else branch uses the intent extras.
                           if (recommendRewardEntities!=null&&recommendRewardEntities.size()!=0&&recommendRewardEntities.get(0).getRemark()!=null&&!"".equals(recommendRewardEntities.get(0).getRemark())){
                               // The remark is expected to be a JSON object with username, photo
                               // and sumString keys; bad JSON, or a missing username or sumString,
                               // throws a JSONException that is caught below and leaves the rest
                               // of the header unset, while the list is still shown because the
                               // lines after the try run anyway.
                               JSONObject jsonObject = new JSONObject((recommendRewardEntities.get(0).getRemark()));
                               setText(mTvTitle, jsonObject.getString("username"));
                               String photo;
                               // Any failure here, such as a missing key or a value that is not a
                               // String, falls back to an empty path, so Glide shows the error
                               // drawable instead.
                               try {
                                   photo = (String) jsonObject.get("photo");

                               } catch (Exception e) {
                                   e.printStackTrace();
                                   photo = "";

                               }
                               // Loads the avatar at a fixed 31dp square with a circle crop, then
                               // puts it to the left of the toolbar title with 14dp of padding.
                               GlideApp.with(tvMineMdShowmoney).asDrawable()
                                       .load(photo)
                                       .error(R.drawable.icon_default_avater_with_white)
                                       .override(DisplayUtils.dp2px(MineShareRecommendPersonDetailsActivity.this, 31), DisplayUtils.dp2px(MineShareRecommendPersonDetailsActivity.this, 31))
                                       .circleCrop()
                                       .into(new SimpleTarget<Drawable>() {
                                           @Override
                                           public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                               // setCompoundDrawables draws a drawable within its
                                               // own bounds, so the bounds are set to the intrinsic
                                               // size first; without this the avatar would not
                                               // appear.
                                               resource.setBounds(0,0,resource.getIntrinsicWidth(),resource.getIntrinsicHeight());
                                               mTvTitle.setCompoundDrawables(resource,null,null,null);
                                               mTvTitle.setGravity(13);
                                               mTvTitle.setCompoundDrawablePadding(DisplayUtils.dp2px(MineShareRecommendPersonDetailsActivity.this, 14));


                                           }
                                       });
                               // get().toString() accepts sumString whether the JSON holds it as a
                               // number or as a string, before it is formatted as money.
                               tvMineMdShowmoney.setText("返现总额 ¥"+StringFormatUtils.formatMoney(jsonObject.get("sumString").toString()));
                           }else {
                               // Fallback header: a zero total, with the name and avatar taken
                               // from the extras that start put in the intent.
                               tvMineMdShowmoney.setText("返现总额 ¥0");
                               setText(mTvTitle, getIntent().getStringExtra("userName"));
                               GlideApp.with(tvMineMdShowmoney).asDrawable()
                                       .load(getIntent().getStringExtra("head"))
                                       .override(DisplayUtils.dp2px(MineShareRecommendPersonDetailsActivity.this, 31), DisplayUtils.dp2px(MineShareRecommendPersonDetailsActivity.this, 31))
                                       .circleCrop()
                                       .into(new SimpleTarget<Drawable>() {
                                           @Override
                                           public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                               resource.setBounds(0,0,resource.getIntrinsicWidth(),resource.getIntrinsicHeight());
                                               mTvTitle.setCompoundDrawables(resource,null,null,null);
                                               mTvTitle.setGravity(13);
                                               mTvTitle.setCompoundDrawablePadding(DisplayUtils.dp2px(MineShareRecommendPersonDetailsActivity.this, 14));

                                           }
                                       });
                           }
                       }catch (JSONException e){
                           e.printStackTrace();
                       }
                        // The field is named in full because the onNext parameter shadows it.
                        MineShareRecommendPersonDetailsActivity.this.recommendRewardEntities = recommendRewardEntities;
                        showPerson(recommendRewardEntities);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isRefresh) {
                            isRefresh = false;
                            srlMinePersonDetails.finishRefresh();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            srlMinePersonDetails.finishLoadMore();
                        }
                        // Only a connection failure shows the no-network placeholder; the page
                        // field is not rolled back here.
                        if (e instanceof ConnectException) {
                            eevMineMd.setVisibility(View.VISIBLE);
                            eevMineMd.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }
                    }
                });
    }


    /**
     * Fills the list from one response; the isRefresh and isLoadMore flags decide whether all rows
     * are redrawn or a range is inserted.
     */
    private void showPerson(List<RecommendRewardEntity> beans) {
        // A null or empty list clears both flags, stops both indicators, turns off load-more, and
        // shows the no-recommendation placeholder only when items is still empty.
        if (beans == null || beans.size() == 0) {
            isLoadMore = false;
            isRefresh = false;
            personDetailsAdapter.notifyDataSetChanged();
            srlMinePersonDetails.finishLoadMore();
            srlMinePersonDetails.setNoMoreData(true);
            srlMinePersonDetails.finishRefresh();
            if (items!=null&&items.size()==0){
                eevMineMd.setVisibility(View.VISIBLE);
                eevMineMd.setType(EmptyErrorView.TYPE_NO_RECOMEND);
            }
            return;
        }
        eevMineMd.setVisibility(View.GONE);
        // Since pageSize is Integer.MAX_VALUE, this test holds for every non-empty list, so
        // load-more is turned off after each successful load.
        if (beans.size() < pageSize) {
            srlMinePersonDetails.finishLoadMore();
            srlMinePersonDetails.setNoMoreData(true);
        }

        // Starts true, so the first load from initView always takes this branch and appends to the
        // list that initView left empty.
        if (isRefresh) {
            isRefresh = false;
            srlMinePersonDetails.finishRefresh();
            for (int i = 0; i < beans.size(); i++) {
                items.add(beans.get(i));
            }
            personDetailsAdapter.notifyDataSetChanged();
        } else if (isLoadMore) {
            isLoadMore = false;
            srlMinePersonDetails.finishLoadMore();
            for (int i = 0; i < beans.size(); i++) {
                items.add(beans.get(i));
            }
            personDetailsAdapter.notifyItemRangeInserted(pageSize * page, beans.size());
        }

    }
}
