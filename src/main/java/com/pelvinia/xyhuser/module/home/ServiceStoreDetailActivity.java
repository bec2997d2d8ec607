/*
 * Shows one service store, taking its name, address and intro straight from the StoreDetailVo
 * passed in the launch intent. Its products are then fetched and listed below, and a phone button
 * opens the dialer with the store's number. onCreate must read the extra before showData and
 * loadStoreDetail, which both dereference it.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.home.multitype.ServiceProductViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.widget.ItemSpacing;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ServiceStoreDetailActivity extends ToolbarActivity
    implements View.OnClickListener {
  private TextView mTvServiceStoreName;
  private TextView mTvServiceStoreLocation;
  private TextView mTvServiceStoreInfo;
  private RecyclerView mRvServiceStoreProduct;

  /**
   * Store passed by start under the vo key; it is required, since the header, the product request
   * and the phone number all read it.
   */
  private StoreDetailVo mStoreDetailVo;
  private Items mItems;
  private MultiTypeAdapter mAdapter;

  public static void start(Context context, StoreDetailVo storeDetailVo) {
    Intent intent = new Intent(context, ServiceStoreDetailActivity.class);
    intent.putExtra("vo", storeDetailVo);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mStoreDetailVo = getIntent().getParcelableExtra("vo");
    setContentView(R.layout.activity_service_store_detail);
    initView();
    setTitle("详情");

    showData();
    loadStoreDetail();
  }

  private void initView() {
    mTvServiceStoreName = findViewById(R.id.tv_service_store_name);
    mTvServiceStoreLocation = findViewById(R.id.tv_service_store_location);
    ImageButton btnPhone = findViewById(R.id.btn_service_store_phone);
    btnPhone.setOnClickListener(this);

    mTvServiceStoreInfo = findViewById(R.id.tv_service_store_info);

    mRvServiceStoreProduct = findViewById(R.id.rv_service_store_product);
    mRvServiceStoreProduct.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(this, 28)));
    mItems = new Items();
    mAdapter = new MultiTypeAdapter(mItems);
    mAdapter.register(CommodityVo.class, new ServiceProductViewBinder());
    mRvServiceStoreProduct.setAdapter(mAdapter);

  }

  private void showData() {
    mTvServiceStoreName.setText(mStoreDetailVo.getShopname());

    mTvServiceStoreInfo.setText(mStoreDetailVo.getShopIntro());

    mTvServiceStoreLocation.setText(mStoreDetailVo.getAddress());
  }

  private void loadStoreDetail() {
    showLoading();
    // Asks for page 1 with a page size of Integer.MAX_VALUE so every product of the store arrives
    // in one response, keyed by the store id.
    ApiProvider.getProductApi()
        .productByShopListUsingPOST(1, Integer.MAX_VALUE, mStoreDetailVo.getId(),
            null, 2)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<StoreDetailVo>(this) {
          @Override
          public void onNext(StoreDetailVo storeDetailVo) {
            // Appends to the list without clearing, so it relies on this request running once per
            // screen.
            mItems.addAll(storeDetailVo.getBusProductEntities());
            mAdapter.notifyDataSetChanged();
          }
        });
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_service_store_phone) {
      // ACTION_DIAL only opens the dialer with the number filled in, leaving the call to the user,
      // so no call permission is needed.
      Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mStoreDetailVo.getShopTel()));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  }
}
