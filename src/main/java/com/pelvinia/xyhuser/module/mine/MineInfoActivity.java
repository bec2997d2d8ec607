/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone, school, major, building
 * and room. On create it fetches the user from the server, stores it as JSON under the preference
 * key "userVo" and fills the rows from it. Each row opens a picker, a child screen or the
 * inherited photo flow, and the chosen values are written into the inherited userVo and usually
 * pushed with updateUserInfo. The school, floor and room pickers read and fill the static lists in
 * AppConfig, and changing school or floor resets the room to the "0" id and name.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.PhotoBaseActivity;
import com.pelvinia.xyhuser.dialog.BottomSheetListDialog;
import com.pelvinia.xyhuser.dialog.BottomSheetListDialog2;
import com.pelvinia.xyhuser.entity.FloorVo;
import com.pelvinia.xyhuser.entity.RoomVo;
import com.pelvinia.xyhuser.entity.SchoolProVo;
import com.pelvinia.xyhuser.entity.SchoolVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.UserInfoUpdateEvent;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.Logger;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.UploadUtils;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * userVo, checkIsLogin, showLoading, setText, getThis, TAG and the photo callbacks are not
 * declared here and come from the base classes.
 */
public class MineInfoActivity extends PhotoBaseActivity {


    private RelativeLayout rlMineInfoHead;
    private ImageView ivMineInfoHead;
    private ImageView iv_no_click;
    private RelativeLayout rlMineInfoNick;
    private TextView tvMineInfoNickname;
    private RelativeLayout rlMineInfoPhone;
    private TextView tvMineInfoPhone;
    private RelativeLayout rlMineInfoSchool;
    private TextView tvMineInfoSchool;
    private RelativeLayout rlMineInfoMajor;
    private TextView tvMineInfoMajor;
    private RelativeLayout rlMineInfoFloor;
    private TextView tvMineInfoFloor;
    private RelativeLayout rlMineInfoDormitory;
    private TextView tvMineInfoDormitory;
    /**
     * Set only when a different school is picked in showSchoolList.
     */
    private SchoolVo currentSchool;
    /**
     * Request codes passed to the child screens and matched in onActivityResult.
     */
    private static final int requestCodeNickName = 100;
    private static final int requestCodePhone = 101;
    private static final int requestCodePro = 102;
    /**
     * Set by a floor pick, by the first floor of a newly picked school, or rebuilt from stored id
     * and name in initData.
     */
    private FloorVo currentFloorVo;
    /**
     * Cleared to null whenever the school or floor changes, because a room belongs to one
     * building.
     */
    private RoomVo currentRoomVo;

    public static void start(Context context) {
        Intent intent = new Intent(context, MineInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);

        // Inherited flags that the base photo flow reads; they are set before any row listener
        // exists.
        isCaiJian =true;
        isYaSuo =true;

        // Views must be found before listeners are attached, and both before requestData fills the
        // rows.
        initView();
        initListener();
        requestData();
    }


    private void requestData() {
        // Runs before userVo.getUserid() is read for the request.
        checkIsLogin();
        showLoading("初始化...");
        ApiProvider.getUserApi().findUserByIdUsingPOST( userVo.getUserid() )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new BaseObserver<UserVo>( MineInfoActivity.this ) {
                    @Override
                    public void onNext(UserVo vo) {
                        // Copies the local token onto the fetched user before that user replaces
                        // the stored JSON.
                        vo.setToken( userVo.getToken() );
                        PreferenceUtils.putString( "userVo" , new Gson().toJson( vo ) );
                        // Runs again after the stored JSON is replaced and before initData reads
                        // userVo.
                        checkIsLogin();
                        initData();
                    }
                } );

    }


    /**
     * Loads the building list for the user's current school into AppConfig.floorVos, then opens
     * the picker over that list.
     */
    private void showFloorList() {

        // No school id means there is nothing to request floors for.
        if (userVo.getSchool() == null || "".equals( userVo.getSchool() )) {
            Toaster.show( "请先选择学校" );
            return;
        }
        showLoading();

        ApiProvider.getConfigApi().schoolFloorListUsingPOST( userVo.getSchool() )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new BaseObserver<List<FloorVo>>( this ) {
                    @Override
                    public void onNext(List<FloorVo> floorVos) {
                        // The cache is replaced on every call, so the dialog always shows this
                        // school's buildings.
                        AppConfig.floorVos = floorVos;
                        showFloorDialog();
                    }
                } );

    }


    /**
     * Loads rooms for the chosen building; it needs a school and a building id (studyHotel) first,
     * checked in that order.
     */
    private void showRoom() {

        if (userVo.getSchool() == null || "".equals( userVo.getSchool() )) {
            Toaster.show( "请先选择学校" );
            return;
        }


        if (TextUtils.isEmpty( userVo.getStudyHotel() )) {
            Toaster.show( "请先选择楼号" );
            return;
        }

        showLoading();
        ApiProvider.getConfigApi().schoolRoomList( userVo.getStudyHotel() )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new BaseObserver<List<RoomVo>>( this ) {
                    @Override
                    public void onNext(List<RoomVo> roomVos) {
                        // Stored even when empty, so the cache never holds rooms of a previously
                        // picked building.
                        AppConfig.roomVos = roomVos;

                        if (roomVos.isEmpty()) {
                            Toaster.show( "该楼栋无寝室号" );
                        } else {
                            showRoomDialog();
                        }
                    }
                } );

    }

    /**
     * Items are added in list order, so the clicked position indexes AppConfig.roomVos directly.
     */
    private void showRoomDialog() {
        BottomSheetListDialog2 dialog = new BottomSheetListDialog2( this );
        for (RoomVo vo : AppConfig.roomVos) {
            dialog.addItem( vo.getName() );

        }
        dialog.setOnItemClickListener( new BottomSheetListDialog2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                // Picking a room sets a real room id, which lets updateUserInfo also send the
                // address update.
                currentRoomVo = AppConfig.roomVos.get( position );
                setText( tvMineInfoDormitory, currentRoomVo.getName() );
                userVo.setStudyHotelRoomNum( currentRoomVo.getName() );
                userVo.setStudyHotelRoomNumId( currentRoomVo.getId() );
                updateUserInfo();
            }
        } );
        dialog.show();
    }



    /**
     * Each item captures its own index in finalI, since the lambda cannot use the changing loop
     * variable i.
     */
    private void showFloorDialog() {
        BottomSheetListDialog dialog = new BottomSheetListDialog( this );
        for (int i = 0; i < AppConfig.floorVos.size(); i++) {
            int finalI = i;
            dialog.addItem( AppConfig.floorVos.get( i ).getName(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentFloorVo = AppConfig.floorVos.get( finalI );
                    setText( tvMineInfoFloor, currentFloorVo.getName() );
                    userVo.setStudyHotel( currentFloorVo.getId() );
                    userVo.setStudyHotelName( currentFloorVo.getName() );

                    // The room is reset to "0" id and name; updateUserInfo treats a "0" room id as
                    // no room and skips the address update.
                    currentRoomVo = null;
                    userVo.setStudyHotelRoomNum( "0" );
                    userVo.setStudyHotelRoomNumId( "0" );
                    setText( tvMineInfoDormitory, null );

                    updateUserInfo();

                }
            } );
        }
        dialog.show();
    }


    /**
     * Lists AppConfig.schoolVoList; picking a different school resets building and room, loads the
     * new school's floors, takes the first as the building and saves the profile in one chained
     * request.
     */
    private void showSchoolList() {
        BottomSheetListDialog dialog = new BottomSheetListDialog( this );
        for (int i = 0; i < AppConfig.schoolVoList.size(); i++) {

            final int finalI = i;
            dialog.addItem( AppConfig.schoolVoList.get( i ).getName(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-picking the user's current school returns without change; the check only
                    // applies when the user already has a school id.
                    if (AppConfig.schoolVoList.get( finalI ) != null && !TextUtils.isEmpty( userVo.getSchool() )) {
                        if (AppConfig.schoolVoList.get( finalI ).getId().equals( userVo.getSchool() )) {
                            Logger.e( TAG, "本来就是这个学校" );
                            return;
                        }
                    }
                    currentSchool = AppConfig.schoolVoList.get( finalI );
                    setText( tvMineInfoSchool, currentSchool.getName() );
                    userVo.setSchool( currentSchool.getId() );
                    userVo.setSchoolName( currentSchool.getName() );
                    // Building cleared and room reset, then saved locally before any network call,
                    // so the stored copy holds the reset even if the requests fail.
                    userVo.setStudyHotel( "" );
                    userVo.setStudyHotelName( "" );
                    currentRoomVo = null;
                    userVo.setStudyHotelRoomNum( "0" );
                    userVo.setStudyHotelRoomNumId( "0" );
                    setText( tvMineInfoDormitory, null );
                    PreferenceUtils.putString( "userVo", new Gson().toJson( userVo ) );

                    showLoading( "加载中" );
                    // flatMap chains the two requests: the floor list arrives first, then
                    // editUserInfo is sent with the updated fields.
                    ApiProvider.getConfigApi().schoolFloorListUsingPOST( currentSchool.getId() )
                            .flatMap( new Function<List<FloorVo>, ObservableSource<UserVo>>() {
                                @Override
                                public ObservableSource<UserVo> apply(List<FloorVo> floorVos) throws Exception {
                                    //数据填充
                                    AppConfig.floorVos = floorVos;
                                    // With floors [A, B] the user gets A as building id and name;
                                    // with a null or empty list the building id stays the empty
                                    // string set above.
                                    if (floorVos != null && floorVos.size() != 0) {
                                        userVo.setStudyHotel( floorVos.get( 0 ).getId() );
                                        userVo.setStudyHotelName( floorVos.get( 0 ).getName() );
                                        currentFloorVo = floorVos.get( 0 );
                                        //ui处理
                                        runOnUiThread( new Runnable() {
                                            @Override
                                            public void run() {
                                                tvMineInfoFloor.setText( userVo.getStudyHotelName() );
                                            }
                                        } );
                                    }
                                    // Sent directly rather than through updateUserInfo, so no
                                    // address update is made on a school change; the room id is
                                    // "0" here anyway.
                                    return ApiProvider.getUserApi().editUserInfo( userVo.getHeadportraitimg(), userVo.getUsername(),
                                            userVo.getSchool(), userVo.getProfessional(), userVo.getStudyHotel(),
                                            userVo.getStudyHotelRoomNum(), userVo.getStudyHotelRoomNumId(),
                                            userVo.getExtends5(), userVo.getExtends7() );
                                }
                            } )
                            .subscribeOn( Schedulers.io() )
                            .observeOn( AndroidSchedulers.mainThread() )
                            .subscribe( new BaseObserver<UserVo>( getThis() ) {
                                @Override
                                public void onNext(UserVo vo) {
                                    // Avatar, nickname and phone come from the response; school
                                    // and floor rows were already set above.
                                    ImageLoader.loadCircle( vo.getHeadportraitimg(), ivMineInfoHead, R.drawable.icon_default_avater_with_white );
                                    setText( tvMineInfoNickname, vo.getUsername() );
                                    setText( tvMineInfoPhone, vo.getMobile() );
                                    PreferenceUtils.putString( "userVo", new Gson().toJson( userVo ) );
                                    EventBus.getDefault().post( new UserInfoUpdateEvent() );
                                }
                            } );

                }
            } );
        }
        dialog.show();

    }

    /**
     * Fills every row from userVo, only when checkIsLogin returns true.
     */
    private void initData() {
        if (checkIsLogin()) {
            ImageLoader.loadCircle( userVo.getHeadportraitimg(), ivMineInfoHead, R.drawable.icon_default_avater_with_white );
            setText( tvMineInfoNickname, userVo.getUsername() );
            setText( tvMineInfoPhone, userVo.getMobile() );
            setText( tvMineInfoSchool, userVo.getSchoolName() );
            setText( tvMineInfoMajor, userVo.getProfessional() );
            setText( tvMineInfoFloor, userVo.getStudyHotelName() );
            setText( tvMineInfoDormitory, userVo.getStudyHotelRoomNum() );

            // A non-empty building name rebuilds currentFloorVo from the stored id and name so the
            // page starts with a known building.
            if (userVo.getStudyHotelName() == null || "".equals( userVo.getStudyHotelName() )) {
                tvMineInfoFloor.setText( "" );
            } else {
                currentFloorVo = new FloorVo();
                currentFloorVo.setId( userVo.getStudyHotel() );
                currentFloorVo.setName( userVo.getStudyHotelName() );
                tvMineInfoFloor.setText( userVo.getStudyHotelName() );

            }

        }
    }


    /**
     * Rows get the shared click listener; the school row alone depends on the user type.
     */
    private void initListener() {
        rlMineInfoHead.setOnClickListener( onClickListener );
        rlMineInfoNick.setOnClickListener( onClickListener );
        rlMineInfoPhone.setOnClickListener( onClickListener );
        checkIsLogin();
        // When userVo exists and its type is not "21", the school row gets no listener and
        // iv_no_click is hidden; a null userVo or type "21" keeps the row clickable and the icon
        // shown.
        if (userVo != null && !"21".equals(userVo.getUserTypes())) {
            rlMineInfoSchool.setOnClickListener( null );
            iv_no_click.setVisibility( View.INVISIBLE );

        } else {
            rlMineInfoSchool.setOnClickListener( onClickListener );
            iv_no_click.setVisibility( View.VISIBLE );
        }
        rlMineInfoMajor.setOnClickListener( onClickListener );

        rlMineInfoFloor.setOnClickListener( onClickListener );
        rlMineInfoDormitory.setOnClickListener( onClickListener );
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches by row id; each case opens a dialog, a child screen or a network lookup.
            switch (view.getId()) {
                case R.id.rl_mine_info_head:
                    showPhotoChoiceDialog();
                    break;
                case R.id.rl_mine_info_nick:
                    MineInfoEditActivity.start( getThis(), requestCodeNickName, "修改昵称",0 );

                    break;
                case R.id.rl_mine_info_phone:
                    MineBindPhoneActivity.startActivityForResult( getThis(), requestCodePhone );

                    break;
                case R.id.rl_mine_info_school:

                    // The school list is fetched only when the static cache is null or empty, and
                    // is then kept for later clicks.
                    if (AppConfig.schoolVoList == null || AppConfig.schoolVoList.size() == 0) {
                        showLoading();

                        ApiProvider.getConfigApi().schoolListUsingPOST( null, null, null )
                                .subscribeOn( Schedulers.io() )
                                .observeOn( AndroidSchedulers.mainThread() )
                                .subscribe( new BaseObserver<List<SchoolVo>>( getThis() ) {
                                    @Override
                                    public void onNext(List<SchoolVo> schoolVoList) {

                                        AppConfig.schoolVoList = schoolVoList;
                                        showSchoolList();

                                    }
                                } );
                    } else {
                        showSchoolList();
                    }

                    break;
                case R.id.rl_mine_info_major:

                    MineInfoProActivity.start( MineInfoActivity.this , requestCodePro);

                    break;
                case R.id.rl_mine_info_floor:
                    showFloorList();

                    break;
                case R.id.rl_mine_info_dormitory:
                    showRoom();

                    break;


            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Results are matched by request code and applied only on RESULT_OK.
        switch (requestCode) {
            case requestCodeNickName:
                if (resultCode == RESULT_OK) {
                    // Nickname and phone screens both return their value under the extra "name".
                    onNickNameEdit( data.getStringExtra( "name" ) );
                }
                break;
            case requestCodePhone:
                if (resultCode == RESULT_OK) {
                    onPhoneEdit( data.getStringExtra( "name" ) );
                }
                break;
            case requestCodePro:
                if (resultCode == RESULT_OK) {
                    // The major screen returns a JSON ProfessionTypeDateBean under "data".
                    onProEdit( data.getStringExtra( "data" ) );
                }
                break;

        }
    }

    /**
     * Parses the returned major, shows it, saves the local copy, then sends it with
     * updateUserInfo.
     */
    private void onProEdit(String data) {
        SchoolProVo.ProfessionTypeDateBean bean = new Gson().fromJson( data, SchoolProVo.ProfessionTypeDateBean.class );
        userVo.setProfessional( bean.getName() );
        setText( tvMineInfoMajor, bean.getName() );
        PreferenceUtils.putString( "userVo", new Gson().toJson( userVo ) );

        updateUserInfo();
    }

    /**
     * Only the displayed phone and the stored JSON change; nothing is sent to the server from
     * here.
     */
    private void onPhoneEdit(String mobile) {
        userVo.setMobile( mobile );
        setText( tvMineInfoPhone, userVo.getMobile() );
        PreferenceUtils.putString( "userVo", new Gson().toJson( userVo ) );
    }

    /**
     * The nickname row is not set here; updateUserInfo's onNext sets it from the server response.
     */
    private void onNickNameEdit(String username) {
        userVo.setUsername( username );
        updateUserInfo();

    }


    @Override
    public void onPictureCropFinish(List<LocalMedia> selectList) {
        super.onPictureCropFinish( selectList );
        // Only the first item's compressed path is uploaded.
        File file = new File( selectList.get( 0 ).getCompressPath() );
        uploadFile( file );
    }

    private void uploadFile(File file) {
        showLoading( "上传中..." );
        UploadUtils.uploadImage( file )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new BaseObserver<String>( MineInfoActivity.this ) {
                    @Override
                    public void onNext(String headportraitimg) {


                        Toaster.show( "上传成功" );

                        // Runs before userVo receives the new image address.
                        checkIsLogin();
                        userVo.setHeadportraitimg( headportraitimg );

                        updateUserInfo();
                    }
                } );
    }


    /**
     * Sends all editable profile fields in one editUserInfo call, and separately sends an address
     * update when a real room is set.
     */
    private void updateUserInfo() {
        showLoading( "修改信息中..." );
        ApiProvider.getUserApi().editUserInfo( userVo.getHeadportraitimg(), userVo.getUsername(),
                userVo.getSchool(), userVo.getProfessional(), userVo.getStudyHotel(),
                userVo.getStudyHotelRoomNum(), userVo.getStudyHotelRoomNumId(),
                userVo.getExtends5(), userVo.getExtends7() )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new BaseObserver<UserVo>( this ) {
                    @Override
                    public void onNext(UserVo vo) {
                        ImageLoader.loadCircle( vo.getHeadportraitimg(), ivMineInfoHead, R.drawable.icon_default_avater_with_white );
                        setText( tvMineInfoNickname, vo.getUsername() );
                        setText( tvMineInfoPhone, vo.getMobile() );
                        // The local userVo, not the response vo, is what gets saved under
                        // "userVo".
                        PreferenceUtils.putString( "userVo", new Gson().toJson( userVo ) );
                        EventBus.getDefault().post( new UserInfoUpdateEvent() );
                    }
                } );

        // All three ids must be non-null and the room id not "0"; after a floor or school change
        // the room id is "0", so only a room pick triggers this.
        if (userVo.getSchool() != null && userVo.getStudyHotel() != null && userVo.getStudyHotelRoomNumId() != null) {
            if (!"0".equals( userVo.getStudyHotelRoomNumId() )) {
                ApiProvider.getUserRelatedApi().adressUpdateUsingPOST( null, userVo.getUsername(), userVo.getMobile(),
                        "", "", "", userVo.getSchoolName(), userVo.getSchool(), userVo.getStudyHotelName(),
                        userVo.getStudyHotel(), userVo.getStudyHotelRoomNum(), userVo.getStudyHotelRoomNum(), "0",
                        userVo.getStudyHotelRoomNumId(), "1" )
                        .subscribeOn( Schedulers.io() )
                        .subscribe( new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.e( TAG, "adressUpdate failed: " + throwable );
                            }
                        } );
            }
        }



    }


    /**
     * Binds every row and text view from activity_mine_info, then sets the back icon and title.
     */
    private void initView() {
        rlMineInfoHead = (RelativeLayout) findViewById( R.id.rl_mine_info_head );
        ivMineInfoHead = (ImageView) findViewById( R.id.iv_mine_info_head );
        iv_no_click = (ImageView) findViewById( R.id.iv_no_click );
        rlMineInfoNick = (RelativeLayout) findViewById( R.id.rl_mine_info_nick );
        tvMineInfoNickname = (TextView) findViewById( R.id.tv_mine_info_nickname );
        rlMineInfoPhone = (RelativeLayout) findViewById( R.id.rl_mine_info_phone );
        tvMineInfoPhone = (TextView) findViewById( R.id.tv_mine_info_phone );
        rlMineInfoSchool = (RelativeLayout) findViewById( R.id.rl_mine_info_school );
        tvMineInfoSchool = (TextView) findViewById( R.id.tv_mine_info_school );
        rlMineInfoMajor = (RelativeLayout) findViewById( R.id.rl_mine_info_major );
        tvMineInfoMajor = (TextView) findViewById( R.id.tv_mine_info_major );
        rlMineInfoFloor = (RelativeLayout) findViewById( R.id.rl_mine_info_floor );
        tvMineInfoFloor = (TextView) findViewById( R.id.tv_mine_info_floor );
        rlMineInfoDormitory = (RelativeLayout) findViewById( R.id.rl_mine_info_dormitory );
        tvMineInfoDormitory = (TextView) findViewById( R.id.tv_mine_info_dormitory );
        setLeftControlIcon( R.drawable.ic_back_ios );
        setTitle( "个人信息" );
    }
}
