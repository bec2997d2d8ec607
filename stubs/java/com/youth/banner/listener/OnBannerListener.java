// Replacement of library Banner 1.x (com.youth.banner:banner): page click callback (position in the image list).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
