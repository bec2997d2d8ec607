/*
 * Shows a HomeBanner as one carousel row. bind collects each ad's image into a list and starts the
 * Banner, and a click on a slide opens a web page for the matching ad. The holder stores the bound
 * HomeBanner, so the click handler, set up once in the constructor, reads the items of whichever
 * banner is currently bound.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.entity.AdvDetailVo;
import com.pelvinia.xyhuser.util.BannerImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class HomeBannerViewBinder extends ItemViewBinder<HomeBanner, HomeBannerViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
       View itemView = inflater.inflate(R.layout.item_home_banner, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeBanner homeBanner) {
        holder.mHomeBanner = homeBanner;
        List<AdvDetailVo> bannerItems = homeBanner.getBannerItems();
        // Images are added in list order, so a slide position is also an index into
        // getBannerItems() for the click handler.
        List<String> images = new ArrayList<>(bannerItems.size());
        for (AdvDetailVo bannerItem : bannerItems) {
            images.add(bannerItem.getAdvertisementimg());
        }
        holder.mBanner.setImages(images).start();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        HomeBanner mHomeBanner;

        Banner mBanner;


        ViewHolder(View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.banner_home);
            // The image loader is set once per holder rather than on every bind.
            mBanner.setImageLoader(BannerImageLoader.INSTANCE);
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    AdvDetailVo advDetailVo = mHomeBanner.getBannerItems().get(position);
                    // Jump type 0 opens the ad's jump URL and type 1 opens the ad's content in the
                    // web view; any other value does nothing.
                    if (advDetailVo.getJumptype() == 0) {
                        WebViewActivity.startFromUrl(mBanner.getContext(), advDetailVo.getAdvertisementtitle(), advDetailVo.getJumpurl());
                    } else if (advDetailVo.getJumptype() == 1) {
                        WebViewActivity.start(mBanner.getContext(), advDetailVo.getAdvertisementtitle(), advDetailVo.getContent());
                    }
                }
            });
        }
    }
}
