/*
 * Hosts the app's five bottom tabs, each backed by a fragment in a FragmentSwitcher, and reacts to
 * app-wide events. onCreate builds the tabs, then picks the first fragment from the static
 * currentTab, which the login and logout handlers set before calling recreate so the rebuilt
 * instance opens the right tab. EventBus delivers user refresh, login, logout and speech events,
 * RxBus triggers a user refresh on NewPersonOrderEvent, and the shopping cart observable drives
 * the badge on tab 3 while the activity is started. A local broadcast receiver logs custom push
 * messages, and onDestroy unregisters the bus and receiver and releases the synthesizer.
 */
package com.pelvinia.xyhuser.module;

import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.jaeger.library.StatusBarUtil;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.NewPersonOrderEvent;
import com.pelvinia.xyhuser.entity.RefrehUser;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.LoginEvent;
import com.pelvinia.xyhuser.event.Logout;
import com.pelvinia.xyhuser.event.SpeekEvent;
import com.pelvinia.xyhuser.event.UserInfoUpdateEvent;
import com.pelvinia.xyhuser.module.home.HomeFragment;
import com.pelvinia.xyhuser.module.mine.MineFragment;
import com.pelvinia.xyhuser.module.order.OrderFragment;
import com.pelvinia.xyhuser.module.scan.ScanFragment;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.module.shopping.ShoppingFragment;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.net.cache.CacheBook;
import com.pelvinia.xyhuser.util.AutoDisposeUtils;
import com.pelvinia.xyhuser.util.ConfigUtil;
import com.pelvinia.xyhuser.util.ExampleUtil;
import com.pelvinia.xyhuser.util.FileUtils;
import com.pelvinia.xyhuser.util.FragmentSwitcher;
import com.pelvinia.xyhuser.util.Logger;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.RxBus;
import com.pelvinia.xyhuser.util.VersionUtils;
import com.pelvinia.xyhuser.widget.HomeLinearLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity implements OnTabSelectListener {
    /**
     * Action the local receiver filters on; a broadcast must carry exactly this action for
     * onReceive to build and log its text.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    /**
     * Extra keys read by MessageReceiver; each key name also prefixes its line in the logged text.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Tab to show on the next onCreate, or -1 for none. It is static so it outlives recreate(),
     * which builds a new instance, and onCreate resets it to -1 once applied.
     */
    private static int currentTab = -1;
    private FragmentSwitcher mFragmentSwitcher;
    private CommonTabLayout mNaviMainBottom;

    /**
     * True between onResume and onPause; static, so it can be read without an instance.
     */
    public static boolean isForeground = false;
    private MessageReceiver mMessageReceiver;
    private HomeLinearLayout ll_main_bottom;
    /**
     * Created and configured in onCreate, used by speek, and stopped and destroyed in onDestroy.
     */
    private SpeechSynthesizer mTts;
    // 默认发音人
    private String voicer = "vixq";
    /**
     * With "cloud" here, the tts_res_path branch in onCreate, which needs "local" together with
     * "msc", is skipped.
     */
    private String mEngineType = "cloud";
    private String mEngineMode = "auto";
    TextToSpeech  textToSpeech;

    /**
     * Logs every init result code, and also passes any nonzero code to showLog.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != 0) {
                showLog("初始化失败,错误码：" + code);
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    /**
     * jump is a tab index from 0 to 4; onCreate reads it on a fresh start, and onNewIntent reads
     * it when the activity already exists.
     */
    public static void start(Context context, int jump) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("jump", jump);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        // Applies StatusBarUtil's transparent setting first, then lets the base class run its own
        // status bar setup.
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        super.setStatusBar();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // When a tab is pending, the saved state is cleared before super.onCreate, so no fragments
        // are restored from it and the pending tab wins; the bundle stays non-null, so the jump
        // extra is then not read.
        if (currentTab != -1) {
            if (savedInstanceState != null) {
                savedInstanceState.clear();
            }
        }
        super.onCreate(savedInstanceState);
        // On a fresh start a "jump" extra overrides the pending tab; without one the pending value is kept.
        if (savedInstanceState == null) {
            currentTab = getIntent().getIntExtra("jump", currentTab);
        }
        // Paired with unregisterReceiver in onDestroy.
        registerMessageReceiver();
        setContentView(R.layout.activity_main);
        // 5 is the fragment count; the order in addFragments fixes indices 0-4, and these must
        // line up with the tabs built in initView.
        mFragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.frame_main, 5);
        mFragmentSwitcher.addFragments(new HomeFragment(), new OrderFragment(), new ScanFragment(), new ShoppingFragment()
            , new MineFragment());
        // initView must run before the tab selection below, because it assigns mNaviMainBottom.
        initView();
        initData();
        // No pending tab: restore the switcher's saved fragment state, or show tab 0 on a first
        // launch.
        if (currentTab == -1) {
            if (savedInstanceState != null) {
                mFragmentSwitcher.restoreInstanceState(savedInstanceState);
            } else {
                mFragmentSwitcher.showFragment(0);
            }
        } else {
            // Example: after a logout currentTab is 0, so tab 0 is selected and onTabSelect shows
            // its fragment and sets the status bar mode; the value then goes back to -1 so a later
            // fresh start does not reuse it.
            mNaviMainBottom.setCurrentTab(currentTab);
            onTabSelect(currentTab);
            currentTab = -1;
        }
        //检查手机通知权限
        checkNo();
        //检查更新
        new VersionUtils(HomeActivity.this).checkVersion();

        // Matched by unregister in onDestroy; the @Subscribe methods below receive events only
        // while registered.
        EventBus.getDefault().register(this);
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        mTts.setParameter("engine_type", mEngineType);
        if ("local".equals(mEngineType) && "msc".equals(mEngineMode)) {
            mTts.setParameter("tts_res_path", FileUtils.getSDPath("/xyhuser/TTS"));
        }
        mTts.setParameter("voice_name", voicer);
        // Disposed at ON_DESTROY; each NewPersonOrderEvent reloads the user, passing null because
        // reefreshUserInfo never reads its argument.
        RxBus.flowable(NewPersonOrderEvent.class).as(AutoDisposeUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(new Consumer<NewPersonOrderEvent>() {
                    @Override
                    public void accept(NewPersonOrderEvent newPersonOrderEvent) throws Exception {
                        reefreshUserInfo(null);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra means tab 0; the tab bar and fragment are set directly, without
        // onTabSelect, so the status bar mode is not changed here.
        int jump = intent.getIntExtra("jump", 0);
        mNaviMainBottom.setCurrentTab(jump);
        mFragmentSwitcher.showFragment(jump);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the switcher's state in the bundle that onCreate hands back to
        // restoreInstanceState.
        mFragmentSwitcher.saveInstanceState(outState);
    }

    private void initData() {
        ConfigUtil.refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed on every start and disposed at ON_STOP, so the cart badge is updated only
        // while the activity is started.
        ShoppingCartManager.getInstance().dataObservable()
                .as(AutoDisposeUtils.<List<StoreCartVo>>bindLifecycle(this, Lifecycle.Event.ON_STOP))
                .subscribe(new Consumer<List<StoreCartVo>>() {
                    @Override
                    public void accept(List<StoreCartVo> data) throws Exception {
                        // Index 3 is the cart tab: a non-empty cart list calls showMsg with count
                        // 0, and an empty list hides the badge.
                        if (data.size() > 0) {
                            mNaviMainBottom.showMsg(3, 0);
                        } else {
                            mNaviMainBottom.hideMsg(3);
                        }
                    }
                });
    }

    private void initView() {
        mNaviMainBottom = findViewById(R.id.navi_main_bottom);
        ll_main_bottom = findViewById(R.id.ll_main_bottom);
        // 底部导航
        ArrayList<CustomTabEntity> naviEntities = new ArrayList<>();
        // Each Tab takes the selected icon first, then the unselected icon, then the title; list
        // order gives the tab indices used by onTabSelect.
        naviEntities.add(new Tab(R.drawable.home_1, R.drawable.home_6, "首页"));
        naviEntities.add(new Tab(R.drawable.home_2, R.drawable.home_7, "订单"));
        naviEntities.add(new Tab(R.drawable.home_3, R.drawable.home_8, "钱包"));
        naviEntities.add(new Tab(R.drawable.home_4, R.drawable.home_9, "购物车"));
        naviEntities.add(new Tab(R.drawable.home_5, R.drawable.home_10, "我的"));
        mNaviMainBottom.setTabData(naviEntities);
        mNaviMainBottom.setOnTabSelectListener(this);
        // Moves the cart tab's badge 28 pixels to the left.
        mNaviMainBottom.getMsgView(3).setTranslationX(-28);
    }

    @Override
    protected boolean enableLightMode() {
        return false;
    }

    @Override
    public void onTabSelect(int position) {
        // Light mode ends up off for tab 0 and on for tabs 1 to 4; the final branch decides the
        // value.
        mFragmentSwitcher.showFragment(position);
        setLightModeEnable(true);
        if (position == 0) {
            setLightModeEnable(false);
        } else {
            setLightModeEnable(true);
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Reached through EventBus with a RefrehUser and through the RxBus subscription with null; the
     * argument is not used. It returns early when not logged in, since the request needs userVo's
     * id.
     */
    @Subscribe
    public void reefreshUserInfo(@Nullable RefrehUser refrehUser) {
        if (!checkIsLogin()) {
            return;
        }
        // The request runs on a computation thread, and onNext is delivered on the main thread.
        ApiProvider.getUserApi().findUserByIdUsingPOST(userVo.getUserid())
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserVo>(this) {
                    @Override
                    public void onNext(UserVo data) {
                        // Copies the current token onto the fetched user before saving, so the
                        // stored JSON under "userVo" keeps it, then tells listeners through
                        // UserInfoUpdateEvent.
                        data.setToken(userVo.getToken());
                        PreferenceUtils.putString("userVo", new Gson().toJson(data));
                        EventBus.getDefault().post(new UserInfoUpdateEvent());
                    }
                });

    }

    @Subscribe
    public void refreshUserType(LoginEvent loginEvent) {
        // Saves the visible tab in the static field, so the instance that recreate builds reopens
        // the same tab in onCreate.
        currentTab = mNaviMainBottom.getCurrentTab();
        recreate();
    }

    @Subscribe
    public void logoutEvent(Logout logout) {
        // After a logout, the recreated activity always opens on tab 0.
        currentTab = 0;
        recreate();
    }

    @Subscribe
    public void speek(SpeekEvent speekEvent) {
        // Speaks the event's music text with the voice and engine set in onCreate; every listener
        // callback is empty, so progress and completion are ignored.
        Logger.d(TAG, "推送说话--" + speekEvent.music);
        mTts.startSpeaking(speekEvent.music, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Stops any speech in progress before releasing the synthesizer.
        if (null != mTts) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        // subscribe() with no arguments starts the CacheBook teardown without observing its
        // result.
        CacheBook.destroy().subscribe();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume and cleared after super.onPause, so the flag is true for the
        // whole resumed period.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    private void checkNo() {
        //判断通知是否打开
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // Shown only when notifications are disabled for this app; it cannot be dismissed by
            // back or outside taps, so the user must pick one of the two buttons.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("权限设置")
                    .setMessage("通知权限用于接单操作，请允许！")
                    .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            /**
                             * 跳转到系统设置页去开启通知权限。
                             */
                            Intent intent = new Intent();
                            // NEW_TASK lets the settings screen open as its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // API 9 and up open the app-details settings action with a package
                            // URI; API 8 and below target the settings app's InstalledAppDetails
                            // class with the package name as an extra.
                            if (Build.VERSION.SDK_INT >= 9) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", HomeActivity.this.getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= 8) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings",
                                        "com.android.settings.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", HomeActivity.this.getPackageName());
                            }
                            HomeActivity.this.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    //注册接收消息的代码：
    public void registerMessageReceiver() {
        // Registered through LocalBroadcastManager, so only broadcasts sent through it inside this
        // process reach the receiver.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    //自定义消息接收器页面
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds "message : <text>" plus an "extras : <text>" line only when
            // ExampleUtil.isEmpty reports the extras as not empty, and passes the result to
            // setCostomMsg. Any exception thrown on the way is swallowed.
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCostomMsg(showMsg.toString());
                }
            } catch (Exception e) {

            }
        }
    }

    private void setCostomMsg(String msg) {
        // Only logs the text at error level; nothing is shown to the user.
        Log.e(TAG, "setCostomMsg: " + "JPush收到自定义消息" + msg);
    }

    /**
     * Immutable descriptor CommonTabLayout reads for each tab: a title plus drawable ids for the
     * selected and unselected states.
     */
    static class Tab implements CustomTabEntity {
        private int    selectedIcon;
        private int    unselectedIcon;
        private String title;

        Tab(int selectedIcon, int unselectedIcon, String title) {
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

}
