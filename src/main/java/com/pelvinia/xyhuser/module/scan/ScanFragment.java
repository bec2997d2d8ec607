/*
 * Wallet page of the home screen. It shows the user's balance and points, a three-page transaction
 * list, and buttons for scanning a payment QR code, showing the user's own payment code, balance
 * details, points details and the rebate rules. requestData fetches the user and redraws both
 * amounts. It runs when the view is created, when the fragment is shown again, and on
 * MineInfoRefreshEvent or WalletRefresh posted through EventBus. A scan goes through the
 * permission dispatcher to the zxing CaptureActivity; onActivityResult sends the decoded text to
 * the scan API, and the returned QrCodeVo opens PaymentActivity. The host must be HomeActivity,
 * since requestData casts the context to it.
 */
package com.pelvinia.xyhuser.module.scan;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseFragment;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.entity.ClauseInfoVo;
import com.pelvinia.xyhuser.entity.QrCodeVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.entity.WalletHistoryVo;
import com.pelvinia.xyhuser.event.MineInfoRefreshEvent;
import com.pelvinia.xyhuser.event.WalletRefresh;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.AccountBalanceActivity;
import com.pelvinia.xyhuser.module.mine.MineJifenDetailsActivity;
import com.pelvinia.xyhuser.module.mine.adapter.MineWallet;
import com.pelvinia.xyhuser.module.mine.adapter.MineWalletHead;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StatusBarUtils;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ScanFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code used both to launch CaptureActivity and to recognise its result in
     * onActivityResult.
     */
    public static final int REQUEST_CAPTURE_CODE = 0;
    private TextView mIvScanScanIt;
    private TextView mIvScanPaymentCode;
    private TextView mTvScanAccountBalance;
    private TabLayout mTlMineWalletChange;
    private ViewPager mVpScanAccountMoneyDetails;
    private TextView mTvScanAccountRebate;
    private TextView mTvScanAccountRebateDetail;
    private TextView mTvScanAccountRebateMoney;
    private TextView mTvScanAccountBalanceMoney;
    private TextView mTvScanAccountRule;
    private WalletHistoryVo mWalletHistoryVo;
    List<MineWalletHead<MineWallet.MineWalletItem>> data;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_scan, container, false);
        StatusBarUtils.setFakeViewHeight(inflate.findViewById(R.id.fake_statusbar_view));
        // EventBus rejects registering the same subscriber twice, so this must stay paired with
        // the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        initView(inflate);


        // Called after initView because the response handler writes into the amount views found
        // there.
        requestData();
        return inflate;
    }

    @Subscribe
    public void onRefrshInfo(MineInfoRefreshEvent event) {
        requestData();
    }

    @Subscribe
    public void onWithdraw(WalletRefresh walletRefresh) {
        requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes only when the fragment becomes visible again, for example after being hidden
        // by a fragment transaction.
        if (!hidden) requestData();
    }

    private void initView(View view) {
        //扫一扫扫码
        mIvScanScanIt = (TextView) view.findViewById(R.id.iv_scan_scan_it);
        mIvScanScanIt.setOnClickListener(this);

        //付款码
        mIvScanPaymentCode = (TextView) view.findViewById(R.id.iv_scan_payment_code);
        mIvScanPaymentCode.setOnClickListener(this);


        //顶部 云币
        mTvScanAccountBalance = (TextView) view.findViewById(R.id.tv_scan_account_balance);
        mTvScanAccountBalanceMoney = (TextView) view.findViewById(R.id.tv_scan_account_balance_money);
        mTvScanAccountRebateMoney = (TextView) view.findViewById(R.id.tv_scan_account_rebate_money);

        //云币
        mTvScanAccountBalance.setOnClickListener(this);
        //积分
        mTvScanAccountRebate = (TextView) view.findViewById(R.id.tv_scan_account_rebate);
        mTvScanAccountRebateDetail = (TextView) view.findViewById(R.id.tv_scan_account_rebate_detail);
        mTvScanAccountRebateDetail.setOnClickListener(this);


        //返佣规则
        mTvScanAccountRule = (TextView) view.findViewById(R.id.tv_scan_account_rule);
        mTvScanAccountRule.setOnClickListener(this);


        mTlMineWalletChange = (TabLayout) view.findViewById(R.id.tl_mine_wallet_change);
        mVpScanAccountMoneyDetails = (ViewPager) view.findViewById(R.id.vp_scan_account_money_details);
        // A limit this large keeps all three transaction pages alive instead of rebuilding them on
        // swipe.
        mVpScanAccountMoneyDetails.setOffscreenPageLimit(Integer.MAX_VALUE);
        // Positions 0, 1 and 2 map to TransactionListFragment with filter null, "+1" and "-1".
        // getPageTitle labels them in the same order: all, income and expense.
        mVpScanAccountMoneyDetails.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = TransactionListFragment.newInstance(null);
                        break;
                    case 1:
                        fragment = TransactionListFragment.newInstance("+1");
                        break;
                    case 2:
                        fragment = TransactionListFragment.newInstance("-1");
                        break;
                    // Any position above 2 would return null, but getCount caps the pages at 3, so
                    // the pager never asks for one.
                    default:
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                CharSequence csq = null;
                switch (position) {
                    case 0:
                        csq = "全部";
                        break;
                    case 1:
                        csq = "收入";
                        break;
                    case 2:
                        csq = "支出";
                        break;
                    default:
                }
                return csq;
            }

            // Left empty, so the pages are not taken down when they leave the pager's range.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        });
        // Builds one tab per adapter page, using getPageTitle for the labels, and keeps tabs and
        // pages in step.
        mTlMineWalletChange.setupWithViewPager(mVpScanAccountMoneyDetails);

    }

    @Override
    public void onClick(View v) {
        // The points header view is not wired to this listener; only the detail link under it is.
        switch (v.getId()) {
            case R.id.iv_scan_scan_it:
                // Goes through the dispatcher rather than calling showCamera directly, so the
                // camera opens only once the permission is held.
                ScanFragmentPermissionsDispatcher.showCameraWithPermissionCheck(this);
                break;
            case R.id.iv_scan_payment_code:
                QRCodeActivity.start(v.getContext());
                break;
            case R.id.tv_scan_account_balance:
                AccountBalanceActivity.start(getContext());
                break;
            case R.id.tv_scan_account_rebate_detail:
                MineJifenDetailsActivity.start(getContext());
                break;
            case R.id.tv_scan_account_rule:
                getFanYong();
                break;

        }
    }

    /**
     * Loads the clause list for the fixed key on an IO thread and opens the first clause's content
     * in a WebViewActivity on the main thread.
     */
    private void getFanYong() {
        ApiProvider.getConfigApi().findInfClauseInfoList("CLAUS_USER_SCORE_USE_NOTES")
                .filter(new Predicate<List<ClauseInfoVo>>() {
                    @Override
                    public boolean test(List<ClauseInfoVo> infoVos) throws Exception {
                        // Drops an empty list so onNext never runs data.get(0) on nothing. In that
                        // case tapping the rule link opens nothing.
                        return infoVos.size() > 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ClauseInfoVo>>(getContext()) {

                    @Override
                    public void onNext(List<ClauseInfoVo> data) {
                        WebViewActivity.start(getContext(), "返现规则", data.get(0).getContent());
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the answer to the dispatcher, which routes it to showCamera, showDeniedForCamera
        // or showNeverAskForCamera.
        ScanFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera() {
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CAPTURE_CODE);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDeniedForCamera() {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("扫码二维码需要 相机 权限才能正常运行，请您授予权限。")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Continue" repeats the check, which asks for the permission again.
                        ScanFragmentPermissionsDispatcher.showCameraWithPermissionCheck(ScanFragment.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toaster.show("没有获取到权限");
                    }
                })
                .show();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("扫码二维码需要 相机 权限才能正常运行，请您到设置页面手动授权。")
                .setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, the only place left to
                        // grant a permission once the user chose never to be asked again.
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toaster.show("没有获取到权限");
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and results without an intent are ignored. resultCode itself is not
        // checked.
        if (requestCode == REQUEST_CAPTURE_CODE && data != null) {
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            // result_type: 1 = decoded, 2 = no code found
            if (extras.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                // The decoded QR text goes straight to the scan API, with no local check of its
                // content.
                toPay(extras.getString(CodeUtils.RESULT_STRING));
            } else if (extras.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                Toaster.show("没有找到二维码");
            }
        }
    }

    private void toPay(String qrCode) {
        // Asks the server to resolve the scanned code on an IO thread and opens the payment screen
        // with the result on the main thread.
        ApiProvider.getScanApi()
                .scanningUsingGET(qrCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QrCodeVo>(getContext()) {

                    @Override
                    public void onNext(QrCodeVo qrCodeVo) {
                        PaymentActivity.start(getContext(), qrCodeVo);
                    }
                });
    }

    private void showAccountBalance(double balance) {
        // Puts the balance, formatted by StringFormatUtils.formatMoney, into the balance view
        // after a currency sign.
        mTvScanAccountBalanceMoney.setText(String.format(" \u00A5 %s", StringFormatUtils.formatMoney(balance)));
    }

    private void requestData() {
        //判断是否登录
        if (((HomeActivity) getContext()).checkIsLogin() == false) return;
        // The user id comes from the userVo held by HomeActivity, so the request always refreshes
        // the logged-in user.
        ApiProvider.getUserApi()
                .findUserByIdUsingPOST(((HomeActivity) getContext()).userVo.getUserid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserVo>(getContext()) {

                    @Override
                    public void onNext(UserVo user) {
                        // The fragment may have been detached before the response arrived; without
                        // a context, the casts to HomeActivity below cannot be done.
                        if (getContext() == null) return;
                        // With no balance, both the balance and the points show 0.00, even if the
                        // points field has a value, and nothing is cached.
                        if (user.getRemaindermoney() == null || user.getRemaindermoney().isEmpty() ) {
                            mTvScanAccountBalanceMoney.setText(new SpannableStringSimplify().appendWithScale("¥ ", 0.5f).appendWithScale("0.", 1f).appendWithScale("00", 0.5f));
                            mTvScanAccountRebateMoney.setText(new SpannableStringSimplify().appendWithScale("¥ ", 0.5f).appendWithScale("0.", 1f).appendWithScale("00", 0.5f));
                            return;
                        } else {
                            //小数点位置
                            int moneyindex = user.getRemaindermoney().indexOf(".");
                            //积分为空时的默认值
                            String moneyMark = "0.00";
                            // If there is no decimal point, the index is set to the end of the
                            // string and ".00" is appended. For example, "125" becomes "125.00"
                            // with index 3, so the integer part is "125" and the decimals are
                            // ".00".
                            if (moneyindex == -1) {
                                moneyindex = user.getRemaindermoney().length();
                                user.setRemaindermoney(user.getRemaindermoney() + ".00");
                            }
                            //整数
                            String moneyPartInteger = user.getRemaindermoney().substring(0, moneyindex);
                            //保留两位小数
                            String moneyPartDecimals = (user.getRemaindermoney() + "00").substring(moneyindex, moneyindex + 3);

                            //处理积分 begin--------------

                            // 待处理的 数字
                            if (TextUtils.isEmpty(user.getExtends2())) {
                                // Blank points fall back to "0.00" so the same split can run on
                                // them.
                                user.setExtends2(moneyMark);
                            }
                            //小数点位置
                            int pointIndex = user.getExtends2().indexOf(".");
                            // Same split as for the balance. For example, points "80" become
                            // "80.00", with integer "80" and decimals ".00".
                            if (pointIndex == -1) {
                                pointIndex = user.getExtends2().length();
                                user.setExtends2(user.getExtends2() + ".00");
                            }
                            //整数
                            String pointsPartInteger = user.getExtends2().substring(0, pointIndex);
                            //保留两位小数
                            String pointsPartDecimals = (user.getExtends2() + "00").substring(pointIndex, pointIndex + 3);

                            //处理积分 end--------------
                            //储存目前金钱
                            ((HomeActivity) getContext()).userVo.setRemaindermoney(user.getRemaindermoney());

                            // Saves the whole userVo as JSON under "userVo", so the stored copy
                            // holds the new balance. When the server sent no decimal point, that
                            // balance includes the appended ".00".
                            PreferenceUtils.putString("userVo", new Gson().toJson(((HomeActivity) getContext()).userVo));

                            //格式化整数部分
                            String interger = StringFormatUtils.formatMoney(moneyPartInteger);
                            // The last three characters of each formatted integer part are cut off
                            // and replaced by the decimals taken from the raw string. The integer
                            // is drawn at full size and the currency sign and decimals at half
                            // size.
                            String formatMoney = StringFormatUtils.formatMoney(pointsPartInteger);
                            mTvScanAccountBalanceMoney.setText(new SpannableStringSimplify()
                                            .appendWithScale("¥ ", 0.5f)
                                            .appendWithScale(interger.subSequence(0, interger.length() - 3), 1f)
                                            .appendWithScale(moneyPartDecimals, 0.5f)
                            );
                            mTvScanAccountRebateMoney.setText(new SpannableStringSimplify()
                                            .appendWithScale("¥ ", 0.5f)
                                            .appendWithScale(formatMoney.subSequence(0, formatMoney.length() - 3), 1f)
                                            .appendWithScale(pointsPartDecimals, 0.5f)
                            );


                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters when the view goes away, matching the register in onCreateView, so a later
        // onCreateView can register again.
        EventBus.getDefault().unregister(this);
    }
}
