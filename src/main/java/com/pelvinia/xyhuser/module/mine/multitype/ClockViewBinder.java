/*
 * Shows each Clock as a swipeable row with its time, repeat days and an on/off switch. The
 * ViewHolder wires its listeners once in its constructor, and bind() only swaps the clock they act
 * on. Tapping the row opens EditClockActivity with that clock. The swipe menu's delete disables
 * the alarm through ClockManager and deletes the clock from the Room database on an io thread. The
 * switch enables or disables the alarm and writes the change to the database the same way.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.clock.ClockManager;
import com.pelvinia.xyhuser.module.mine.EditClockActivity;
import com.pelvinia.xyhuser.room.AppDatabase;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ClockViewBinder extends ItemViewBinder<Clock, ClockViewBinder.ViewHolder> {
  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View itemView = inflater.inflate(R.layout.item_clock, parent, false);
    return new ViewHolder(itemView);
  }

  @Override protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Clock item) {
    holder.bind(item);
  }

  @Override
  protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
    // Closes the swipe menu when a row leaves the window, so a recycled row does not reappear with
    // its menu open.
    holder.swipeMenuLayout.quickClose();
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    private TextView mTvClockDay;
    private TextView mTvClockTime;
    private TextView mTvClockWeek;
    private Switch mSwitchClockEnable;
    private TextView mTvItemClockDelete;
    private SwipeMenuLayout swipeMenuLayout;

    /**
     * Set by bind(). The listeners created in the constructor read this field when they fire; a
     * background write keeps the clock it was started for.
     */
    private Clock clock;

    ViewHolder(View itemView) {
      super(itemView);
      itemView.findViewById(R.id.item_content).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          EditClockActivity.start(v.getContext(), clock);
        }
      });
      swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_layout);
      mTvItemClockDelete = (TextView) itemView.findViewById(R.id.tv_item_clock_delete);
      mTvClockDay = (TextView) itemView.findViewById(R.id.tv_clock_day);
      mTvClockTime = (TextView) itemView.findViewById(R.id.tv_clock_time);
      mTvClockWeek = (TextView) itemView.findViewById(R.id.tv_clock_week);
      mSwitchClockEnable = (Switch) itemView.findViewById(R.id.switch_clock_enable);
      mTvItemClockDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The alarm is disabled at once on the click thread, and the database row is deleted
          // later on an io thread.
          final Clock target = clock;
          ClockManager.disableClock(target);
          Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
              AppDatabase.getInstance().clockDao().delete(target);
            }
          }).subscribeOn(Schedulers.io()).subscribe();
        }
      });
      mSwitchClockEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // bind() assigns the new clock before calling setChecked, so the listener then sees
          // matching states and does nothing. Only a real toggle, such as switching off a clock
          // stored as enabled, changes the model, the alarm and the database.
          if (clock.isEnable() != isChecked) {
            clock.setEnable(isChecked);
            if (isChecked) {
              ClockManager.enableClock(clock);
            } else {
              ClockManager.disableClock(clock);
            }
            final Clock target = clock;
            Completable.fromAction(new Action() {
              @Override
              public void run() throws Exception {
                AppDatabase.getInstance().clockDao().update(target);
              }
            }).subscribeOn(Schedulers.io()).subscribe();
          }
        }
      });

    }

    void bind(Clock clock) {
      this.clock = clock;
      mTvClockDay.setText(clock.getAmpm());
      // Hour and minute are joined with a colon as returned, with no padding added here.
      mTvClockTime.setText(String.format("%s:%s", clock.getHour(), clock.getMin()));
      mSwitchClockEnable.setChecked(clock.isEnable());
      List<String> weeks = clock.getWeeks();
      // An empty week list shows "rings only once" and all seven days show "every day". Otherwise
      // the days are joined with a full-width comma, so entries a and b give a，b.
      if (weeks.isEmpty()) {
        mTvClockWeek.setText("只响一次");
      } else if (weeks.size() == 7) {
        mTvClockWeek.setText("每天");
      } else {
        mTvClockWeek.setText(TextUtils.join("，", weeks));
      }

    }
  }
}
