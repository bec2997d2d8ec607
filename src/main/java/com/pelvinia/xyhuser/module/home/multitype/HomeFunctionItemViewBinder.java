/*
 * Renders one HomeFunction.FunctionItem as an icon with a name, and routes a tap to a screen
 * chosen by the item's numeric id. Ids 21 to 26 open NetStoreActivity, StoreActivity2,
 * StoreActivity or LighthouseActivity, but only once HomeFragment.mSchoolVo has been set. Id 27
 * requires login and then picks one of two delivery screens by user type. Ids 28 and 29 open
 * KeywordPoiActivity with fixed keywords, and 210 opens FilterPoiActivity. An id with no matching
 * case does nothing.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.module.deliver.DeliverActivity;
import com.pelvinia.xyhuser.module.deliver.SendDeliverActivity;
import com.pelvinia.xyhuser.module.home.HomeFragment;
import com.pelvinia.xyhuser.module.home.LighthouseActivity;
import com.pelvinia.xyhuser.module.home.NetStoreActivity;
import com.pelvinia.xyhuser.module.home.StoreActivity;
import com.pelvinia.xyhuser.module.home.StoreActivity2;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.poi.FilterPoiActivity;
import com.pelvinia.xyhuser.module.poi.KeywordPoiActivity;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class HomeFunctionItemViewBinder extends ItemViewBinder<HomeFunction.FunctionItem, HomeFunctionItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_function_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeFunction.FunctionItem mHomeFunctionItem) {
        // Stored for the click listener, which reads the item bound at tap time.
        holder.mHomeFunctionItem = mHomeFunctionItem;
        ImageLoader.load(mHomeFunctionItem.getIcon(), holder.mIvItemFunctionIcon);
        holder.mTvItemFunctionName.setText(mHomeFunctionItem.getName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvItemFunctionIcon;
        private TextView mTvItemFunctionName;
        private HomeFunction.FunctionItem mHomeFunctionItem;

        ViewHolder(View itemView) {
            super(itemView);
            mIvItemFunctionIcon = (ImageView) itemView.findViewById(R.id.iv_item_function_icon);
            mTvItemFunctionName = (TextView) itemView.findViewById(R.id.tv_item_function_name);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Assumes the item view sits in a BaseActivity; case 27 needs it for
                    // checkIsLogin and userVo.
                    BaseActivity activity = (BaseActivity) itemView.getContext();
                    switch (mHomeFunctionItem.getId()) {
                        case 21:
                            // Cases 21 to 26 ignore the tap without feedback while the static
                            // HomeFragment.mSchoolVo is null, so they depend on HomeFragment
                            // having set it first.
                            if (HomeFragment.mSchoolVo != null) {
                                // Ids 21 and 22 open the same NetStoreActivity and differ only in
                                // the argument passed, 1 or 2.
                                NetStoreActivity.start(v.getContext(), 1);
                            }
                            break;
                        case 22:
                            if (HomeFragment.mSchoolVo != null) {
                                NetStoreActivity.start(v.getContext(), 2);
                            }
                            break;
                        case 23:
                            if (HomeFragment.mSchoolVo != null) {
                                // StoreActivity2 is started with -1L here, while ids 24 and 26
                                // start StoreActivity with 4L and 3L.
                                StoreActivity2.start(v.getContext(), -1L);
                            }
                            break;
                        case 24:
                            if (HomeFragment.mSchoolVo != null) {
                                StoreActivity.start(v.getContext(), 4L);
                            }
                            break;
                        case 25://灯塔
                            if (HomeFragment.mSchoolVo != null) {
                                LighthouseActivity.start(v.getContext());
                            }
                            break;
                        case 26:
                            if (HomeFragment.mSchoolVo != null) {
                                StoreActivity.start(v.getContext(), 3L);
                            }
                            break;
                        case 27://跑腿
                            // A logged-out user goes to LoginActivity. A logged-in user whose
                            // getUserTypes() equals "21" goes to SendDeliverActivity and returns
                            // early; any other logged-in user goes to DeliverActivity.
                            if (activity.checkIsLogin()) {
                                if ("21".equals(activity.userVo.getUserTypes())) {
                                    SendDeliverActivity.start(itemView.getContext());
                                    return;
                                }
                                DeliverActivity.start(v.getContext());
                            } else {
                                LoginActivity.start(itemView.getContext(), 1);
                            }
                            break;
                        case 28://药店
                            KeywordPoiActivity.start(v.getContext(), "药店");
                            break;
                        case 29://娱乐
                            KeywordPoiActivity.start(v.getContext(), "娱乐");
                            break;
                        case 210:
                            // Unlike the other cases, this one builds the Intent directly instead
                            // of using a static start helper, and it has no login or mSchoolVo
                            // guard.
                            v.getContext().startActivity(new Intent(v.getContext(), FilterPoiActivity.class));
                            break;
                    }
                }
            });
        }
    }

}
