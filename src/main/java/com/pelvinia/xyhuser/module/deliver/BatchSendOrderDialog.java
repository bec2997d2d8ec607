/*
 * Shows a bottom sheet listing buildings as FloorVo items, passed in through newInstance, each of
 * which can be ticked on or off. The send button gathers the ids of the ticked items and publishes
 * them in one publishFloorers request. On success it shows a toast and posts a DeliverRefreshEvent
 * over EventBus. The host activity must be a BaseActivity, because it is cast to one to show the
 * loading indicator.
 */
package com.pelvinia.xyhuser.module.deliver;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.CheckableItem;
import com.pelvinia.xyhuser.entity.FloorVo;
import com.pelvinia.xyhuser.event.DeliverRefreshEvent;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BatchSendOrderDialog extends BottomSheetDialogFragment {
    private RecyclerView mRvBuilding;
    private TextView mTvBatchSend;

    /**
     * Holds the same FloorVo objects that were passed in, and their checked flags are the
     * selection state that the send button reads.
     */
    public BaseQuickAdapter<FloorVo, BaseViewHolder> adapter;

    /**
     * Use this factory: initView reads the "vos" argument and would fail on a dialog created
     * without arguments.
     */
    public static BatchSendOrderDialog newInstance(ArrayList<FloorVo> vos) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("vos", vos);
        BatchSendOrderDialog fragment = new BatchSendOrderDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_batch_send_order, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRvBuilding = (RecyclerView) view.findViewById(R.id.rv_building);
        // With no item animator, notifyItemChanged redraws a toggled row without the default
        // change animation.
        mRvBuilding.setItemAnimator(null);
        adapter = new BaseQuickAdapter<FloorVo, BaseViewHolder>(R.layout.item_batch_send_order) {
            @Override
            protected void convert(BaseViewHolder helper, FloorVo item) {
                helper.setText(R.id.tv_building_name, item.name());
                helper.setVisible(R.id.iv_checked, item.isChecked());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click listener's own adapter parameter is raw, so the dialog's typed field
                // is used instead; each FloorVo is cast to CheckableItem to flip its flag.
                CheckableItem checkableItem = (CheckableItem) BatchSendOrderDialog.this.adapter.getData().get(position);
                checkableItem.setChecked(!checkableItem.isChecked());
                BatchSendOrderDialog.this.adapter.notifyItemChanged(position);
            }
        });
        mRvBuilding.setAdapter(adapter);
        ArrayList<FloorVo> vos = getArguments().getParcelableArrayList("vos");
        adapter.setNewData(vos);

        mTvBatchSend = (TextView) view.findViewById(R.id.tv_batch_send);
        mTvBatchSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of checked rows in list order; with nothing ticked, a toast is
                // shown and the dialog stays open.
                List<Long> list = new ArrayList<>();
                for (FloorVo vo : adapter.getData()) {
                    if (vo.isChecked()) {
                        list.add(Long.valueOf(vo.getId()));
                    }
                }
                if (list.isEmpty()) {
                    Toaster.show("请选择楼栋");
                    return;
                }

                // The sheet closes before the request starts, and from then on progress is shown
                // by the host activity's loading view.
                dismiss();
                ((BaseActivity) getActivity()).showLoading();
                ApiProvider.getDeliveryApi()
                        .publishFloorers(list)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>(getActivity()) {
                            @Override
                            public void onNext(Object o) {
                                Toaster.show("批量发单成功");
                                // Posts -1 as the refresh event's argument.
                                EventBus.getDefault().post(new DeliverRefreshEvent(-1));
                            }
                        });
            }
        });
    }
}
