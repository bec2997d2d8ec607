/*
 * Screen for publishing a delivery order, or for reposting an existing one. In new mode it loads
 * the user's addresses and preselects the default one as the pickup address. It starts with one
 * empty product row that the user can add to or shrink, and lets the user pick the receipt
 * address, delivery time, method and fee. In edit mode, driven by the static myDeliverVo, it fills
 * the rows and receipt details from that order and disables most inputs. Address pickers return
 * through onActivityResult into currentQuAddress and currentShouAddress, and the time picker
 * writes selectDate. commit validates all of this, then sends one publishSendOrder request; on
 * success it posts refresh events and closes the screen.
 */
package com.pelvinia.xyhuser.module.deliver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.ConfigVo;
import com.pelvinia.xyhuser.entity.MyDeliverVo;
import com.pelvinia.xyhuser.event.DeliverRefreshEvent;
import com.pelvinia.xyhuser.event.RepostOrderEvent;
import com.pelvinia.xyhuser.event.RobRefrreshEvent;
import com.pelvinia.xyhuser.module.mine.AddressManagerActivity;
import com.pelvinia.xyhuser.module.mine.multitype.ShippingAddress;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.ConfigUtil;
import com.pelvinia.xyhuser.util.DateUtils;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.KeyboardUtils;
import com.pelvinia.xyhuser.util.Logger;
import com.pelvinia.xyhuser.util.RxBus;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SendDeliverActivity extends ToolbarActivity implements View.OnClickListener {
    private long mId;
    private Button btn_send_deliver_submit;
    private TextView mTvSendDeliverPricePrefix;
    private TextView mTvSendDeliverReceiptAddress;
    private TextView mTvSendDeliverReceiptInfo;
    private TextView mTvSendDeliverPickupAddress;
    private TextView mTvSendDeliverPickupInfo;
    private TextView mTvSendDeliverDeliveryTime;
    private LinearLayout mLlSendDeliverDeliveryTime;
    private TextView mTvSendDeliverAddCommodity;
    private LinearLayout mLlSendDeliverCommodity;
    private MaterialEditText etSendDeliverPrice;

    private static MyDeliverVo myDeliverVo;

    /**
     * Stays null until requestData finds a default address or the picker returns one; commit
     * refuses to submit while it is null.
     */
    private ShippingAddress currentQuAddress;  // 取货地址 当前的
    private ShippingAddress currentShouAddress; // 收货地址 当前的

    private RadioButton rbSendDeliverMethodFloorBoss;
    private RadioButton rbSendDeliverMethodRoom;
    private RadioButton rbSendDeliverMethodFloor;
    /**
     * Delivery time sent on commit. initView sets it to now plus 20 minutes, editMode and the time
     * picker replace it, and commit moves it forward if it has already passed.
     */
    private Date selectDate;
    private ScrollView sv_sendDe_all;

    /**
     * No "json" extra is added, so onCreate leaves myDeliverVo null and the screen opens in
     * new-order mode.
     */
    public static void start(Context context) {
        myDeliverVo = null;
        Intent starter = new Intent(context, SendDeliverActivity.class);
        context.startActivity(starter);
    }

    /**
     * The decoded order is kept in a static field, and its JSON also travels in the Intent, which
     * onCreate decodes again when the system recreates the screen. Both start overloads assign it,
     * so a plain start clears any earlier order. While it is non-null the screen runs in edit
     * mode: fields are locked and submitting reposts that order.
     */
    public static void start(Context context, String json) {
        myDeliverVo = new Gson().fromJson(json,MyDeliverVo.class);
        Intent starter = new Intent(context, SendDeliverActivity.class);
        starter.putExtra("json", json);
        context.startActivity(starter);
    }

    /**
     * Maps each product row's tag to its text field, kept in step with the rows on screen; commit
     * reads product names only from these fields.
     */
    private Map<String, EditText> mEditTextMap = new HashMap<>();

    /**
     * Last tag handed out. It is incremented before use, so the first row is tagged "0". Tags are
     * never reused after a delete, so they stay unique.
     */
    private int index = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("json")) {
            myDeliverVo = new Gson().fromJson(getIntent().getStringExtra("json"), MyDeliverVo.class);
        }
        setContentView(R.layout.activity_send_deliver);
        setTitle("发布配送");
        // initView must run before editMode, requestData and addCommodityEdit, which all write
        // into the views it looks up.
        initView();

        if (myDeliverVo != null) {
            editMode();
        }
        if (myDeliverVo == null) {
            requestData();
        }
        initListener();
        if (myDeliverVo == null) {
            // New orders start with one empty product row; edit mode builds its rows from the
            // order instead.
            addCommodityEdit();
        }
    }

    private void requestData() {
        // Fetches the whole address list as one page sized Integer.MAX_VALUE and takes the first
        // entry whose defaults flag is "1" as the pickup address. An empty list or no default
        // leaves pickup unset, so commit will ask for it. The receipt address is not preset here.
        ApiProvider.getUserRelatedApi()
                .adressListUsingGET(1, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ShippingAddress>>(this) {


                    @Override
                    public void onNext(List<ShippingAddress> addresses) {
                        if (addresses == null || addresses.size() == 0)
                            return;

                        for (int i = 0; i < addresses.size(); i++) {
                            if (addresses.get(i).getDefaults() != null &&
                                    addresses.get(i).getDefaults().equals("1")) {
                                currentQuAddress = addresses.get(i);


                                // Name and mobile go on their own lines, then remarks, floor
                                // number and detail joined with no separator; the same format is
                                // used after a picker returns.
                                mTvSendDeliverPickupInfo.setText(currentQuAddress.getConsigneeName() + "\n" +
                                        currentQuAddress.getMobile() + "\n" +
                                        currentQuAddress.getRemarks() +
                                        currentQuAddress.getRemarksFloorNum() +
                                        currentQuAddress.getDetailAddress());
                                break;
                            }

                        }
                    }
                });
    }

    /**
     * Fills the form from myDeliverVo and locks it. Product rows are read-only; the receipt link,
     * delivery time, method radios, add-product link and price are disabled; and the price is
     * reset to the configured minimum for the method. The pickup address link keeps its listener,
     * so the pickup can still be changed.
     */
    private void editMode() {
        for (int i = 0; i < myDeliverVo.getProductNameArray().size(); i++) {
            editModeAddCommodityEdit(myDeliverVo.getProductNameArray().get(i));
        }
        mTvSendDeliverReceiptAddress.setOnClickListener(null);
        mTvSendDeliverReceiptInfo.setText(myDeliverVo.getSendEndPersonName() + "\n" +
                myDeliverVo.getSendEndPersonMobile() + "\n" +
                myDeliverVo.getSendEndAddress());

        // Only a non-empty extend1 overrides the default time from initView; the parsed time is
        // shown as hours and minutes and becomes selectDate.
        if (myDeliverVo.getExtend1() != null && !"".equals(myDeliverVo.getExtend1())) {
            //时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH时mm分");
            String timeStr = dateFormat.format(DateUtils.toDate(myDeliverVo.getExtend1()).getTime());
            selectDate = DateUtils.toDate(myDeliverVo.getExtend1()).getTime();
            mTvSendDeliverDeliveryTime.setText(
                    SpannableStringSimplify.create("")
                            .appendWithColor("立即送达 ", getResources().getColor(R.color.colorBlackPrimary))
                            .appendWithColor("(" + timeStr + ")", getResources().getColor(R.color.coloe_999999))
            );
        }

        mTvSendDeliverDeliveryTime.setClickable(false);
        mTvSendDeliverDeliveryTime.setOnClickListener(null);
        mLlSendDeliverDeliveryTime.setClickable(false);
        mLlSendDeliverDeliveryTime.setOnClickListener(null);

        // Style "10001" checks the floor radio, while "10000" and any other value check the
        // floor-boss radio, so the room radio is never checked here.
        if ((myDeliverVo.getSendOrderStyle().equals("10001"))) {
            rbSendDeliverMethodFloor.setChecked(true);
        } else if ((myDeliverVo.getSendOrderStyle().equals("10000"))) {
            rbSendDeliverMethodFloorBoss.setChecked(true);
        } else {
            rbSendDeliverMethodFloorBoss.setChecked(true);
        }
        rbSendDeliverMethodFloor.setEnabled(false);
        rbSendDeliverMethodRoom.setEnabled(false);
        rbSendDeliverMethodFloorBoss.setEnabled(false);
        mTvSendDeliverReceiptAddress.setCompoundDrawables(null, null, null, null);
        mTvSendDeliverDeliveryTime.setCompoundDrawables(null, null, null, null);
        mTvSendDeliverAddCommodity.setVisibility(View.GONE);
        etSendDeliverPrice.setEnabled(false);
        // With the radios set as above, this reads the 10001 or the 10002 config entry; a missing
        // entry gives a price of 0.
        ConfigVo configVo = null;
        if (rbSendDeliverMethodFloor.isChecked()) {
            configVo = ConfigUtil.getConfig("CONFIG_DISTRIBUTION_SEND_TYPE_10001");
        } else if (rbSendDeliverMethodFloorBoss.isChecked()) {
            configVo = ConfigUtil.getConfig("CONFIG_DISTRIBUTION_SEND_TYPE_10002");
        } else if (rbSendDeliverMethodRoom.isChecked()) {
            configVo = ConfigUtil.getConfig("CONFIG_DISTRIBUTION_SEND_TYPE_10000");
        }

        BigDecimal price = BigDecimal.ZERO;
        if (null != configVo) {
            price = new BigDecimal(configVo.getValue());
        }
        etSendDeliverPrice.setText(StringFormatUtils.formatMoney(price));

        // The pickup party is the current user, with name and mobile taken from userVo after
        // checkIsLogin(). The remark fields are set to empty strings so the joined display text
        // does not contain "null".
        currentQuAddress = new ShippingAddress();  //设置为当前用户
        checkIsLogin();
        currentQuAddress.setConsigneeName(userVo.getUsername());
        currentQuAddress.setMobile(userVo.getMobile());
        currentQuAddress.setRemarks("");
        currentQuAddress.setRemarksFloorNum("");
        currentQuAddress.setDetailAddress("");
        // The pickup detail is the first two space-separated tokens of the order's end address,
        // e.g. "A B C" gives "A B". Fewer than two tokens leave it empty.
        String addressEdit = myDeliverVo.getSendEndAddress();
        if (addressEdit != null) {
            String[] addressStringArray = addressEdit.split(" ");
            if (addressStringArray.length >= 2) {
                currentQuAddress.setDetailAddress(addressStringArray[0] + " " + addressStringArray[1]);
            }

        }

        mTvSendDeliverPickupInfo.setText(currentQuAddress.getConsigneeName() + "\n" +
                currentQuAddress.getMobile() + "\n" +
                currentQuAddress.getRemarks() +
                currentQuAddress.getRemarksFloorNum() +
                currentQuAddress.getDetailAddress());

        // Only name and mobile are set on the receipt address; in edit mode commit takes the
        // address text and hotel id from myDeliverVo rather than from this object.
        currentShouAddress = new ShippingAddress();
        currentShouAddress.setConsigneeName(myDeliverVo.getSendEndPersonName());
        currentShouAddress.setMobile(myDeliverVo.getSendEndPersonMobile());
    }

    private void initListener() {
        btn_send_deliver_submit.setOnClickListener(this);
        // On each drag (ACTION_MOVE) over the scroll view, KeyboardUtils.hideKeyboard is called
        // with the price field. Returning false leaves the event unconsumed, so the ScrollView
        // still scrolls.
        sv_sendDe_all.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    KeyboardUtils.hideKeyboard(etSendDeliverPrice);
                }
                return false;
            }
        });
    }

    // 添加商品项编辑框
    private void addCommodityEdit() {
        // Each row is a horizontal container with the text field first and a delete icon at child
        // index 1, which updateDeleteView relies on. Field and icon carry the same tag, so a
        // delete can remove the matching map entry.
        index++;
        MaterialEditText et = newCommodityEditText();
        et.setTag("" + index);
        mEditTextMap.put("" + index, et);
        // MaterialEditText外层的线性布局容器
        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams llLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(this, 44)
        );
        ll.setLayoutParams(llLp);
        // 组装
        LinearLayout.LayoutParams etLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        et.setLayoutParams(etLp);
        ll.addView(et);
        ll.setPadding(0, 0, DisplayUtils.dp2px(this, 16), 0);

        ImageView iv = new ImageView(this);
        iv.setTag("" + index);
        iv.setImageResource(R.drawable.delete);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one row is always kept. With only one row, a click removes nothing and
                // just refreshes the icon visibility.
                if (mLlSendDeliverCommodity.getChildCount() > 1) {
                    mLlSendDeliverCommodity.removeView((View) v.getParent());
                    mEditTextMap.remove("" + (String) v.getTag());
                }
                updateDeleteView();
            }
        });
        ll.addView(iv);
        mLlSendDeliverCommodity.addView(ll);

        updateDeleteView();
    }

    /**
     * Builds the same row layout as addCommodityEdit, but with a read-only field prefilled with
     * the product name and no delete icon. A null name leaves the row empty, and commit would then
     * reject it.
     */
    private void editModeAddCommodityEdit(String productName) {
        index++;
        MaterialEditText et = newCommodityTextView();
        et.setTag("" + index);
        if (productName != null) {
            et.setText(productName);
        }
        mEditTextMap.put("" + index, et);
        // MaterialEditText外层的线性布局容器
        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams llLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(this, 44)
        );
        ll.setLayoutParams(llLp);
        // 组装
        LinearLayout.LayoutParams etLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        et.setLayoutParams(etLp);
        ll.addView(et);
        ll.setPadding(0, 0, DisplayUtils.dp2px(this, 16), 0);

        mLlSendDeliverCommodity.addView(ll);
    }

    // 更新删除布局
    private void updateDeleteView() {
        // Toggles only the first row's delete icon: shown while more than one row exists, hidden
        // when one remains, so the last row cannot be deleted. Later rows keep the icon they were
        // created with. It expects a first row whose child at index 1 exists, as addCommodityEdit
        // builds it.
        if (mLlSendDeliverCommodity.getChildCount() > 1) {
            LinearLayout ll = (LinearLayout) mLlSendDeliverCommodity.getChildAt(0);
            View child = ll.getChildAt(1);
            if (child.getVisibility() == View.GONE) {
                child.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout ll = (LinearLayout) mLlSendDeliverCommodity.getChildAt(0);
            View child = ll.getChildAt(1);
            if (child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 改变材料清除编辑文本的图标
     */
    private void changeMaterialEditTextClearIcon(MaterialEditText editText, @DrawableRes int drawable) {
        // Uses reflection to call MaterialEditText's private generateIconBitmaps with the
        // drawable, then stores the bitmaps in its private clearButtonBitmaps field. If either
        // member is missing, or the call throws, the stack trace is printed and the clear icon
        // stays as it was.
        try {
            Method generateIconBitmaps = editText.getClass().getDeclaredMethod("generateIconBitmaps", int.class);
            generateIconBitmaps.setAccessible(true);
            Bitmap[] bitmaps = (Bitmap[]) generateIconBitmaps.invoke(editText, drawable);
            Field clearButtonBitmapsField = editText.getClass().getDeclaredField("clearButtonBitmaps");
            clearButtonBitmapsField.setAccessible(true);
            clearButtonBitmapsField.set(editText, bitmaps);
        } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-line, 44dp field with the underline hidden, used for new product rows; the row
     * replaces these layout params with weighted ones.
     */
    private MaterialEditText newCommodityEditText() {
        MaterialEditText editText = new MaterialEditText(this);
        editText.setBackgroundColor(Color.WHITE);
        editText.setGravity(Gravity.BOTTOM);
        editText.setHint("请输入商品名称");
        editText.setPaddings(0, 0, 0, DisplayUtils.dp2px(this, 4));
        editText.setTextColor(ContextCompat.getColor(this, R.color.colorBlackPrimary));
        editText.setTextSize(14);
        editText.setSingleLine(true);
        editText.setHideUnderline(true);
        ViewGroup.LayoutParams etLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 44));
        editText.setLayoutParams(etLp);
        return editText;
    }

    private MaterialEditText newCommodityTextView() {
        MaterialEditText editText = new MaterialEditText(this);
        editText.setBackgroundColor(Color.WHITE);
        editText.setGravity(Gravity.BOTTOM);
        editText.setHint("请输入商品名称");
        editText.setPaddings(0, 0, 0, DisplayUtils.dp2px(this, 4));
        editText.setTextColor(ContextCompat.getColor(this, R.color.colorBlackPrimary));
        editText.setTextSize(14);
        editText.setSingleLine(true);
        editText.setHideUnderline(true);
        // Disabled, not clickable and not focusable in touch mode, so the product name is shown
        // but cannot be edited.
        editText.setEnabled(false);
        editText.setClickable(false);
        editText.setFocusableInTouchMode(false);
        ViewGroup.LayoutParams etLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 44));
        editText.setLayoutParams(etLp);
        return editText;
    }


    private void initView() {
        mTvSendDeliverAddCommodity = (TextView) findViewById(R.id.tv_send_deliver_add_commodity);
        mTvSendDeliverAddCommodity.setOnClickListener(this);
        mLlSendDeliverCommodity = (LinearLayout) findViewById(R.id.ll_send_deliver_commodity);
        mTvSendDeliverPickupAddress = (TextView) findViewById(R.id.tv_send_deliver_pickup_address);
        mTvSendDeliverPickupAddress.setOnClickListener(this);
        mTvSendDeliverPickupInfo = (TextView) findViewById(R.id.tv_send_deliver_pickup_info);
        mTvSendDeliverReceiptAddress = (TextView) findViewById(R.id.tv_send_deliver_receipt_address);
        mTvSendDeliverReceiptAddress.setOnClickListener(this);
        mTvSendDeliverReceiptInfo = (TextView) findViewById(R.id.tv_send_deliver_receipt_info);

        mTvSendDeliverDeliveryTime = (TextView) findViewById(R.id.tv_send_deliver_delivery_time);
        mLlSendDeliverDeliveryTime = (LinearLayout) findViewById(R.id.ll_send_deliver_delivery_time);
        mLlSendDeliverDeliveryTime.setOnClickListener(this);
        mTvSendDeliverPricePrefix = (TextView) findViewById(R.id.tv_send_deliver_price_prefix);
        // The prefix shows the label followed by the ¥ sign in its own color.
        mTvSendDeliverPricePrefix.setText(new SpannableStringSimplify("配送金额  ").appendWithColor("¥", 0xffff0101));
        btn_send_deliver_submit = (Button) findViewById(R.id.btn_send_deliver_submit);
        rbSendDeliverMethodFloorBoss = (RadioButton) findViewById(R.id.rb_send_deliver_method_floor_boss);
        rbSendDeliverMethodRoom = (RadioButton) findViewById(R.id.rb_send_deliver_method_room);
        rbSendDeliverMethodFloor = (RadioButton) findViewById(R.id.rb_send_deliver_method_floor);
        sv_sendDe_all = (ScrollView) findViewById(R.id.sv_sendDe_all);
        etSendDeliverPrice = (MaterialEditText) findViewById(R.id.et_send_deliver_price);
        // The price input is shaped by afterDotTwo: at most 9 integer digits and 2 decimals.
        afterDotTwo(etSendDeliverPrice);

        // The default delivery time is now plus 20 minutes. For example, if the screen opens at
        // 14:50 it becomes 15:10 and the label reads (15时10分); editMode or the picker may replace
        // it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, 20);
        selectDate = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH时mm分");
        String timeStr = dateFormat.format(selectDate);

        mTvSendDeliverDeliveryTime.setText(
                SpannableStringSimplify.create("")
                        .appendWithColor("立即送达 ", getResources().getColor(R.color.colorBlackPrimary))
                        .appendWithColor("(" + timeStr + ")", getResources().getColor(R.color.coloe_999999))
        );
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two address links open the address manager in checked mode
        // with 1 for pickup and 2 for receipt, the same values onActivityResult switches on.
        switch (v.getId()) {
            case R.id.tv_send_deliver_add_commodity:
                addCommodityEdit();
                break;
            case R.id.tv_send_deliver_pickup_address:
                AddressManagerActivity.startWithCheckedMode(SendDeliverActivity.this, 1);

                break;
            case R.id.tv_send_deliver_receipt_address:
                AddressManagerActivity.startWithCheckedMode(SendDeliverActivity.this, 2);

                break;
            case R.id.ll_send_deliver_delivery_time:
                genTime();
                break;
            case R.id.btn_send_deliver_submit:
                commit();
                break;
        }
    }

    /**
     * Hour and minute preselected when the picker opens. It starts as the time the activity was
     * created and is updated on each pick, so reopening the picker shows the last choice.
     */
    Calendar defaultDate=Calendar.getInstance();

    private void genTime() {
        // 最小时间
        final Calendar minTime = Calendar.getInstance();
        minTime.setTimeInMillis(System.currentTimeMillis());
        minTime.add(Calendar.MINUTE, 20);

        // 第二默认最大时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, 1);

        // 3: 24小时制
        TimePicker mAreaTimePicker = new TimePicker(this, 3);

        mAreaTimePicker.setRangeStart(minTime.get(Calendar.HOUR_OF_DAY), minTime.get(Calendar.MINUTE));
        //设置时分
        mAreaTimePicker.setSelectedItem(defaultDate.get(Calendar.HOUR_OF_DAY), defaultDate.get(Calendar.MINUTE));
        mAreaTimePicker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String s, String s1) {

                // The picked hour and minute are applied to today's date, or to tomorrow's when
                // that time has already passed today, and the seconds are taken from now.
                Calendar temp = Calendar.getInstance();
                temp.setTimeInMillis(System.currentTimeMillis());
                temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s)); // 24小时
                temp.set(Calendar.MINUTE, Integer.parseInt(s1));
                if (temp.getTimeInMillis() < System.currentTimeMillis()) {
                    temp.add(Calendar.DATE, 1);
                }
                // Only hour and minute are copied here, since the picker reads nothing else from
                // defaultDate.
                defaultDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s));
                defaultDate.set(Calendar.MINUTE, Integer.parseInt(s1));
                selectDate = temp.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH时mm分");
                String timeStr = dateFormat.format(selectDate);

                mTvSendDeliverDeliveryTime.setText(
                        SpannableStringSimplify.create("")
                                .appendWithColor("立即送达 ", getResources().getColor(R.color.colorBlackPrimary))
                                .appendWithColor("(" + timeStr + ")", getResources().getColor(R.color.coloe_999999))
                );

            }
        });
        mAreaTimePicker.show();
    }

    /**
     * Checks in this order and stops at the first failure with a toast: every product field
     * non-empty, pickup and receipt addresses set, a delivery time chosen, a non-empty price, and
     * a price not below the method's minimum. It then sends one publishSendOrder request, with an
     * empty order code for a new order or myDeliverVo's code when reposting.
     */
    private void commit() {

        List<String> productList = new ArrayList<>();
        //进行提货商品判空
        for (String key : mEditTextMap.keySet()) {
            // A single empty row blocks the whole submission, even when the other rows are filled.
            if (TextUtils.isEmpty(mEditTextMap.get(key).getText())) {
                Toaster.show("请补充完整商品名称");
                return;
            }
            productList.add(mEditTextMap.get(key).getText().toString());
        }
        Logger.e(TAG, "productList------------" + productList.toString());
        Logger.e(TAG, productList.toString());
        if (currentQuAddress == null) {
            Toaster.show("选择取货地址");
            return;
        }

        if (currentShouAddress == null) {
            Toaster.show("选择收货地址");
            return;
        }


        if (null == selectDate) {
            Toaster.show("请选预计送达时间");
            return;
        }

        // 配送方式
        String sendOrderStyle = "10002";
        ConfigVo configVo = null;
        if (rbSendDeliverMethodFloor.isChecked()) {
            configVo = ConfigUtil.getConfig("CONFIG_DISTRIBUTION_SEND_TYPE_10001");
            sendOrderStyle = "10001";
        } else if (rbSendDeliverMethodFloorBoss.isChecked()) {
            configVo = ConfigUtil.getConfig("CONFIG_DISTRIBUTION_SEND_TYPE_10002");
            sendOrderStyle = "10002";
        } else if (rbSendDeliverMethodRoom.isChecked()) {
            configVo = ConfigUtil.getConfig("CONFIG_DISTRIBUTION_SEND_TYPE_10000");
            sendOrderStyle = "10000";

        }

        BigDecimal minPrice = BigDecimal.ZERO;
        if (null != configVo) {
            minPrice = new BigDecimal(configVo.getValue());
        }

        if (TextUtils.isEmpty(etSendDeliverPrice.getText().toString())) {
            Toaster.show("请输入配送金额");
            return;
        }
        // BigDecimal.max returns its argument only when that argument is strictly larger. So this
        // identity check rejects amounts below the minimum and lets an equal amount pass: with a
        // minimum of 5, "4.5" is rejected, while "5" or "5.00" is accepted.
        if (new BigDecimal(etSendDeliverPrice.getText().toString().trim()).max(minPrice) == minPrice) {
            Toaster.show(String.format("配送金额最低 %s 元", StringFormatUtils.formatMoney(minPrice)));
            return;
        }

        // A time already in the past is replaced by now plus 60 * 1000 ms. This mutates selectDate
        // in place. For example, if 23:59 is picked at 23:58 and committed at 00:01, it is
        // earlier than now, so it is sent as 00:02.
        if (selectDate.getTime() < System.currentTimeMillis()) {
            selectDate.setTime(System.currentTimeMillis() + 60 * 1000);
        }
        // The time is sent as yyyy-MM-dd HH:mm:ss in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        showLoading("加载中");
        // Products go as a JSON array with their count as a string. The pickup address parts are
        // joined with spaces and trimmed. In new mode the receipt parts are joined the same way
        // without trimming; in edit mode the order's stored end address and end hotel are sent
        // instead.
        ApiProvider.getDeliveryApi().publishSendOrder(
                myDeliverVo != null ? myDeliverVo.getSendOrdercode() : "",
                sendOrderStyle,
                new Gson().toJson(productList),
                productList.size() + "",
                (currentQuAddress.getRemarks() + " " +
                        currentQuAddress.getRemarksFloorNum() + " " +
                        currentQuAddress.getDetailAddress()).trim(),
                currentQuAddress.getConsigneeName(),
                currentQuAddress.getMobile(),
                myDeliverVo == null ? (currentShouAddress.getRemarks() + " " +
                        currentShouAddress.getRemarksFloorNum() + " " +
                        currentShouAddress.getDetailAddress()) :
                        myDeliverVo.getSendEndAddress(),
                currentShouAddress.getConsigneeName(),
                currentShouAddress.getMobile(),
                etSendDeliverPrice.getText().toString(),
                formatter.format(selectDate),
                myDeliverVo == null ? currentShouAddress.getRemarksFloorNumId() : myDeliverVo.getSendEndHotel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(SendDeliverActivity.this) {
                    @Override
                    public void onNext(Object o) {
                        // A repost also posts RepostOrderEvent on RxBus with the order code. Both
                        // paths post the two EventBus refresh events with -1 and then close the
                        // screen.
                        if (myDeliverVo == null) {
                            Toaster.show("发布成功");
                        } else {
                            Toaster.show("转发成功");
                            RxBus.post(new RepostOrderEvent(myDeliverVo.getSendOrdercode()));
                        }
                        EventBus.getDefault().post(new RobRefrreshEvent(-1));
                        EventBus.getDefault().post(new DeliverRefreshEvent(-1));
                        finish();
                    }
                });

    }

    /**
     * Shapes a money input: at most 9 digits before the point, at most 2 after it, no leading zero
     * before another digit, and a 0 added in front of a leading point. Each setText fires the
     * watcher again; the text it sets already meets the rule just applied, so the repeat pass
     * changes nothing for that rule.
     */
    public void afterDotTwo(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the integer part to 9 digits and keeps any decimal part, e.g.
                // "12345678901.5" becomes "123456789.5"; with no point, "1234567890" becomes
                // "123456789".
                if (s.toString().contains(".")) {
                    if (s.toString().indexOf(".") > 9) {
                        s = s.toString().subSequence(0, 9) + s.toString().substring(s.toString().indexOf("."));
                        editText.setText(s);
                        editText.setSelection(9);
                    }
                } else {
                    if (s.toString().length() > 9) {
                        s = s.toString().subSequence(0, 9);
                        editText.setText(s);
                        editText.setSelection(9);
                    }
                }

                // Keeps two decimals. For example, "1.234" has its point at index 1 and 3 digits
                // after it, so it becomes "1.23".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }

                // A leading 0 followed by anything but a point collapses to "0", e.g. "05" becomes
                // "0", while "0.5" is left alone.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A value starting with a point gets a leading 0, e.g. ".5" becomes "0.5" with the
                // cursor placed after the point.
                if (!editText.getText().toString().trim().equals("")) {
                    if (editText.getText().toString().trim().substring(0, 1)
                            .equals(".")) {
                        editText.setText("0"
                                + editText.getText().toString().trim());
                        editText.setSelection(2);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    currentQuAddress = data.getParcelableExtra("data");
                    mTvSendDeliverPickupInfo.setText(currentQuAddress.getConsigneeName() + "\n" +
                            currentQuAddress.getMobile() + "\n" +
                            currentQuAddress.getRemarks() +
                            currentQuAddress.getRemarksFloorNum() +
                            currentQuAddress.getDetailAddress());
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    currentShouAddress = data.getParcelableExtra("data");
                    mTvSendDeliverReceiptInfo.setText(currentShouAddress.getConsigneeName() + "\n" +
                            currentShouAddress.getMobile() + "\n" +
                            currentShouAddress.getRemarks() +
                            currentShouAddress.getRemarksFloorNum() +
                            currentShouAddress.getDetailAddress());
                }
                break;
        }
    }
}
