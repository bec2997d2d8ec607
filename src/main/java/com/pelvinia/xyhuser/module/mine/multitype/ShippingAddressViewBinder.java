/*
 * Binds shipping addresses into RecyclerView rows for a MultiType adapter, showing the receiver,
 * the phone and a composed address line, and wiring three actions on each row. Tapping the default
 * checkbox posts an update for that address. On success, every checked item in the adapter is
 * unchecked and this one is marked. Delete asks for confirmation, posts a delete, and then removes
 * the item from the adapter's list. In checked mode, a row tap also returns that address to the
 * owning activity as its result and finishes it. The ViewHolder reads this binder's mode and
 * activity fields, so holders must be created through this binder.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.dialog.IOSAlertDialog;
import com.pelvinia.xyhuser.entity.CheckableItem;
import com.pelvinia.xyhuser.module.mine.AddressEditActivity;
import com.pelvinia.xyhuser.module.mine.AddressManagerActivity;
import com.pelvinia.xyhuser.net.ApiProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ShippingAddressViewBinder extends ItemViewBinder<ShippingAddress, ShippingAddressViewBinder.ViewHolder> {

    /**
     * The activity that shows the loading indicator, and in checked mode receives the chosen
     * address and is finished.
     */
    private AddressManagerActivity addressManagerActivity;
    /**
     * Fixed for the binder's lifetime; each ViewHolder reads it once, in its constructor.
     */
    private boolean mCheckedMode;

    public ShippingAddressViewBinder(AddressManagerActivity addressManagerActivity, boolean checkedMode) {
        this.addressManagerActivity = addressManagerActivity;
        this.mCheckedMode = checkedMode;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false lets RecyclerView attach the row itself, while the parent still supplies
        // the layout params.
        View root = inflater.inflate(R.layout.item_shipping_address, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShippingAddress shippingAddress) {
        // bind stores the address for the row click and sets the checkbox from isChecked; the
        // getDefaults check below then overrides that checkbox state.
        holder.bind(shippingAddress);
        setText(holder.mTvShippingAddressReceiverPerson,"收货人：" + shippingAddress.getConsigneeName());
        setText(holder.mTvShippingAddressReceiverPhone,shippingAddress.getMobile());
        // If building the address text throws, the trace is printed and the view keeps its old
        // text, which can be a recycled row's address.
        try {
            setText(holder.mTvShippingAddressReceiverAddress,"收货地址：" + shippingAddress.getRemarks() + shippingAddress.getRemarksFloorNum() + shippingAddress.getDetailAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the string "1" counts as default; any other value clears the box.
        if (shippingAddress.getDefaults().equals("1")) {
            holder.mCbShippingAddressDefault.setChecked(true);
        } else {
            holder.mCbShippingAddressDefault.setChecked(false);
        }
        //默认地址不能取消
        holder.mCbShippingAddressDefault.setOnClickListener(v -> {
            // Forcing the box back to checked means a tap can never clear it; for a non-default
            // row it stays checked while the request runs and whatever its result.
            holder.mCbShippingAddressDefault.setChecked(true);
            if (shippingAddress.getDefaults().equals("1")) {
                return;
            }
            addressManagerActivity.showLoading("加载中...");
            // Resends this address's stored fields, along with the listed constants, to the update
            // endpoint; the call runs on the io scheduler and is observed on the main thread.
            ApiProvider.getUserRelatedApi().adressUpdateUsingPOST(shippingAddress.getId(), shippingAddress.getConsigneeName(), shippingAddress.getMobile(), "", "",
                    "", shippingAddress.getRemarks(), shippingAddress.getRemarks1(), shippingAddress.getRemarksFloorNum(),
                    shippingAddress.getRemarksFloorNumId(), shippingAddress.getRemarksRoomNum(), shippingAddress.getDetailAddress(), "1", shippingAddress.getRemarksRoomNumId(), "0")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ShippingAddress>(v.getContext()) {
                        @Override
                        public void onNext(ShippingAddress s) {
                            //取消前面的默认
                            List<?> items = getAdapter().getItems();
                            for (int i = 0; i < items.size(); i++) {
                                CheckableItem item = (CheckableItem) items.get(i);
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                    getAdapter().notifyItemChanged(i);
                                }
                            }
                            // No notify is needed for this row because its box was already checked
                            // at click time.
                            shippingAddress.setChecked(true);
                        }
                    });

        });
        holder.mTvShippingAddressEdit.setOnClickListener(v -> {
            // Opens the edit screen with the address as bound to this row.
            AddressEditActivity.start(v.getContext(), shippingAddress);
        });
        holder.mTvShippingAddressDelete.setOnClickListener(v -> {
            new IOSAlertDialog(v.getContext())
                    .setMessage("确认删除收货地址？")
                    .setRightButton("确定", v1 -> {
                        addressManagerActivity.showLoading("加载中...");
                        // Appending "" turns the id into the string the delete call takes.
                        ApiProvider.getUserRelatedApi().adressDelUsingPOST(shippingAddress.getId() + "")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>(addressManagerActivity) {
                                    @Override
                                    public void onNext(String s) {
                                        // The position is looked up by item when the response
                                        // arrives, not at bind time, so earlier removals do not
                                        // shift the wrong row. The item leaves the list before
                                        // notifyItemRemoved so the adapter count matches.
                                        int pos = getAdapter().getItems().indexOf(shippingAddress);
                                        // indexOf returns -1 once the item has left the list, for
                                        // example after a reload, and the response is then
                                        // ignored.
                                        if (pos < 0) {
                                            return;
                                        }
                                        CheckableItem item = (CheckableItem) getAdapter().getItems().remove(pos);
                                        getAdapter().notifyItemRemoved(pos);
                                    }
                                });

                    })
                    .show();
        });
    }

    /**
     * Non-static so it can read mCheckedMode and addressManagerActivity from the binder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row click listener is set once per holder, so it reads this field at click time to
         * get the address currently bound.
         */
        private ShippingAddress mShippingAddress;
        private TextView mTvShippingAddressReceiverPerson;//收货人
        private TextView mTvShippingAddressReceiverPhone;//电话

        private TextView mTvShippingAddressReceiverAddress;//地址
        private CheckBox mCbShippingAddressDefault;//是否是默认
        private TextView mTvShippingAddressDelete;//删除
        private TextView mTvShippingAddressEdit;//编辑
        private Group mGroupShippingAddressCheckedMode;

        ViewHolder(View itemView) {
            super(itemView);
            mTvShippingAddressReceiverPerson = itemView.findViewById(R.id.tv_shipping_address_receiver_person);
            mTvShippingAddressReceiverPhone = itemView.findViewById(R.id.tv_shipping_address_receiver_phone);
            mTvShippingAddressReceiverAddress = itemView.findViewById(R.id.tv_shipping_address_receiver_address);
            mCbShippingAddressDefault = itemView.findViewById(R.id.cb_shipping_address_default);
            mTvShippingAddressDelete = itemView.findViewById(R.id.tv_shipping_address_delete);
            mTvShippingAddressEdit = itemView.findViewById(R.id.tv_shipping_address_edit);
            mGroupShippingAddressCheckedMode = itemView.findViewById(R.id.group_shipping_address_checked_mode);
             // Checked mode hides this group; the holder decides it once, at creation.
             if(mCheckedMode){
                 mGroupShippingAddressCheckedMode.setVisibility(View.GONE);
             }
            if (mCheckedMode) {
                // Returns the last bound address under the extra key "data" with RESULT_OK, then
                // closes the picker.
                itemView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("data", mShippingAddress);
                    addressManagerActivity.setResult(Activity.RESULT_OK,intent);
                    addressManagerActivity.finish();
                });
            }
        }

        //执行绑定操作
        void bind(ShippingAddress shippingAddress) {
            mShippingAddress = shippingAddress;
            mCbShippingAddressDefault.setChecked(shippingAddress.isChecked());
        }
    }
    /**
     * A null view is skipped, and null text is shown as an empty string.
     */
    public void setText(TextView textView,String s) {
        if (textView == null) {
            return;
        }
        if (s == null) {
            textView.setText("");
        } else {
            textView.setText(s);
        }
    }
}
