/*
 * Holds the list of ad entries that HomeBannerViewBinder turns into one banner carousel row.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import com.pelvinia.xyhuser.entity.AdvDetailVo;

import java.util.List;

public class HomeBanner {

    private List<AdvDetailVo> mBannerItems;

    public List<AdvDetailVo> getBannerItems() {
        return mBannerItems;
    }

    public void setBannerItems(List<AdvDetailVo> bannerItems) {
        this.mBannerItems = bannerItems;
    }
}
