/*
 * Binds nearby places into list rows showing name, address, an optional phone number and the
 * distance from the user. The user's position is taken once, from the first location the shared
 * LocationDataSource emits. All rows are redrawn when it arrives, so the distances fill in.
 */
package com.pelvinia.xyhuser.module.poi;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.util.LocationDataSource;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import io.reactivex.functions.Consumer;

public class PoiAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {
    private LatLng mMyLocation;

    @SuppressLint("CheckResult")
    public PoiAdapter() {
        super(R.layout.item_poi);
        LocationDataSource.getInstance()
                .dataObservable()
                .firstElement()
                .subscribe(new Consumer<BDLocation>() {
                    @Override
                    public void accept(BDLocation bdLocation) throws Exception {
                        mMyLocation = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        helper.setText(R.id.tv_poi_name, item.name);
        helper.setText(R.id.tv_poi_location, item.address);
        // Both branches set visibility because row views are recycled; a row reused from a place
        // with a phone would otherwise keep showing it.
        if (TextUtils.isEmpty(item.phoneNum)) {
            helper.setVisible(R.id.tv_poi_phone, false);
        } else {
            helper.setVisible(R.id.tv_poi_phone, true);
            helper.setText(R.id.tv_poi_phone, item.phoneNum);
        }
        // Until the first location arrives, and for a place without coordinates, the distance text
        // is cleared. Otherwise the DistanceUtil result is truncated to an int, so 1234.9 becomes
        // 1234 before StringFormatUtils formats it.
        if (mMyLocation == null || item.location == null) {
            helper.setText(R.id.tv_poi_distance, null);
        } else {
            int distance = (int) DistanceUtil.getDistance(mMyLocation, item.location);
            helper.setText(R.id.tv_poi_distance, String.format("距离 %s", StringFormatUtils.formatDistance(distance)));
        }
    }
}
