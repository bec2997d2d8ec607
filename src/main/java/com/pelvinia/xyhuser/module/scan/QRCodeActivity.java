/*
 * Shows a payment QR code that the server generates for the logged-in user, along with the account
 * balance. genCode asks the scan API for a code with the rebate checkbox state, renders the
 * returned extends1 content into a 400x400 bitmap on the computation scheduler, then fetches the
 * user to show the remaining balance. It runs on create, whenever the checkbox changes, and every
 * 60 seconds from a background thread that posts to a main-thread Handler. The thread and the UI
 * share the isRefresh flag, which onDestroy clears to end the loop.
 */
package com.pelvinia.xyhuser.module.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.QrCodeVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.Logger;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付二维码
 */
public class QRCodeActivity extends ToolbarActivity implements View.OnClickListener {


    private ImageView mIvQrcodeQrCode;
    private CheckBox mCbQrcodeUseRebate;
    private TextView mTvQrcodeUseRebate;
    private TextView mTvQrcodeBalance;
    /**
     * Read by the refresh thread each second and cleared by onDestroy. After it goes false, the
     * thread exits within about one second without posting another refresh.
     */
    boolean isRefresh = true;
    Thread thread;

    public static void start(Context context) {
        context.startActivity(new Intent(context, QRCodeActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initView();
        initListener();
        setTitle("付款二维码");
        genCode();
        inirData();
    }

    // 每 60 秒刷新一次二维码，直到页面销毁
    private void inirData() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRefresh) {
                    int count = 0;
                    while (count < 60 && isRefresh) {
                        count++;
                        Logger.e(TAG, "" + count);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    if (isRefresh) {
                        // The thread cannot touch views itself, so it asks the main-thread handler
                        // to regenerate the code.
                        handler.sendEmptyMessage(1);
                    }
                }

            }
        });
        thread.start();
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message regenerates the code, whatever its what value.
            genCode();
        }
    };
    private void initListener() {
        mCbQrcodeUseRebate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every checked-state change, whether from a tap on the box or a toggle from the
                // label, requests a new code with the new rebate flag.
                genCode();
            }
        });
    }

    private void genCode() {
        // Without a login nothing is requested, and the previous image and balance stay on screen.
        if (!checkIsLogin()) {
            return;
        }
        showLoading("加载中...");
        final String scanUserId = "";
        String incomeUserId = "-2";
        // The code is requested with an empty scan user id and an income user id of "-2", plus the
        // current rebate flag.
        ApiProvider.getScanApi().generatorPayCollectQrUsingGET(scanUserId, incomeUserId, mCbQrcodeUseRebate.isChecked())
                .flatMap(new Function<QrCodeVo, ObservableSource<UserVo>>() {
                    @Override
                    public ObservableSource<UserVo> apply(QrCodeVo entity) throws Exception {
                        // apply runs on the io thread. showQR starts its own render and delivers
                        // the bitmap on the main thread, while the chain goes on to fetch the user
                        // for the balance.
                        showQR(entity.getExtends1());
                        return ApiProvider.getUserApi().findUserByIdUsingPOST(userVo.getUserid());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserVo>(QRCodeActivity.this) {
                    @Override
                    public void onNext(UserVo entity) {
                        setText(mTvQrcodeBalance, "账户余额  ¥ " + StringFormatUtils.formatMoney(entity.getRemaindermoney()));
                    }
                })
        ;
    }

    private void initView() {
        mIvQrcodeQrCode = (ImageView) findViewById(R.id.iv_qrcode_qr_code);
        mTvQrcodeBalance = (TextView) findViewById(R.id.tv_qrcode_balance);
        mCbQrcodeUseRebate = (CheckBox) findViewById(R.id.cb_qrcode_use_rebate);
        mCbQrcodeUseRebate.setOnClickListener(this);
        mTvQrcodeUseRebate = (TextView) findViewById(R.id.tv_qrcode_use_rebate);
        mTvQrcodeUseRebate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qrcode_use_rebate:
                // Tapping the label toggles the box in code. The case then falls into the checkbox
                // case, so both taps end in useRebateChange.
                mCbQrcodeUseRebate.toggle();
                // fall through
            case R.id.cb_qrcode_use_rebate:
                useRebateChange();
                break;
        }
    }

    private void useRebateChange() {
        test();

    }

    private void showAccountBalance(double remainderMoney) {
        mTvQrcodeBalance.setText(String.format("账户余额  ¥ %s", StringFormatUtils.formatMoney(remainderMoney)));
    }

    private void showQR(String qrCode) {
        generateQRCode(qrCode)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Bitmap>(QRCodeActivity.this) {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        mIvQrcodeQrCode.setImageBitmap(bitmap);
                    }
                });
    }

    private Observable<Bitmap> generateQRCode(final String content) {
        return Observable.just(content)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String content) throws Exception {
                        // Encodes the content into a 400x400 bitmap and passes in the launcher
                        // icon, decoded from resources, as the logo bitmap.
                        return CodeUtils.createImage(content, 400, 400, BitmapFactory.decodeResource(QRCodeActivity.this.getResources(), R.mipmap.ic_launcher));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop. The thread notices at its next one-second check.
        isRefresh = false;
    }
    void test() {
    }
}
