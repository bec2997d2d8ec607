/*
 * Shows the user's profile tab inside HomeActivity and lets the user switch two duty roles on and
 * off: rider, stored in extends7, and building manager, stored in extends5. onCreateView builds
 * the view and registers the fragment on the default EventBus, and onDestroyView unregisters it.
 * In between, the TokneInvalid, UserInfoUpdateEvent and LoginEvent handlers redraw the header from
 * HomeActivity's shared userVo. Toggling a switch posts a SpeekEvent and writes the new flag into
 * that same userVo; when the flag really changed, it also sends the profile to editUserInfo, whose
 * reply is saved to preferences before the screen is redrawn. Every menu target except settings
 * sends a logged-out user to LoginActivity.
 */
package com.pelvinia.xyhuser.module.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseFragment;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.dialog.IOSAlertDialog;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.LoginEvent;
import com.pelvinia.xyhuser.event.SpeekEvent;
import com.pelvinia.xyhuser.event.TokneInvalid;
import com.pelvinia.xyhuser.event.UserInfoUpdateEvent;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.home.CollectionStoreActivity;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.StatusBarUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @desc 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private IOSAlertDialog dialog;

    private ImageView mIvMineSettings;

    private ImageView mIvMineHeadPortrait;

    private LinearLayout mLlMineReleaseDelivery;

    private LinearLayout mLlMineShare;

    private LinearLayout mLlMineFavoriteStore;

    private LinearLayout mLlMineMyPurse;

    private LinearLayout mLlMineMyJoinUs;

    private TextView mTvMineUsername;
    private TextView mTvMineUsernameUserlevel;
    private TextView mTvMineUsernameWorktype;

    private LinearLayout mLlMineReleaseBuildingManager;

    private LinearLayout mLlMineReleaseHorseman;
    /**
     * Mirrors userVo.extends5: checked when the flag is exactly "true".
     */
    private Switch mSwitchMineBuildingmanager;
    /**
     * Mirrors userVo.extends7: checked when the flag is exactly "true".
     */
    private Switch mSwitchMineHorseman;
    private ImageView mIvMineMessage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        StatusBarUtils.setFakeViewHeight(view.findViewById(R.id.fake_statusbar_view));
        // Each view lifetime registers once, paired with the unregister in onDestroyView. EventBus
        // rejects a second registration of the same subscriber, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        initView(view);
        // Asks the host to reload user info each time the view is built; onHiddenChanged does the
        // same when the tab is shown again.
        getMainActivity().reefreshUserInfo(null);

        return view;
    }

    /**
     * Binds views and listeners, then draws the header from userVo. Both switch listeners are
     * installed before the setChecked calls further down. Restoring a stored "true" flag therefore
     * runs a listener, which posts its message but stops at the no-change check before any save.
     */
    private void initView(View view) {
        mIvMineSettings = view.findViewById(R.id.iv_mine_settings);
        mIvMineSettings.setOnClickListener(this);
        mIvMineMessage = view.findViewById(R.id.iv_mine_message);
        mIvMineMessage.setOnClickListener(this);
        mIvMineHeadPortrait = view.findViewById(R.id.iv_mine_head_portrait);
        mLlMineReleaseDelivery = view.findViewById(R.id.ll_mine_release_delivery);
        mLlMineReleaseDelivery.setOnClickListener(this);
        mLlMineShare = view.findViewById(R.id.ll_mine_share);
        mLlMineShare.setOnClickListener(this);
        mLlMineFavoriteStore = view.findViewById(R.id.ll_mine_favorite_store);
        mLlMineFavoriteStore.setOnClickListener(this);
        mLlMineMyPurse = view.findViewById(R.id.ll_mine_my_purse);
        mLlMineMyPurse.setOnClickListener(this);
        mLlMineMyJoinUs = view.findViewById(R.id.ll_mine_my_join_us);
        mLlMineMyJoinUs.setOnClickListener(this);
        mIvMineHeadPortrait = view.findViewById(R.id.iv_mine_head_portrait);
        // Avatar and username share one click target, handled by userClick.
        mIvMineHeadPortrait.setOnClickListener(this);
        mTvMineUsername = view.findViewById(R.id.tv_mine_username);
        mTvMineUsername.setOnClickListener(this);
        mTvMineUsernameUserlevel = view.findViewById(R.id.tv_mine_username_userlevel);
        mTvMineUsernameWorktype = view.findViewById(R.id.tv_mine_username_worktype);

        mSwitchMineHorseman = view.findViewById(R.id.switch_mine_horseman);
        mSwitchMineHorseman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the rider on raises horsemanWorkSpeaking for 1800 ms. If the building
                // manager is switched on inside that window, its message waits 1800 ms, so the two
                // announcements don't overlap.
                if(isChecked){
                    EventBus.getDefault().post(new SpeekEvent("骑手已上班"));
                    horsemanWorkSpeaking = true;
                    mSwitchMineBuildingmanager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            horsemanWorkSpeaking = false;
                        }
                    },1800);
                }else {
                    EventBus.getDefault().post(new SpeekEvent("骑手已下班"));
                }
                final UserVo userVo = getMainActivity().userVo;
                // Boolean.valueOf reads null or any text other than "true" (any case) as false, so
                // a missing extends7 counts as off. Equality means the switch was only set to
                // match userVo, for example by a redraw, so nothing is saved.
                if(Boolean.valueOf(userVo.getExtends7())==isChecked){
                  return;//没有变化
                }
                if(isChecked){
                    getMainActivity().userVo.setExtends7("true");
                    String userTypes = userVo.getUserTypes();
                    // Outside user types "22" and "23" the two roles are exclusive. Turning the
                    // rider on first clears extends5, then unchecks the manager switch. The
                    // manager listener posts its off-duty message but returns at its no-change
                    // check, because extends5 already reads "false", so only one save results.
                    if(!"22".equals(userTypes) && !"23".equals(userTypes)){
                        if(mSwitchMineBuildingmanager.isChecked()){
                            getMainActivity().userVo.setExtends5("false");
                            mSwitchMineBuildingmanager.setChecked(false);
                            EventBus.getDefault().post(new SpeekEvent("骑手已上班"));
                        }
                    }
                }else {
                    getMainActivity().userVo.setExtends7("false");
                }
                // Reached only when the rider flag really changed; sends the whole profile with
                // both flags.
                updateUserInfo();

            }
        });
        mSwitchMineBuildingmanager = view.findViewById(R.id.switch_mine_buildingmanager);
        mSwitchMineBuildingmanager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    // True only within 1800 ms after the rider was switched on. The manager
                    // message is then posted after a further 1800 ms delay instead of at once.
                    if(horsemanWorkSpeaking){
                        mSwitchMineBuildingmanager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new SpeekEvent("楼长已上班"));
                            }
                        }, 1800);
                    }else {
                        EventBus.getDefault().post(new SpeekEvent("楼长已上班"));
                    }
                }else {
                    EventBus.getDefault().post(new SpeekEvent("楼长已下班"));
                }
                final UserVo userVo = getMainActivity().userVo;
                if(Boolean.valueOf(userVo.getExtends5())==isChecked){
                    return;//没有变化
                }
                if(isChecked){
                    getMainActivity().userVo.setExtends5("true");
                    String userTypes = userVo.getUserTypes();
                    // Mirror of the rider rule: outside types "22" and "23", turning the manager
                    // on clears extends7 and unchecks the rider switch. That listener posts the
                    // rider off-duty message and returns early, since extends7 already reads
                    // "false".
                    if(!"22".equals(userTypes) && !"23".equals(userTypes)){
                        if(mSwitchMineHorseman.isChecked()){
                            getMainActivity().userVo.setExtends7("false");
                            mSwitchMineHorseman.setChecked(false);
                            EventBus.getDefault().post(new SpeekEvent("楼长已上班"));
                        }
                    }
                }else {
                    getMainActivity().userVo.setExtends5("false");
                }
                updateUserInfo();
            }
        });
        mLlMineReleaseHorseman = view.findViewById(R.id.ll_mine_release_horseman);
        mLlMineReleaseBuildingManager = view.findViewById(R.id.ll_mine_release_building_manager);
        // Types "1" and "21" hide both duty rows and any other non-empty type shows them. An empty
        // or null type leaves their visibility as the layout set it.
        if (getMainActivity().checkIsLogin()) {
            String userTypes = getMainActivity().userVo.getUserTypes();
            if (!TextUtils.isEmpty(userTypes)) {
                if (userTypes.equals("1") || userTypes.equals("21")) {
                    mLlMineReleaseHorseman.setVisibility(View.GONE);
                    mLlMineReleaseBuildingManager.setVisibility(View.GONE);
                } else {
                    mLlMineReleaseHorseman.setVisibility(View.VISIBLE);
                    mLlMineReleaseBuildingManager.setVisibility(View.VISIBLE);
                }
            }
            ImageLoader.loadCircle(getMainActivity().userVo.getHeadportraitimg(), mIvMineHeadPortrait, R.drawable.icon_default_avater_with_white);
            setText(mTvMineUsername, getMainActivity().userVo.getUsername());
            String userLevel = getMainActivity().userVo.getUserLevel();
            String sendLevel = getMainActivity().userVo.getSendLevel();
            String extends5 = getMainActivity().userVo.getExtends5();
            String extends7 = getMainActivity().userVo.getExtends7();
            mSwitchMineHorseman.setChecked("true".equals(extends7));
            mSwitchMineBuildingmanager.setChecked("true".equals(extends5));
            // Each badge is hidden when its value is empty or null, otherwise shown with the raw
            // text.
            if(TextUtils.isEmpty(userLevel)){
                mTvMineUsernameUserlevel.setVisibility(View.GONE);
            }else {
                mTvMineUsernameUserlevel.setVisibility(View.VISIBLE);
                mTvMineUsernameUserlevel.setText(userLevel);
            }
            if(TextUtils.isEmpty(sendLevel)){
                mTvMineUsernameWorktype.setVisibility(View.GONE);
            }else {
                mTvMineUsernameWorktype.setVisibility(View.VISIBLE);
                mTvMineUsernameWorktype.setText(sendLevel);
            }
        } else {
            // Logged-out look: default avatar, login prompt, duty rows hidden. The level badges
            // and switches keep their layout state.
            mIvMineHeadPortrait.setImageResource(R.drawable.icon_default_avater_with_white);
            setText(mTvMineUsername, "请登录");
            mLlMineReleaseHorseman.setVisibility(View.GONE);
            mLlMineReleaseBuildingManager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads only when the tab becomes visible; hiding it needs no refresh.
        if (!hidden) {
            getMainActivity().reefreshUserInfo(null);
        }
    }

    /**
     * Puts the header into the logged-out look when a token-invalid event arrives. Switches and
     * level badges are left as they were.
     */
    @Subscribe
    public void onTokenInvia(TokneInvalid tokneInvalid) {
        mIvMineHeadPortrait.setImageResource(R.drawable.icon_default_avater_with_white);
        setText(mTvMineUsername, "请登录");
        mLlMineReleaseHorseman.setVisibility(View.GONE);
        mLlMineReleaseBuildingManager.setVisibility(View.GONE);
    }

    /**
     * Redraws the header on UserInfoUpdateEvent; the private updateUserInfo() also calls it with
     * null after a successful save. It follows the same steps as the login branch of initView, but
     * sets the manager switch before the rider switch. For flags stored as "true" or "false", a
     * switch that changes state here reaches its listener's no-change check, so no save follows.
     */
    @Subscribe
    public void updateUserInfo(UserInfoUpdateEvent event) {
        if (getMainActivity().checkIsLogin()) {
            String userTypes = getMainActivity().userVo.getUserTypes();
            if (!TextUtils.isEmpty(userTypes)) {
                if (userTypes.equals("1") || userTypes.equals("21")) {
                    mLlMineReleaseHorseman.setVisibility(View.GONE);
                    mLlMineReleaseBuildingManager.setVisibility(View.GONE);
                } else {
                    mLlMineReleaseHorseman.setVisibility(View.VISIBLE);
                    mLlMineReleaseBuildingManager.setVisibility(View.VISIBLE);
                }
            }
            ImageLoader.loadCircle(getMainActivity().userVo.getHeadportraitimg(), mIvMineHeadPortrait, R.drawable.icon_default_avater_with_white);//头像
            // Concatenation hands setText a String built from the username.
            setText(mTvMineUsername, "" + getMainActivity().userVo.getUsername()); //用户名
            String userLevel = getMainActivity().userVo.getUserLevel();
            String sendLevel = getMainActivity().userVo.getSendLevel();
            String extends5 = getMainActivity().userVo.getExtends5();
            String extends7 = getMainActivity().userVo.getExtends7();
            if(TextUtils.isEmpty(userLevel)){
                mTvMineUsernameUserlevel.setVisibility(View.GONE);
            }else {
                mTvMineUsernameUserlevel.setVisibility(View.VISIBLE);
                mTvMineUsernameUserlevel.setText(userLevel);
            }
            if(TextUtils.isEmpty(sendLevel)){
                mTvMineUsernameWorktype.setVisibility(View.GONE);
            }else {
                mTvMineUsernameWorktype.setVisibility(View.VISIBLE);
                mTvMineUsernameWorktype.setText(sendLevel);
            }
            // Values come from userVo itself, so the listeners see no change and only post their
            // announcements.
            mSwitchMineBuildingmanager.setChecked("true".equals(extends5));
            mSwitchMineHorseman.setChecked("true".equals(extends7));
        } else {
            mIvMineHeadPortrait.setImageResource(R.drawable.icon_default_avater_with_white);
            setText(mTvMineUsername, "请登录");
            mLlMineReleaseHorseman.setVisibility(View.GONE);
            mLlMineReleaseBuildingManager.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the header on LoginEvent with the same steps as updateUserInfo(UserInfoUpdateEvent).
     * The same code also appears in initView, and editing one copy leaves the others as they were.
     */
    @Subscribe
    public void updateLoginStatus(LoginEvent loginEvent) {
        if (getMainActivity().checkIsLogin()) {
            String userTypes = getMainActivity().userVo.getUserTypes();
            if (!TextUtils.isEmpty(userTypes)) {
                if (userTypes.equals("1") || userTypes.equals("21")) {
                    mLlMineReleaseHorseman.setVisibility(View.GONE);
                    mLlMineReleaseBuildingManager.setVisibility(View.GONE);
                } else {
                    mLlMineReleaseHorseman.setVisibility(View.VISIBLE);
                    mLlMineReleaseBuildingManager.setVisibility(View.VISIBLE);
                }
            }
            ImageLoader.loadCircle(getMainActivity().userVo.getHeadportraitimg(), mIvMineHeadPortrait, R.drawable.icon_default_avater_with_white);
            setText(mTvMineUsername, "" + getMainActivity().userVo.getUsername());
            String userLevel = getMainActivity().userVo.getUserLevel();
            String sendLevel = getMainActivity().userVo.getSendLevel();
            String extends5 = getMainActivity().userVo.getExtends5();
            String extends7 = getMainActivity().userVo.getExtends7();
            if(TextUtils.isEmpty(userLevel)){
                mTvMineUsernameUserlevel.setVisibility(View.GONE);
            }else {
                mTvMineUsernameUserlevel.setVisibility(View.VISIBLE);
                mTvMineUsernameUserlevel.setText(userLevel);
            }
            if(TextUtils.isEmpty(sendLevel)){
                mTvMineUsernameWorktype.setVisibility(View.GONE);
            }else {
                mTvMineUsernameWorktype.setVisibility(View.VISIBLE);
                mTvMineUsernameWorktype.setText(sendLevel);
            }
            mSwitchMineBuildingmanager.setChecked("true".equals(extends5));
            mSwitchMineHorseman.setChecked("true".equals(extends7));
        } else {
            mIvMineHeadPortrait.setImageResource(R.drawable.icon_default_avater_with_white);
            setText(mTvMineUsername, "请登录");
            mLlMineReleaseHorseman.setVisibility(View.GONE);
            mLlMineReleaseBuildingManager.setVisibility(View.GONE);
        }
    }

    /**
     * Set true for 1800 ms after the rider switch is turned on, and read by the manager listener
     * to delay its message. Both the listener and the View.postDelayed runnable run on the main
     * thread.
     */
    boolean horsemanWorkSpeaking =false;

    @Override
    public void onClick(View v) {
        // Settings opens for anyone. Every other target checks login first and otherwise starts
        // LoginActivity with the argument 1.
        switch (v.getId()) {
            case R.id.iv_mine_settings:
                MineSettingActivity.start(getContext());
                break;
            case R.id.ll_mine_release_delivery:
                if (getMainActivity().checkIsLogin()) {
                    MinePublishActivity.start(getContext());
                } else {
                    LoginActivity.start(getMainActivity(), 1);
                }
                break;
            case R.id.ll_mine_share:
                if (getMainActivity().checkIsLogin()) {
                    MineShareActivity.start(getContext());
                } else {
                    LoginActivity.start(getMainActivity(), 1);
                }
                break;
            case R.id.ll_mine_favorite_store:
                if (getMainActivity().checkIsLogin()) {
                    CollectionStoreActivity.start(getContext());
                } else {
                    LoginActivity.start(getMainActivity(), 1);
                }
                break;
            case R.id.ll_mine_my_purse:
                if (getMainActivity().checkIsLogin()) {
                    MineWalletActivity.start(getContext());
                } else {
                    LoginActivity.start(getMainActivity(), 1);
                }
                break;
            case R.id.ll_mine_my_join_us:
                if (getMainActivity().checkIsLogin()) {
                    // Joining needs school id and name plus building id and name. If any is empty,
                    // the user goes to the profile editor with a prompt instead.
                    if (TextUtils.isEmpty(getMainActivity().userVo.getSchool())||
                            TextUtils.isEmpty(getMainActivity().userVo.getSchoolName())||
                            TextUtils.isEmpty(getMainActivity().userVo.getStudyHotel())||
                            TextUtils.isEmpty(getMainActivity().userVo.getStudyHotelName())
                            ) {
                        MineInfoActivity.start(getMainActivity());
                        Toaster.show("请先完善学校和楼栋信息");
                    }else {
                        JoinUsActivity.start(getContext());
                    }
                } else {
                    LoginActivity.start(getMainActivity(), 1);
                }
                break;
            // Username and avatar fall through to the same handling.
            case R.id.tv_mine_username:
            case R.id.iv_mine_head_portrait:
                if (getMainActivity().checkIsLogin()) {
                    userClick();
                } else {
                    LoginActivity.start(getMainActivity(), 1);
                }
                break;
            case R.id.iv_mine_message:
                if(getMainActivity().checkIsLogin()){
                    MessageCategoryActivity.start(v.getContext());
                }else {
                    LoginActivity.start(getMainActivity(), 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the profile editor for a logged-in user, else the login screen with argument 1.
     */
    private void userClick() {
        if (getMainActivity().checkIsLogin()) {
            MineInfoActivity.start(getContext());
        } else {
            LoginActivity.start(getContext(), 1);
        }
    }

    /**
     * Casts the host activity, whose userVo, checkIsLogin and loading dialog most methods here
     * rely on. A host other than HomeActivity throws ClassCastException. While the fragment is
     * detached, getActivity returns null, and calls made through the result throw
     * NullPointerException.
     */
    public HomeActivity getMainActivity() {
        return (HomeActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so events stop reaching a view that no
        // longer exists.
        EventBus.getDefault().unregister(this);
    }

     /**
      * Sends the profile fields with the current extends5 and extends7 flags to editUserInfo on
      * the io scheduler and handles the reply on the main thread. Called only by the switch
      * listeners, after they change a flag. Unlike the public updateUserInfo(UserInfoUpdateEvent)
      * overload, which only redraws, this one talks to the server.
      */
     private void updateUserInfo(){
            getMainActivity().showLoading("修改信息中...");
        ApiProvider.getUserApi()
                .editUserInfo(getMainActivity().userVo.getHeadportraitimg(),getMainActivity().userVo.getUsername(),
                        getMainActivity().userVo.getSchool(),getMainActivity().userVo.getProfessional(),getMainActivity().userVo.getStudyHotel(),
                        getMainActivity().userVo.getStudyHotelRoomNum(),getMainActivity().userVo.getStudyHotelRoomNumId(),
                        getMainActivity().userVo.getExtends5(),getMainActivity().userVo.getExtends7())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserVo>(getMainActivity()){
                    @Override
                    public void onNext(UserVo userVo) {
                        // From the reply, only userLevel and sendLevel are copied into the shared
                        // userVo; all other local fields are kept.
                        String userLevel = userVo.getUserLevel();
                        String sendLevel = userVo.getSendLevel();
                        getMainActivity().userVo.setUserLevel(userLevel);
                        getMainActivity().userVo.setSendLevel(sendLevel);
                        // Persists the merged userVo as JSON under the key "userVo", then redraws
                        // through the event handler, which ignores its null argument.
                        PreferenceUtils.putString("userVo", new Gson().toJson(getMainActivity().userVo));
                        updateUserInfo(null);
                    }
                });
    }
}
