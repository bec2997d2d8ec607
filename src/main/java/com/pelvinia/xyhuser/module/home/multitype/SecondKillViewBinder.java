/*
 * Renders a limited-time sale row in a multi-type RecyclerView. The row has a countdown header and
 * a nested list of commodities drawn by SecondKillCommodityViewBinder. Each bind compares server
 * time with the sale's start and end times and shows a countdown to whichever comes next. It then
 * schedules an RxJava timer that either refreshes the outer adapter when the sale starts or
 * removes the row when it ends. The holder's mIsBindAfterDetached flag links bind to the attach
 * and detach callbacks, so a row that scrolls back into view gets its countdown recomputed from
 * the current server time.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.module.home.SecondKillActivity;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.widget.ItemSpacing;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 限时折扣item
 *
 */
public class SecondKillViewBinder extends ItemViewBinder<SecondKill, SecondKillViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_second_kill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull SecondKill item) {
        holder.bind(item);
    }




    @Override
    protected void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        // The flag is false after a detach, and it is also left unset when the last bind found the
        // sale already over. Either case rebinds the stored item and restarts the countdown from
        // the current server time.
        if (!holder.mIsBindAfterDetached) {
            holder.bind(holder.secondKill);
        }
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        holder.mIsBindAfterDetached = false;
    }

    /**
     * 倒计时在重新 attach 时需要重新绑定数据, 所以在 onViewDetachedFromWindow()
     * 中将 mIsBindAfterDetached 设置为 false.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Item from the latest bind. onViewAttachedToWindow uses it to rebind, and the expiry
         * callback uses it to find this row in the outer adapter.
         */
        private SecondKill secondKill;
        private LinearLayout mNoLl;

        /**
         * One builder is reused across binds; only its time text colour is changed before each
         * dynamicShow.
         */
        private DynamicConfig.Builder builder = new DynamicConfig.Builder();
        private TextView mTvCountdownName;
        /**
         * Timer of the current bind; it is disposed before a new countdown is scheduled, so an
         * earlier timer cannot act on a recycled row.
         */
        private Disposable mDisposable;
        private CountdownView mCountdownView;
        private RecyclerView mRvItemSecondKill;
        public final MultiTypeAdapter adapter;
        boolean mIsBindAfterDetached;

        ViewHolder(View itemView) {
            super(itemView);

            mNoLl = itemView.findViewById(R.id.no_ll);
            mTvCountdownName = itemView.findViewById(R.id.tv_countdown_name);
            mCountdownView = itemView.findViewById(R.id.countdown_view);
            mRvItemSecondKill = itemView.findViewById(R.id.rv_item_second_kill);
            mRvItemSecondKill.setEnabled(false);

            // Spacing between nested commodities is 14 dp, converted to pixels for the current
            // display density.
            mRvItemSecondKill.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(mRvItemSecondKill.getContext(), 14.0F)));
            adapter = new MultiTypeAdapter();
            adapter.register(CommodityVo.class, new SecondKillCommodityViewBinder());
            mRvItemSecondKill.setAdapter(adapter);

            // Tapping anywhere on the row opens the sale screen; no item data is passed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecondKillActivity.start(v.getContext());
                }
            });

        }


        void bind(final SecondKill item) {
            secondKill = item;
            Countdown countdown = item.getCountdown();
            long currentTime = ServerTimeUtils.getServerTime();
            long endTime = countdown.getEndTime();

            // Milliseconds left until the sale ends; for example, server time 1000, start 5000 and
            // end 9000 give 8000.
            final long deadline = endTime - currentTime;
            // Sale already over, so the row removes itself. The removal is posted to the view's
            // queue so the outer adapter's list is not changed in the middle of the current bind
            // pass. indexOf guards against the item having been removed already.
            if (deadline <= 0) {
                mCountdownView.post(new Runnable() {
                    @Override
                    public void run() {
                        List<?> items = getAdapter().getItems();
                        int index = items.indexOf(secondKill);
                        if (index >= 0) {
                            items.remove(index);
                            getAdapter().notifyDataSetChanged();
                        }
                    }
                });
                return;
            } else {
                // Drops the timer of a previous bind before a new one is scheduled.
                if (mDisposable != null) {
                    mDisposable.dispose();
                }
                long startTime = countdown.getStartTime();
                // Before the start time the countdown runs to the start, not the end; with the
                // numbers above it counts 4000 ms.
                if (currentTime < startTime) {
                    mTvCountdownName.setText("距开始");
                    builder.setTimeTextColor(0xFF3399FF);
                    mCountdownView.dynamicShow(builder.build());
                    mNoLl.setBackgroundColor(0xFF3399FF);
                    final long delayToStart = startTime - currentTime;
                    mCountdownView.start(delayToStart);
                    // When the start time is reached, the whole outer adapter is refreshed, which
                    // rebinds this row. The new bind finds the current time at or past the start
                    // and switches to the end countdown (4000 ms left in the example).
                    mDisposable = Observable.timer(delayToStart, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    getAdapter().notifyDataSetChanged();                                }
                            });
                } else {
                    mTvCountdownName.setText("距结束");
                    builder.setTimeTextColor(0xFFEE0000);
                    mCountdownView.dynamicShow(builder.build());
                    mNoLl.setBackgroundColor(0xFFEE0000);
                    // At the end time the item is removed from the outer adapter on the main
                    // thread, the same way as in the expired case above.
                    mDisposable = Observable.timer(deadline, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    List<?> items = getAdapter().getItems();
                                    int index = items.indexOf(item);
                                    if (index >= 0) {
                                        items.remove(index);
                                        getAdapter().notifyDataSetChanged();
                                    }
                                }
                            });
                    mCountdownView.start(deadline);
                }
                // Registers the timer with the hosting activity through addDisposable, but only
                // when the context is a BaseActivity.
                if (mCountdownView.getContext() instanceof BaseActivity) {
                    ((BaseActivity)mCountdownView.getContext()).addDisposable(mDisposable);
                }


                // Set only for a running countdown; the expired path returns before this and
                // leaves the flag unchanged.
                mIsBindAfterDetached = true;
            }

            // Commodities are pushed to the nested list on every countdown bind; the expired path
            // never reaches this.
            adapter.setItems(item.getCommodityVos());
            adapter.notifyDataSetChanged();

        }
    }
}
