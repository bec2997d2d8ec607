/*
 * Bottom sheet showing an order's delivery progress as a timeline, newest step first. newInstance
 * stores the order as a Parcelable argument. onCreateView builds the MultiTypeAdapter, reads the
 * order back, and calls showOrder. showOrder fills Items with DeliverProgressItem rows separated
 * by DeliverProgressLine rows. Whichever row is added first gets the green icon and the checked
 * state, and the shop row always comes last.
 */
package com.pelvinia.xyhuser.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.DeliverVo;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.module.home.myorder.DeliverProgressItem;
import com.pelvinia.xyhuser.module.home.myorder.DeliverProgressLine;
import com.pelvinia.xyhuser.module.home.myorder.DeliverProgressLineViewBinder;
import com.pelvinia.xyhuser.module.home.myorder.DeliverProgressViewBinder;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 配送进度弹出框
 */

public class DeliverProgressDialog extends BottomSheetDialogFragment {
    private RecyclerView mRvOrderDetailOrderProgress;
    private Items mProgressItems;
    private MultiTypeAdapter mProgressAdapter;
    private OrderVo mOrderVo;

    public static DeliverProgressDialog newInstance(OrderVo orderVo) {

        Bundle args = new Bundle();
        args.putParcelable("vo", orderVo);
        DeliverProgressDialog fragment = new DeliverProgressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_deliver_progress, container, false);
        initView(inflate);
        // Read after initView, because showOrder needs both the order and the adapter's item list.
        mOrderVo = getArguments().getParcelable("vo");
        showOrder();
        return inflate;
    }

    private void initView(View root) {
        mRvOrderDetailOrderProgress = (RecyclerView) root.findViewById(R.id.rv_order_detail_order_progress);
        mProgressItems = new Items();
        mProgressAdapter = new MultiTypeAdapter(mProgressItems);
        mProgressAdapter.register(DeliverProgressItem.class, new DeliverProgressViewBinder());
        mProgressAdapter.register(DeliverProgressLine.class, new DeliverProgressLineViewBinder());
        mRvOrderDetailOrderProgress.setAdapter(mProgressAdapter);
    }

    private void showOrder() {
        // The Integer is unboxed in the comparisons that follow, so the status must not be null.
        Integer orderState = mOrderVo.getOrderCycStatus();
        // Only status 2 and above, excluding 5, builds a timeline; any other status leaves the
        // list empty.
        if (orderState >= 2 && orderState != 5) { //配送中   已送达
            mProgressItems.clear();
            // Statuses 3 and 4 put a delivered row at the top, ahead of all courier rows.
            if (orderState == 3 || orderState == 4) {
                DeliverProgressItem progress = new DeliverProgressItem();
                progress.setChecked(true);
                progress.setIcon(R.drawable.ic_arrow_green);
                progress.setInfo("已送达");
                if (mOrderVo.getSendOrderActualTime() != null) {
                    // For a time string shaped like "yyyy-MM-dd HH:mm:ss", characters 5 to 15 are
                    // "MM-dd HH:mm". The space becomes a line break and the hyphen a long dash. A
                    // string shorter than 16 characters throws.
                    progress.setTime(mOrderVo.getSendOrderActualTime().substring(5, 16).replace(" ", "\n").replace("-", "—"));
                }
                mProgressItems.add(progress);
                mProgressItems.add(new DeliverProgressLine());
            }
            if (mOrderVo.getBssSendorderEntities() != null) {

                // Walks the list from its last entry to its first, so the last courier in the list
                // is shown highest. Entries without a user entity are skipped.
                for (int i = mOrderVo.getBssSendorderEntities().size() - 1; i >= 0; i--) {
                    DeliverVo deliverVo = mOrderVo.getBssSendorderEntities().get(i);
                    if (deliverVo.getUserEntity() != null) {
                        DeliverProgressItem progress = new DeliverProgressItem();
                        // Unlike the other times, this one is not null-checked and must be at
                        // least 16 characters long.
                        progress.setTime(deliverVo.getSendCenTime().substring(5, 16).replace(" ", "\n").replace("-", "—"));
                        progress.setInfo(deliverVo.getUserEntity().getUsername() + "  " + deliverVo.getUserEntity().getMobile());
                        progress.setPhone(deliverVo.getUserEntity().getMobile());
                        // The green delivering mark goes only on the first courier row added (the
                        // latest courier) and only when no delivered row was added before it.
                        if (mProgressItems.size() == 0) {
                            progress.setChecked(true);
                            progress.setInfo(progress.getInfo() + "  配送中");
                            progress.setIcon(R.drawable.ic_person_green);
                        } else {
                            progress.setIcon(R.drawable.ic_person_gray);
                        }
                        mProgressItems.add(progress);
                        mProgressItems.add(new DeliverProgressLine());
                    }
                }
            }
            // The shop row is appended after everything else, so it always ends the timeline.
            DeliverProgressItem progress = new DeliverProgressItem();
            String takingOrderTime = mOrderVo.getTakingOrderTime();
            if (takingOrderTime != null) {
                progress.setTime(takingOrderTime.substring(5, 16).replace(" ", "\n").replace("-", "—"));
            }
            // The shop info must be non-null; its phone number is both shown and stored for the
            // row.
            progress.setInfo("商家  " + mOrderVo.getShopInfoEntity().getShopTel());
            progress.setPhone(mOrderVo.getShopInfoEntity().getShopTel());
            // The shop row is green and marked "准备中" only when nothing precedes it. That happens
            // for status 2 or 6 and above when no courier has a user entity.
            if (mProgressItems.size() == 0) {
                progress.setIcon(R.drawable.ic_lid_green);
                progress.setChecked(true);
                progress.setInfo(progress.getInfo() + "  准备中");
            } else {
                progress.setIcon(R.drawable.ic_lid_gray);
            }
            mProgressItems.add(progress);
        }
    }
}
