/*
 * Lets the user pick a school near their position and returns it to the calling fragment. The map
 * shows the user's location with a direction arrow. Location fixes set position and accuracy,
 * while an orientation sensor rewrites only the direction; each keeps the other's last values from
 * the map's current location data. The first fix also requests nearby schools for the list.
 * Tapping one sets RESULT_OK with it under "vo" and finishes, while the search box opens
 * SelectAddressActivity and forwards that screen's successful result unchanged.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.SchoolVo;
import com.pelvinia.xyhuser.module.home.multitype.SchoolViewBinder;
import com.pelvinia.xyhuser.multitype.OnClickItemListener;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.LocationDataSource;
import com.pelvinia.xyhuser.util.OrientationSensorManager;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MapActivity extends ToolbarActivity {

  private MapView mMapMap;
  private RecyclerView mRvMapSchool;

  private BaiduMap mBaiduMap;
  private MyLocationData.Builder mLocationBuilder;

  private MultiTypeAdapter mAdapter;
  private Items mItems;

  private OrientationSensorManager mOrientationSensorManager;

  /**
   * Request code 1 must match the check in obtainResult and the code used for the address picker.
   */
  public static void startForResult(Fragment fragment) {
    Intent intent = new Intent(fragment.getContext(), MapActivity.class);
    fragment.startActivityForResult(intent, 1);
  }

  /**
   * Returns null for any other request code or result, e.g. request 1 with RESULT_CANCELED. With
   * RESULT_OK, data must be non-null here.
   */
  public static SchoolVo obtainResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1 && resultCode == RESULT_OK) {
      return data.getParcelableExtra("vo");
    }
    return null;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_map);

    initView();

    LocationDataSource.getInstance().dataObservable().subscribe(new BaseObserver<BDLocation>(this) {
      @Override public void onNext(BDLocation location) {
        updateMyLocation(location);
      }
    });

    // The listener returns early until a first fix has set location data, since there is no
    // position yet. After that it copies accuracy, latitude and longitude and replaces only the
    // direction with the azimuth.
    mOrientationSensorManager = new OrientationSensorManager(this);
    mOrientationSensorManager.setOnOrientationChangeListener(
        new OrientationSensorManager.OnOrientationChangeListener() {
          @Override public void onOrientationChange(double azimuth) {
            MyLocationData myLocationData = mBaiduMap.getLocationData();
            if (myLocationData == null) {
              return;
            }

            MyLocationData locationData = new MyLocationData.Builder().accuracy(myLocationData.accuracy)
                .direction((float) azimuth)
                .latitude(myLocationData.latitude)
                .longitude(myLocationData.longitude)
                .build();
            mBaiduMap.setMyLocationData(locationData);
          }
        });

    // loadData does not request schools until the first location fix arrives.
    loadData();
  }

  private void initView() {
    // This uses request code 1 as well, so onActivityResult handles the address picker's reply.
    findViewById(R.id.fl_map_search).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(MapActivity.this, SelectAddressActivity.class);
        startActivityForResult(intent, 1);
      }
    });

    mMapMap = (MapView) findViewById(R.id.map_map);

    // setupMapView assigns mBaiduMap here, before the location subscription and sensor listener in
    // onCreate can use it.
    setupMapView();

    mRvMapSchool = (RecyclerView) findViewById(R.id.rv_map_school);

    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.list_divider);
    if (drawable != null) {
      dividerItemDecoration.setDrawable(drawable);
    }
    mRvMapSchool.addItemDecoration(dividerItemDecoration);

    mItems = new Items();
    mAdapter = new MultiTypeAdapter(mItems);
    // Tapping a row ends the screen at once with the chosen school, where obtainResult reads it
    // under "vo".
    mAdapter.register(SchoolVo.class, new SchoolViewBinder(new OnClickItemListener<SchoolVo>() {
      @Override public void onClickItem(int position, SchoolVo schoolVo) {
        Intent intent = new Intent();
        intent.putExtra("vo", schoolVo);
        setResult(RESULT_OK, intent);
        finish();
      }
    }));
    mRvMapSchool.setAdapter(mAdapter);
  }

  /**
   * firstElement keeps only the first fix, so the school list is loaded once per screen, and later
   * fixes only move the map. The request is subscribed on io and the results are appended on the
   * main thread. Errors go to BaseObserver's onError.
   */
  private void loadData() {
    LocationDataSource.getInstance()
        .dataObservable()
        .firstElement()
        .toObservable()
        .flatMap(new Function<BDLocation, ObservableSource<List<SchoolVo>>>() {
          @Override public ObservableSource<List<SchoolVo>> apply(BDLocation location) throws Exception {
            return ApiProvider.getConfigApi()
                .schoolListUsingPOST(location.getLongitude(), location.getLatitude(), 10)
                .subscribeOn(Schedulers.io());
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<List<SchoolVo>>(this) {
          @Override public void onNext(List<SchoolVo> vos) {
            mItems.addAll(vos);
            mAdapter.notifyDataSetChanged();
          }
        });
  }

  /**
   * Any non-OK result, such as backing out of the address picker, leaves this screen open.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) {
      return;
    }

    if (requestCode == 1) {
      // The picker's intent is passed straight through, so obtainResult finds a school only if
      // that intent carries one under "vo".
      setResult(RESULT_OK, data);
      finish();
    }
  }

  private void setupMapView() {
    mMapMap.showZoomControls(false);

    mBaiduMap = mMapMap.getMap();
    mBaiduMap.setBuildingsEnabled(false);

    UiSettings uiSettings = mBaiduMap.getUiSettings();
    // Compass and rotation are off so the map stays north-up, leaving the location arrow as the
    // only heading shown.
    uiSettings.setCompassEnabled(false);
    uiSettings.setOverlookingGesturesEnabled(false);
    uiSettings.setRotateGesturesEnabled(false);

    mBaiduMap.setMyLocationEnabled(true);

    // The true argument enables the direction arrow that the sensor listener updates; null keeps
    // the SDK's default location icon.
    MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
        true, null);
    mBaiduMap.setMyLocationConfiguration(configuration);
  }

  /**
   * Accuracy comes from the fix's radius, and the camera animates to zoom 17 on every fix,
   * resetting any user zoom.
   */
  private void updateMyLocation(BDLocation location) {
    // The builder is reused and keeps the direction last shown, so a fix moves the arrow without
    // turning it until the next sensor event rebuilds the data.
    if (mLocationBuilder == null) {
      mLocationBuilder = new MyLocationData.Builder();
    }
    MyLocationData previousData = mBaiduMap.getLocationData();
    if (previousData != null) {
      mLocationBuilder.direction(previousData.direction);
    }

    MyLocationData locationData = mLocationBuilder.accuracy(location.getRadius())
        .latitude(location.getLatitude())
        .longitude(location.getLongitude())
        .build();

    mBaiduMap.setMyLocationData(locationData);

    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 17f));
  }

  @Override protected void onResume() {
    super.onResume();
    mMapMap.onResume();

    // The sensor runs only while the screen is resumed and is stopped in onPause, so no direction
    // updates arrive while paused.
    mOrientationSensorManager.start();
  }

  @Override protected void onPause() {
    super.onPause();
    mMapMap.onPause();

    mOrientationSensorManager.stop();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mMapMap.onDestroy();
  }
}
