/*
 * Shows a Baidu map with a compass in the top-right corner and one marker built from a background
 * image with the user's circular avatar drawn onto it. setupMapView configures the map and builds
 * that marker bitmap on the io scheduler. The marker is then added on the main thread at the
 * location data source's stored fix, or at 0,0 when none is stored. Later updates from
 * LocationDataSource move the marker, once it exists, and animate the camera there. The MapView is
 * driven by the activity's resume, pause and destroy callbacks.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.LocationDataSource;
import com.pelvinia.xyhuser.util.imageloader.GlideApp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class LighthouseMapActivity extends ToolbarActivity {

  private MapView mMapLighthouseMap;
  private Marker mMarker;
  private BaiduMap mBaiduMap;

  public static void start(Context context) {
    Intent intent = new Intent(context, LighthouseMapActivity.class);
    context.startActivity(intent);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lighthouse_map);
    setTitle("地图");

    initView();

    setupMapView();

    // Updates that arrive before the marker has been added only move the camera, because mMarker
    // is still null.
    LocationDataSource.getInstance().dataObservable().subscribe(new BaseObserver<BDLocation>(this) {
      @Override public void onNext(BDLocation location) {
        updateMyLocation(location);
      }
    });
  }

  private void initView() {
    mMapLighthouseMap = (MapView) findViewById(R.id.map_lighthouse_map);
  }

  private void setupMapView() {
    mMapLighthouseMap.showZoomControls(false);

    mBaiduMap = mMapLighthouseMap.getMap();
    mBaiduMap.setBuildingsEnabled(false);

    UiSettings uiSettings = mBaiduMap.getUiSettings();
    uiSettings.setCompassEnabled(true);
    uiSettings.setOverlookingGesturesEnabled(false);
    uiSettings.setRotateGesturesEnabled(true);

    mBaiduMap.setMyLocationEnabled(true);

    // The same decoded bitmap is used both as the compass icon and for the position math below.
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_compass);
    mBaiduMap.setCompassIcon(bitmap);

    // The half-size terms treat the point as the icon's centre, so the icon sits 16dp in from the
    // top and right edges. For example, a 1080px-wide screen, a 96px icon and 48px of padding give
    // (984, 96).
    int padding = DisplayUtils.dp2px(this, 16);
    Point point = new Point(DisplayUtils.getScreenWidth(this) - bitmap.getWidth() / 2 - padding,
        padding + bitmap.getHeight() / 2);
    mBaiduMap.setCompassPosition(point);

    Observable.create(new ObservableOnSubscribe<Bitmap>() {
      @Override public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
        // Decoded resources are immutable, so a mutable ARGB_8888 copy is made for the Canvas to
        // draw on.
        Bitmap bitmapBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_map_head)
            .copy(Bitmap.Config.ARGB_8888, true);
        emitter.onNext(bitmapBg);
        emitter.onComplete();
      }
    })
        .map(new Function<Bitmap, Bitmap>() {
          // Glide's submit().get() blocks until the image is ready, which is why this step runs on
          // the io scheduler and not the main thread.
          @Override public Bitmap apply(Bitmap bitmapBg) throws Exception {
            // Avatar size and offset are scaled from a 224px-high background design
            float factor = bitmapBg.getHeight() / 224F;
            // For example, a 448px-high background gives factor 2, so the avatar is 232px square
            // and is drawn at (82, 82).
            int bitmapAvatarSize = (int) (factor * 116);

            Bitmap bitmapAvatar = null;
            // A failed avatar load is swallowed and leaves bitmapAvatar null, so the default image
            // below is used. checkIsLogin and userVo come from the base class.
            if (checkIsLogin()) {
              String headportraitimg = userVo.getHeadportraitimg();
              try {
                bitmapAvatar = GlideApp.with(LighthouseMapActivity.this)
                    .asBitmap()
                    .load(headportraitimg)
                    .circleCrop()
                    .submit(bitmapAvatarSize, bitmapAvatarSize)
                    .get();
              } catch (Exception ignored) {
              }
            }

            // This load is not caught. If it fails, the exception leaves map and reaches the
            // observer's onError, and no marker is added.
            if (bitmapAvatar == null) {
              bitmapAvatar = GlideApp.with(LighthouseMapActivity.this)
                  .asBitmap()
                  .load(R.drawable.icon_default_avater_with_white)
                  .circleCrop()
                  .submit(bitmapAvatarSize, bitmapAvatarSize)
                  .get();
            }
            Canvas canvas = new Canvas(bitmapBg);
            canvas.drawBitmap(bitmapAvatar, factor * 41, factor * 41, null);
            return bitmapBg;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<Bitmap>(this) {
          @Override public void onNext(Bitmap bitmap) {
            LatLng latLng;
            // The stored location is read when the bitmap is ready, not when composing started.
            BDLocation lastLocation = LocationDataSource.getInstance().getLocation();
            if (lastLocation != null) {
              latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            } else {
              latLng = new LatLng(0, 0);
            }
            MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .position(latLng)
                .yOffset(80);
            // mMarker stays null until this point, which is why updateMyLocation checks it.
            mMarker = (Marker) mBaiduMap.addOverlay(option);
          }
        });
  }

  /**
   * Zoom 14.5 is applied on every update, so each fix resets any zoom the user set.
   */
  private void updateMyLocation(BDLocation location) {
    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
    if (mMarker != null) {
      mMarker.setPosition(latLng);
    }
    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 14.5f));
  }

  /**
   * MapView needs these lifecycle calls forwarded to it to resume, pause and release its
   * rendering.
   */
  @Override protected void onResume() {
    super.onResume();
    mMapLighthouseMap.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    mMapLighthouseMap.onPause();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mMapLighthouseMap.onDestroy();
  }
}
