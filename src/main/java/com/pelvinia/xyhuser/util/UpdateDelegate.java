/*
 * Fetches the newest version info on an io thread, compares it on the main thread with the
 * installed versionCode, and shows an upgrade dialog when the server's code is higher. attach
 * registers the delegate on an activity's lifecycle, so it checks at ON_CREATE and stays silent
 * when already current. check runs a manual check right away and toasts when no update exists. For
 * attached delegates, the pending request is disposed at ON_STOP.
 */
package com.pelvinia.xyhuser.util;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.pelvinia.xyhuser.entity.VersionVo;
import com.pelvinia.xyhuser.net.ApiProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 更新
 */

public class UpdateDelegate implements LifecycleObserver {

    private final Activity activity;

    private Disposable disposable;

    private boolean onClick = false;

    /**
     * The bound requires an Activity that is also a LifecycleOwner. The lifecycle's observer list
     * is what keeps the delegate referenced.
     */
    public static <Owner extends Activity & LifecycleOwner> void  attach(@NonNull Owner activity){
        UpdateDelegate delegate = new UpdateDelegate(activity);
        activity.getLifecycle().addObserver(delegate);
    }

    public static void check(Activity activity){
        // This delegate is never added to a lifecycle, so onStop never runs for it. onClick makes
        // the up-to-date case produce a toast.
        UpdateDelegate delegate = new UpdateDelegate(activity);
        delegate.onClick = true;
        delegate.checkVersion();
    }

    private UpdateDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Despite its name, this runs on ON_CREATE.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onStart(){
        checkVersion();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(){
        // disposable stays null if checkVersion has not yet run.
        if(disposable != null){
            disposable.dispose();
        }
    }

    private void checkVersion(){
        // Each call overwrites disposable, so onStop disposes only the latest request. Errors are
        // printed and ignored.
        disposable = ApiProvider.getConfigApi().findNewInfVersionInfoEntity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VersionVo>() {
                    @Override
                    public void accept(VersionVo versionVo) throws Exception {
                        check(versionVo,onClick);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * For example, a server code of 12 against an installed 11 shows the dialog. With equal codes,
     * only a manual check (fromClick) toasts, and an automatic check does nothing.
     */
    private void check(VersionVo vo,boolean fromClick){
        //当前支持的最新版本号码
        int versioncode = vo.getVersioncode();
        //当前应用的版本号
        PackageManager packageManager = activity.getPackageManager();
        try {
            // Flag 0 asks for basic package info, which is enough to read versionCode.
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            if(fromClick){
                if(versioncode > versionCode){
                    showUpdateDialog(vo);
                }else{
                    Toaster.show("当前已是最新版本！");
                }
            }else{
                if(versioncode > versionCode){
                    showUpdateDialog(vo);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the exception is printed and no dialog or
            // toast appears.
            e.printStackTrace();

        }

    }

    private void showUpdateDialog(VersionVo versionVo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("版本升级")
                .setMessage(versionVo.getUpdatecontent())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming starts a download-only task for the given URL. It shows a
                        // notification instead of a progress dialog, downloads directly and always
                        // downloads again.
                        AllenVersionChecker
                                .getInstance()
                                .downloadOnly(
                                        UIData.create().setDownloadUrl(versionVo.getDownloadurl())
                                )
                                .setShowDownloadingDialog(false)
                                .setShowNotification(true)
                                .setDirectDownload(true)
                                .setForceRedownload(true)
                                .excuteMission(activity);

                    }
                });
        //非强制更新时可取消
        if(versionVo.getIsforceupdate() == 0){
            // isforceupdate 0 makes the dialog dismissable and adds a cancel button. Any other
            // value leaves only the confirm button and blocks back-press dismissal.
            builder.setCancelable(true)
                    .setNegativeButton("取消",null);
        }else{
            builder.setCancelable(false);
        }
        builder.show();
    }
}
