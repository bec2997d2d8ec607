/*
 * Lets the user create or edit a shipping address: they type a name and phone, pick school,
 * building and room from bottom-sheet lists, and then the address is saved through the user API.
 * The launch mode lives in static fields set by the two start overloads, or restored from the
 * intent extra, and initData pre-fills the form and the current selections in edit mode. School,
 * floor and room lists are kept in shared AppConfig fields and fetched on demand; onDestroy clears
 * the school and floor lists. Selections cascade: picking a school preselects its first floor and
 * clears the room, and picking a floor clears the room. commit validates the fields in order, then
 * posts an EditAddressEvent and finishes on success.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.dialog.BottomSheetListDialog;
import com.pelvinia.xyhuser.dialog.BottomSheetListDialog2;
import com.pelvinia.xyhuser.entity.FloorVo;
import com.pelvinia.xyhuser.entity.RoomVo;
import com.pelvinia.xyhuser.entity.SchoolVo;
import com.pelvinia.xyhuser.event.EditAddressEvent;
import com.pelvinia.xyhuser.module.mine.multitype.ShippingAddress;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加收货地址
 */
public class AddressEditActivity extends ToolbarActivity {
    private EditText etAddressEditName;
    private EditText etAddressEditPhone;
    private LinearLayout llAddressAddSchool;
    private LinearLayout llAddressAddFloor;
    private TextView etAddressAddDetailsDetails;
    private Switch switchAddressAddIsDefault;
    private Button btnAddressAddCommit;

    /**
     * Null until a school is chosen or rebuilt by initData. initAllFloor, initAllRoom and commit
     * all refuse to continue while it is null.
     */
    private SchoolVo currentSchool = null;
    private FloorVo currentFloorVo = null;
    /**
     * Stays null in edit mode when the saved address has no room id, so commit then asks for a
     * room before saving.
     */
    private RoomVo currentRoomVo;
    /**
     * Mirrors the switch state. commit sends it as "1" when true and "0" when false.
     */
    private boolean isDefaault = false;
    private TextView tvAddressAddSchool;
    private TextView tvAddressAddFlooor;
    private LinearLayout mLlAddressAddRoom;


    /**
     * Opens a blank form: id becomes empty and isEdit false. shippingAddress keeps whatever the
     * last edit launch stored, and initAllSchool reads it to choose which school's floors to
     * preload.
     */
    public static void start(Context context) {
        id = "";
        isEdit = false;
        Intent intent = new Intent(context, AddressEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Static, so these values are shared by every instance of this screen. Each start overload
     * sets them before startActivity so that onCreate and initData can read them.
     */
    private static String id = "";
    private static boolean isEdit;
    private static ShippingAddress shippingAddress;


    /**
     * Edit launch. It stores the address in the statics and also as a parcelable extra, so a
     * recreated screen can rebuild edit mode from the intent.
     */
    public static void start(Context context, ShippingAddress shippingAddress1) {
        id = shippingAddress1.getId();
        shippingAddress = shippingAddress1;
        isEdit = true;
        Intent intent = new Intent(context, AddressEditActivity.class);
        intent.putExtra("shippingAddress", shippingAddress1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edit mode is restored from the launch intent when the system recreates the screen.
        if (getIntent().hasExtra("shippingAddress")) {
            shippingAddress = getIntent().getParcelableExtra("shippingAddress");
            id = shippingAddress.getId();
            isEdit = true;
        }
        setContentView(R.layout.activity_add_address);
        initView();
        initListener();
        initData();
    }

    /**
     * In edit mode, rebuilds the selections from the saved address so the user can save without
     * re-picking. The school comes from remarks (name) and remarks1 (id), the floor from
     * remarksFloorNum and remarksFloorNumId, and the room only when remarksRoomNumId is non-null.
     * For example, an address with defaults "1" turns the switch on and sets isDefaault to true;
     * any other value turns both off.
     */
    private void initData() {
        if (isEdit) {
            setText(etAddressEditName, shippingAddress.getConsigneeName());
            setText(etAddressEditPhone, shippingAddress.getMobile());
            setText(tvAddressAddSchool, shippingAddress.getRemarks());
            setText(tvAddressAddFlooor, shippingAddress.getRemarksFloorNum());
            setText(etAddressAddDetailsDetails, shippingAddress.getRemarksRoomNum());
            if (shippingAddress.getDefaults().equals("1")) {
                switchAddressAddIsDefault.setChecked(true);
                isDefaault = true;
            } else {
                switchAddressAddIsDefault.setChecked(false);
                isDefaault = false;
            }
            currentSchool = new SchoolVo();
            currentSchool.setName(shippingAddress.getRemarks());
            currentSchool.setId(shippingAddress.getRemarks1());

            currentFloorVo = new FloorVo();
            currentFloorVo.setName(shippingAddress.getRemarksFloorNum());
            currentFloorVo.setId(shippingAddress.getRemarksFloorNumId());
            String remarksRoomNumId = shippingAddress.getRemarksRoomNumId();
            if (remarksRoomNumId != null) {
                currentRoomVo = new RoomVo();
                currentRoomVo.setId(remarksRoomNumId);
                currentRoomVo.setName(shippingAddress.getRemarksRoomNum());
            }
        }

    }

    /**
     * With no cached schools, fetches the school list and then chains a floor-list request before
     * showing the dialog. The floor request uses "0" when no schools come back, shippingAddress's
     * school id when it is set, and otherwise the first school's id. Both results are cached in
     * AppConfig. When schools are already cached, the dialog opens without any network call.
     */
    private void initAllSchool() {
        if (AppConfig.schoolVoList == null || AppConfig.schoolVoList.size() == 0) {
            showLoading("初始化...");
            ApiProvider.getConfigApi().schoolListUsingPOST(null, null, null)
                    .flatMap(new Function<List<SchoolVo>, ObservableSource<List<FloorVo>>>() {
                        @Override
                        public ObservableSource<List<FloorVo>> apply(List<SchoolVo> schoolVoList) throws Exception {
                            AppConfig.schoolVoList = schoolVoList;
                            if (schoolVoList == null || schoolVoList.size() == 0) {
                                return ApiProvider.getConfigApi().schoolFloorListUsingPOST("0");
                            } else {
                                if (shippingAddress != null) {
                                    return ApiProvider.getConfigApi().schoolFloorListUsingPOST(shippingAddress.getRemarks1());
                                }
                                return ApiProvider.getConfigApi().schoolFloorListUsingPOST(schoolVoList.get(0).getId());
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<FloorVo>>(this) {
                        @Override
                        public void onNext(List<FloorVo> value) {
                            AppConfig.floorVos = value;
                            showSchoolList();
                        }
                    });
        } else {
            showSchoolList();
        }
    }

    /**
     * Clearing the shared school and floor caches makes the next instance of this screen fetch
     * them again instead of reusing lists from this session.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.floorVos = null;
        AppConfig.schoolVoList = null;
    }

    private void initListener() {
        btnAddressAddCommit.setOnClickListener(onClickListener);
        llAddressAddFloor.setOnClickListener(onClickListener);
        mLlAddressAddRoom.setOnClickListener(onClickListener);
        llAddressAddSchool.setOnClickListener(onClickListener);
        // isDefaault is updated on every toggle, so commit reads the switch's latest state without
        // querying the view.
        switchAddressAddIsDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefaault = isChecked;
            }
        });
    }

    /**
     * Needs both a school and a floor, because rooms are requested by the current floor's id.
     * Rooms are fetched on every click, with no cache check.
     */
    private void initAllRoom() {
        if (currentSchool == null) {
            Toaster.show("请先选择学校");
            return;
        }
        if (currentFloorVo == null) {
            Toaster.show("请先选择楼号");
            return;
        }
        showLoading();
        ApiProvider.getConfigApi().schoolRoomList(currentFloorVo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RoomVo>>(this) {
                    @Override
                    public void onNext(List<RoomVo> value) {
                        // The cache is replaced even when the list is empty; the empty case only
                        // shows a toast and opens no dialog.
                        AppConfig.roomVos = value;
                        if (value.isEmpty()) {
                            Toaster.show("该楼栋无寝室号");
                            return;
                        }
                        showRoomList();

                    }
                });
    }

    /**
     * Dialog positions match the indices of AppConfig.roomVos because items are added in list
     * order.
     */
    private void showRoomList() {
        BottomSheetListDialog2 dialog = new BottomSheetListDialog2(this);
        for (RoomVo roomVo : AppConfig.roomVos) {
            dialog.addItem(roomVo.getName());
        }
        dialog.setOnItemClickListener(new BottomSheetListDialog2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                // Choosing a room also copies the current floor's id and name into userVo's
                // study-hotel fields, not just the address form.
                currentRoomVo = AppConfig.roomVos.get(position);
                setText(etAddressAddDetailsDetails, currentRoomVo.getName());
                userVo.setStudyHotel(currentFloorVo.getId());
                userVo.setStudyHotelName(currentFloorVo.getName());

            }
        });
        dialog.show();
    }

    /**
     * Requires a school first. When the floor cache is empty, it reruns the same school-then-floor
     * chain as initAllSchool and caches both lists. Otherwise it shows the cached floors, which
     * showSchoolList replaced with the chosen school's floors.
     */
    private void initAllFloor() {
        if (currentSchool == null) {
            Toaster.show("请先选择学校");
            return;
        }
        if (AppConfig.floorVos == null || AppConfig.floorVos.size() == 0) {
            showLoading("初始化...");
            ApiProvider.getConfigApi().schoolListUsingPOST(null, null, null)
                    .flatMap(new Function<List<SchoolVo>, ObservableSource<List<FloorVo>>>() {
                        @Override
                        public ObservableSource<List<FloorVo>> apply(List<SchoolVo> schoolVoList) throws Exception {
                            AppConfig.schoolVoList = schoolVoList;
                            if (schoolVoList == null || schoolVoList.size() == 0) {
                                return ApiProvider.getConfigApi().schoolFloorListUsingPOST("0");
                            } else {
                                if (shippingAddress != null) {
                                    return ApiProvider.getConfigApi().schoolFloorListUsingPOST(shippingAddress.getRemarks1());
                                }
                                return ApiProvider.getConfigApi().schoolFloorListUsingPOST(schoolVoList.get(0).getId());
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<FloorVo>>(this) {
                        @Override
                        public void onNext(List<FloorVo> value) {
                            AppConfig.floorVos = value;
                            showFloorList();

                        }
                    });
        } else {
            showFloorList();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: name, phone present, phone
     * format, school, floor, room. Only then is the save request sent.
     */
    private void commit() {
        String name = etAddressEditName.getText().toString();
        String phone = etAddressEditPhone.getText().toString();
        int isDefault1 = isDefaault ? 1 : 0;
        if (TextUtils.isEmpty(name)) {
            Toaster.show("请输入收货人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Toaster.show("请输入手机号码");
            return;
        } else if (phone.length() != 11 || !(phone.charAt(0) + "").equals("1")) {
            Toaster.show("请输入正确的手机号码");
            return;
        }
        if (currentSchool == null) {
            Toaster.show("请选择所在学校");
            return;
        }
        if (currentFloorVo == null) {
            Toaster.show("请选择所在楼号");
            return;
        }
        if (currentRoomVo == null) {
            Toaster.show("请选择所在宿舍号");
            return;
        }
        showLoading("保存中...");

        // Sends the selection's names and ids. The room name fills two parameters, and the default
        // flag goes as text, for example isDefaault true gives "1". id is empty for a new-address
        // launch and the saved address's id in edit mode.
        ApiProvider.getUserRelatedApi().adressUpdateUsingPOST(id, name, phone, "",
                "", "", currentSchool.getName(),  currentSchool.getId(), currentFloorVo.getName(),  currentFloorVo.getId(),
                currentRoomVo.getName(), currentRoomVo.getName(), isDefault1 + "", currentRoomVo.getId(), "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShippingAddress>(this) {
                    @Override
                    public void onNext(ShippingAddress address) {
                        Toaster.show("保存成功");
                        EventBus.getDefault().post(new EditAddressEvent());
                        finish();
                    }
                });
    }

    /**
     * Each item captures its own index in finalI, so a click reads the matching entry of
     * AppConfig.floorVos at click time.
     */
    private void showFloorList() {
        BottomSheetListDialog dialog = new BottomSheetListDialog(this);
        for (int i = 0; i < AppConfig.floorVos.size(); i++) {
            final int finalI = i;
            dialog.addItem(AppConfig.floorVos.get(i).getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentFloorVo = AppConfig.floorVos.get(finalI);
                    setText(tvAddressAddFlooor, currentFloorVo.getName());
                    // Rooms are fetched per floor, so a new floor invalidates the previously
                    // chosen room. It is cleared here and must be picked again.
                    currentRoomVo = null;
                    setText(etAddressAddDetailsDetails, null);
                }
            });
        }
        dialog.show();
    }

    /**
     * Picking a school first fetches that school's floors. The selection is committed only after a
     * non-empty floor list arrives.
     */
    private void showSchoolList() {
        BottomSheetListDialog dialog = new BottomSheetListDialog(this);
        for (int i = 0; i < AppConfig.schoolVoList.size(); i++) {
            final int finalI = i;
            dialog.addItem(AppConfig.schoolVoList.get(finalI).getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading("加载中");
                    ApiProvider.getConfigApi().schoolFloorListUsingPOST(AppConfig.schoolVoList.get(finalI).getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<List<FloorVo>>(getThis()) {
                                @Override
                                public void onNext(List<FloorVo> value) {
                                    // An empty or null floor list leaves the previous school,
                                    // floor and room untouched and only shows a toast.
                                    if (value == null || value.size() == 0) {
                                        Toaster.show("该学校无楼层。");
                                        return;
                                    }
                                    // On success, the school is committed, the floor cache is
                                    // replaced with this school's floors, the first floor is
                                    // preselected, and the room is cleared. A later floor click
                                    // then shows this school's floors.
                                    currentSchool = AppConfig.schoolVoList.get(finalI);

                                    AppConfig.floorVos = value;
                                    currentFloorVo = value.get(0);
                                    tvAddressAddFlooor.setText(value.get(0).getName());

                                    setText(tvAddressAddSchool, currentSchool.getName());
                                    currentFloorVo = AppConfig.floorVos.get(0);

                                    setText(tvAddressAddFlooor, currentFloorVo.getName());
                                    currentRoomVo = null;
                                    setText(etAddressAddDetailsDetails, null);
                                }
                            });


                }
            });
        }
        dialog.show();
    }

    /**
     * Routes clicks from the school, floor and room rows and the commit button by view id. Unknown
     * ids are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_address_add_school:
                    initAllSchool();
                    break;
                case R.id.ll_address_add_floor:
                    initAllFloor();
                    break;
                case R.id.btn_address_add_commit:
                    commit();
                    break;
                case R.id.ll_address_add_room:
                    initAllRoom();
                default:
                    break;
            }
        }
    };

    /**
     * Binds every view this screen later reads or writes. It must run before initListener and
     * initData, which use these fields.
     */
    private void initView() {
        etAddressEditName = findViewById(R.id.et_address_edit_name);
        etAddressEditPhone = findViewById(R.id.et_address_edit_phone);
        llAddressAddSchool = findViewById(R.id.ll_address_add_school);
        llAddressAddFloor = findViewById(R.id.ll_address_add_floor);
        etAddressAddDetailsDetails = findViewById(R.id.et_address_add_details_details);
        switchAddressAddIsDefault = findViewById(R.id.switch_address_add_is_default);
        btnAddressAddCommit = findViewById(R.id.btn_address_add_commit);
        setTitle("编辑收货地址");
        tvAddressAddSchool = findViewById(R.id.tv_address_add_school);
        tvAddressAddFlooor = findViewById(R.id.tv_address_add_flooor);
        mLlAddressAddRoom = findViewById(R.id.ll_address_add_room);
    }
}
