/*
 * Shows the user's personal QR code page. On creation it fetches the user's QR data from the share
 * API, fills in the name, invitation code and avatar, and renders the QR image from the returned
 * string on a background scheduler. A long press on the QR image offers a single save action that
 * snapshots a surrounding layout into the gallery. The toolbar's right control opens a share sheet
 * built from the user's share URL.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.dialog.BottomSheetListDialog2;
import com.pelvinia.xyhuser.entity.MyQrCodeVo;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.CommUtils;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 说明:个人二维码
 */
public class MineQRcodeActivity extends ToolbarActivity {
    private RelativeLayout rlMineQrCon;
    private TextView tvMineQrCode;
    private ImageView ivMineQrCode;
    private TextView tvMineQrInvitation;
    private ImageView ivMineQrHead;
    private MyQrCodeVo qrCodeVo;
    private RelativeLayout rl_mine_qrcode_save;
    /**
     * Launches this screen with a plain intent; no extras are needed because its content is
     * fetched from the server.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MineQRcodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_qrcode);
        // Views are looked up before listeners are attached, and requestData runs after both so
        // its callback can write into them.
        initView();
        initListener();
        requestData();
        initData();
    }

    private void initListener() {
        ivMineQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final BottomSheetListDialog2 bottomSheetListDialog2 = new BottomSheetListDialog2(MineQRcodeActivity.this);
                bottomSheetListDialog2.addItem("保存");
                // The dialog holds one item, so any item click saves, ignoring position and tag.
                bottomSheetListDialog2.setOnItemClickListener(new BottomSheetListDialog2.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String tag) {
                        // Saves the rl_mine_qrcode_save layout rather than the QR ImageView alone.
                        saveImageFromView(rl_mine_qrcode_save);
                    }
                });
                bottomSheetListDialog2.show();
                // Returning true consumes the long press.
                return true;
            }
        });
        mTvRightControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    /**
     * 长按保存当前View为Bitmap
     */
    public void saveImageFromView(View v) {
        // Enabling and building the drawing cache makes getDrawingCache return the view as
        // currently drawn.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        CommUtils.saveImageToGallery(this, Bitmap.createBitmap(bitmap));
    }
    public static void main(String[] args){
        System.out.println(-2l);

    }

    private void showShare() {
        // checkIsLogin runs before userVo is read for the share URL, which serves as both the
        // title link and the shared link.
        checkIsLogin();
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("学有惠");
        oks.setTitleUrl(userVo.getShareUrl());
        oks.setText("学有惠是一个以学生为中心，专注于打造校园新生态的综合服务型平台。呼叫骑手、余额返佣、线下支付，我们提供校园周边最实惠的购物信息，最优质的配送服务，最全面的信息咨询。");
        //这里设置网络图片地址
        oks.setImageUrl("http://203.0.113.10/xueyouhui/" + AppConfig.logoURl);
        // The launcher icon is also decoded and passed as image data, alongside the image URL.
        oks.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        oks.setUrl(userVo.getShareUrl());
        oks.show(this);
    }

    private void requestData() {
        showLoading("加载中...");
        ApiProvider.getShareApi().myQrCode().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyQrCodeVo>(this) {
                    @Override
                    public void onNext(MyQrCodeVo myQrCodeVo) {
                        // Keeps the reply in qrCodeVo, then draws the QR from its qrCode string;
                        // the other fields go straight to the text and avatar views.
                        qrCodeVo = myQrCodeVo;
                        showQR(myQrCodeVo.getQrCode());
                        setText(tvMineQrCode, myQrCodeVo.getUsername());
                        setText(tvMineQrInvitation, "邀请码    " + myQrCodeVo.getUsercode());
                        ImageLoader.loadCircle(myQrCodeVo.getHeadportraitimg(), ivMineQrHead, R.drawable.icon_default_avater_with_white);
                    }
                });
    }

    private void showQR(String msg) {
        // Encoding runs on the computation scheduler and the bitmap is set on the main thread.
        generateQRCode(msg).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Bitmap>(this) {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        ivMineQrCode.setImageBitmap(bitmap);
                    }
                });
    }

    private Observable<Bitmap> generateQRCode(final String info) {
        return Observable.just(info)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String info) throws Exception {
                        // Encodes the text as a 400 by 400 pixel QR bitmap, passing the launcher
                        // icon as the logo argument to CodeUtils.
                        return CodeUtils.createImage(info, 400, 400, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                });

    }

    private void initData() {

    }

    private void initView() {
        rlMineQrCon = (RelativeLayout) findViewById(R.id.rl_mine_qr_con);
        rl_mine_qrcode_save = (RelativeLayout) findViewById(R.id.rl_mine_qrcode_save);
        tvMineQrCode = (TextView) findViewById(R.id.tv_mine_qr_code);
        ivMineQrCode = (ImageView) findViewById(R.id.iv_mine_qr_code);
        tvMineQrInvitation = (TextView) findViewById(R.id.tv_mine_qr_invitation);
        ivMineQrHead = (ImageView) findViewById(R.id.iv_mine_qr_head);
        setTitle("我的二维码");
        setRightControlIcon(R.drawable.share_black);
        setLeftControlIcon(R.drawable.ic_back_ios);
    }
}
