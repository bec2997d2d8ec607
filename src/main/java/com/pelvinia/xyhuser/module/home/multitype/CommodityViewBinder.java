/*
 * Binds one product row: image, name, price, price hint, a sold-percentage bar and an add button
 * that runs a progress animation. The inner holder keeps the bound CommodityVo and uses the item's
 * checked flag to carry the animation state across rebinds, because holders are reused. Tapping
 * add marks the item checked, starts the animation and calls ShoppingCartManager. On success or
 * error the flag is cleared and the row is refreshed through the real adapter when one was given.
 * Only on success do the add listener and an RxBus event fire. Tapping the row itself opens the
 * detail screen.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.ClickSecKillAddEvent;
import com.pelvinia.xyhuser.module.home.CommodityDetailActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.util.RxBus;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.pelvinia.xyhuser.widget.progressbutton.CircularProgressButton2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class CommodityViewBinder extends ItemViewBinder<CommodityVo, CommodityViewBinder.ViewHolder> {

    /**
     * Optional callback run after a successful add, and only when the row still shows the same
     * commodity; null skips it.
     */
    private StoreDetailCommodityViewBinder.OnAddClickListener onClickAddListener;

    public CommodityViewBinder() {
    }

    /**
     * When set, refresh calls go to this adapter instead of the binder's own, while the row index
     * is still looked up in the binder's own item list.
     */
    public CommodityViewBinder(RecyclerView.Adapter realAdapter) {
        mRealAdapter = realAdapter;
    }

    private RecyclerView.Adapter mRealAdapter;

    public void setOnClickAddListener(StoreDetailCommodityViewBinder.OnAddClickListener onClickAddListener) {
        this.onClickAddListener = onClickAddListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_commodity, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommodityVo item) {
        holder.bind(item);
    }

    /**
     * Not static because its click handler reads onClickAddListener, mRealAdapter and getAdapter()
     * from the outer binder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Commodity currently bound; it is replaced on every bind, so handlers that outlive a bind
         * must capture it first.
         */
        CommodityVo mCommodity;

        ImageView mIvCommodityImageRobEmpty;

        ImageView mIvCommodityImage;

        TextView mTvCommodityName;

        TextView mTvCommodityHandPrice;

        TextView mTvCommodityInfo;

        CircularProgressButton2 mBtnCommodityRob;

        ProgressBar mPbCommodityRobProgress;

        TextView mTvCommodityRobProgress;

        ViewHolder(View itemView) {
            super(itemView);
            mIvCommodityImageRobEmpty = itemView.findViewById(R.id.iv_commodity_image_rob_empty);
            mIvCommodityImage = itemView.findViewById(R.id.iv_commodity_image);
            mTvCommodityName = itemView.findViewById(R.id.tv_commodity_name);
            mTvCommodityHandPrice = itemView.findViewById(R.id.tv_commodity_more_comment);
            mTvCommodityInfo = itemView.findViewById(R.id.tv_commodity_info);
            mBtnCommodityRob = itemView.findViewById(R.id.btn_commodity_rob);
            mPbCommodityRobProgress = itemView.findViewById(R.id.pb_commodity_rob_progress);
            mTvCommodityRobProgress = itemView.findViewById(R.id.tv_commodity_rob_progress);
            mBtnCommodityRob.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Captured at click time because the holder may be rebound to another item before the
            // cart request returns.
            final CommodityVo storeDetailCommodity = mCommodity;
            if (storeDetailCommodity.isSoldOut()) {
                Toaster.show("已售罄");
                return;
            }
            // Set before the request so that a rebind while it is pending restarts the animation
            // in bind instead of dropping it.
            storeDetailCommodity.setChecked(true);
            mBtnCommodityRob.startAnimation2();
            // The warning is shown only when the context is a BaseActivity and the user is logged
            // in; the add goes ahead in every case.
            if (v.getContext() instanceof BaseActivity) {
                if (((BaseActivity) v.getContext()).checkIsLogin()) {
                    UserVo userVo = ((BaseActivity) v.getContext()).userVo;
                    if (storeDetailCommodity.isNewPersonPrice() && !userVo.isNewPerson()) {
                        Toaster.show("非新人用户，添加后按原价购买哦！");
                    }
                }
            }

            ShoppingCartManager.getInstance().addCommodity(mCommodity.getId())
                    .subscribe(new BaseObserver<Object>(v.getContext()) {
                        @Override
                        public void onNext(Object o) {
                            // Clears the flag and refreshes the row first, which makes bind revert
                            // the running animation.
                            notifyItemChanged();

                            // Skips the callback and event when the button has no parent or sits
                            // at x 0, and when the holder now shows a different commodity.
                            if (v.getParent() != null && v.getX() != 0) {
                                if (mCommodity == storeDetailCommodity) {
                                    if (onClickAddListener != null) {
                                        onClickAddListener.onClick(v, storeDetailCommodity);
                                    }
                                    RxBus.post(new ClickSecKillAddEvent(v, storeDetailCommodity));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            notifyItemChanged();
                        }

                        // Finds the captured item by indexOf in the binder's adapter items; if it
                        // is no longer in the list (index -1), only the flag is cleared and no row
                        // is refreshed.
                        void notifyItemChanged() {
                            storeDetailCommodity.setChecked(false);
                            int index = getAdapter().getItems().indexOf(storeDetailCommodity);
                            if (index != -1) {
                                (mRealAdapter != null ? mRealAdapter : getAdapter()).notifyItemChanged(index);
                            }
                        }
                    });
            }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for the commodity bound at the moment of the tap.
                    CommodityDetailActivity.start(v.getContext(), mCommodity);
                }
            });
        }

        void bind(CommodityVo commodity) {
            mCommodity = commodity;
            ImageLoader.load(commodity.getProductImgFirst(), mIvCommodityImage);
            mTvCommodityName.setText(commodity.getProductName());
            mTvCommodityHandPrice.setText(commodity.price());
            mTvCommodityInfo.setText(commodity.priceHint());
            // Sold share as a truncated whole percent of extend1. For example, extend1 50 and
            // extend2 20 give (50 - 20) / 50 = 0.6, so the bar is set to 60 and the label shows
            // 60%.
            int percent = (int) (((float) (mCommodity.getExtend1() - mCommodity.getExtend2()) / mCommodity.getExtend1()) * 100);
            mPbCommodityRobProgress.setProgress(percent);
            // The doubled %% prints a literal percent sign after the number.
            mTvCommodityRobProgress.setText(String.format(Locale.getDefault(), "已售%d%%", percent));

            // An extend2 of 0 shows the empty overlay and disables the button with its disabled
            // background. Otherwise both are reset, which matters for reused holders.
            if (mCommodity.getExtend2() == 0) {
                mIvCommodityImageRobEmpty.setVisibility(View.VISIBLE);
                mBtnCommodityRob.setEnabled(false);
                mBtnCommodityRob.setBackground(ContextCompat.getDrawable(mBtnCommodityRob.getContext(), R.drawable.sekill_button_disable));
            } else {
                mIvCommodityImageRobEmpty.setVisibility(View.GONE);
                mBtnCommodityRob.setEnabled(true);
                mBtnCommodityRob.setBackground(ContextCompat.getDrawable(mBtnCommodityRob.getContext(), R.drawable.sekill_button_enable));
            }

            // Brings the button animation in line with the checked flag: it starts only if not
            // already running and reverts only if it is running.
            if (mCommodity.isChecked()) {
                if (!mBtnCommodityRob.isAnimating()) {
                    mBtnCommodityRob.startAnimation2();
                }
            } else if (mBtnCommodityRob.isAnimating()) {
                mBtnCommodityRob.revertAnimation2();
            }
        }
    }

    /**
     * Callback shape that receives the clicked view and its commodity.
     */
    public interface OnAddClickListener {
        void onClick(View view, CommodityVo commodityVo);
    }

}
