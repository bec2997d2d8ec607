/*
 * Robolectric tests for address management reached from settings, and for its picker mode opened
 * from the delivery form. Screen state is read through MineApiCalls' list helpers, which lay the
 * RecyclerView out before reading rows. Server state is read through backendList, which posts to
 * userRelated/adressList with the current token and takes the envelope's "object" array. The first
 * test walks add with the school, floor and room sheets, set default, edit and delete, checking
 * both sides after each step. The second checks the order of the form's refusals, and the third
 * hands a chosen address back with forResult and answer.
 */
package com.pelvinia.xyhuser.mine;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.start;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.toast;
import static com.pelvinia.xyhuser.JobHarness.type;
import static com.pelvinia.xyhuser.mine.MineApiCalls.row;
import static com.pelvinia.xyhuser.mine.MineApiCalls.rows;
import static com.pelvinia.xyhuser.mine.MineApiCalls.sheetItem;
import static com.pelvinia.xyhuser.mine.MineApiCalls.sheetShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.deliver.SendDeliverActivity;
import com.pelvinia.xyhuser.module.mine.AddressEditActivity;
import com.pelvinia.xyhuser.module.mine.AddressManagerActivity;
import com.pelvinia.xyhuser.module.mine.MineSettingActivity;
import com.pelvinia.xyhuser.net.ApiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineAddressTest {

    /**
     * Uses raw, so the envelope is returned whatever its code, and then takes its "object" array.
     */
    static JsonArray backendList() {
        return MineApiCalls.raw("userRelated/adressList", ApiProvider.getToken()).getAsJsonArray("object");
    }

    /**
     * The text carries the "收货人：" prefix, so callers compare against the full label.
     */
    static String person(RecyclerView rv, int i) {
        return ((TextView) row(rv, i).findViewById(R.id.tv_shipping_address_receiver_person)).getText().toString();
    }

    static boolean isDefault(RecyclerView rv, int i) {
        return ((CheckBox) row(rv, i).findViewById(R.id.cb_shipping_address_default)).isChecked();
    }

    /** List, add with the school/building/room pickers, make it the default, edit it, delete the old one. */
    @Test
    public void manageAddresses() {
        login();
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("jump", 4));
        click(home, R.id.iv_mine_settings);
        MineSettingActivity setting = next(home, MineSettingActivity.class);
        click(setting, R.id.rl_mine_setting_myaddress);
        AddressManagerActivity manager = next(setting, AddressManagerActivity.class);
        RecyclerView rv = manager.findViewById(R.id.rv_address_manager);
        // The logged-in user starts with one address, and it is the default.
        idleUntil(() -> rows(rv) == 1);
        assertEquals("收货人：小明", person(rv, 0));
        assertTrue(isDefault(rv, 0));

        click(manager, R.id.btn_address_manager_add);
        AddressEditActivity add = next(manager, AddressEditActivity.class);
        type(add, R.id.et_address_edit_name, "小刚");
        type(add, R.id.et_address_edit_phone, "13612345678");
        click(add, R.id.ll_address_add_school);
        // The school sheet is filled from the server, so the test waits for its entry before
        // picking it.
        idleUntil(() -> sheetShown("示例大学"));
        sheetItem("示例大学");
        // Choosing a school fills the floor with "1号楼" once the floors arrive; the floor sheet is
        // opened only after that.
        idleUntil(() -> text(add, R.id.tv_address_add_flooor).equals("1号楼"));
        click(add, R.id.ll_address_add_floor);
        sheetItem("2号楼");
        click(add, R.id.ll_address_add_room);
        idleUntil(() -> sheetShown("201"));
        sheetItem("201");
        click(add, R.id.btn_address_add_commit);
        idleUntil(() -> "保存成功".equals(toast()) && add.isFinishing());
        // The new address is added after the existing one, at row 1.
        idleUntil(() -> rows(rv) == 2);
        assertEquals("收货人：小刚", person(rv, 1));
        assertEquals("收货地址：示例大学2号楼201", ((TextView) row(rv, 1).findViewById(R.id.tv_shipping_address_receiver_address)).getText().toString());

        row(rv, 1).findViewById(R.id.cb_shipping_address_default).performClick();
        // The server lists the default first: row 0 of the backend list must be 小刚 with defaults
        // "1" before the screen is checked.
        idleUntil(() -> "1".equals(backendList().get(0).getAsJsonObject().get("defaults").getAsString())
                && "小刚".equals(backendList().get(0).getAsJsonObject().get("consigneeName").getAsString()));
        // On screen the old default at row 0 must lose its tick while row 1 keeps it.
        idleUntil(() -> !isDefault(rv, 0));
        assertTrue(isDefault(rv, 1));

        row(rv, 1).findViewById(R.id.tv_shipping_address_edit).performClick();
        AddressEditActivity edit = next(manager, AddressEditActivity.class);
        // The edit form opens with the room "201" in the details field.
        assertEquals("201", text(edit, R.id.et_address_add_details_details));
        type(edit, R.id.et_address_edit_name, "小刚刚");
        click(edit, R.id.btn_address_add_commit);
        idleUntil(() -> "保存成功".equals(toast()) && edit.isFinishing());
        // After the edit, the default 小刚刚 comes back at row 0, and the server still holds two
        // entries, so nothing was added.
        idleUntil(() -> rows(rv) == 2 && person(rv, 0).equals("收货人：小刚刚"));
        assertEquals(2, backendList().size());

        // Row 1 is now the old address; the delete asks for confirmation, given through the OK
        // button of the latest dialog.
        row(rv, 1).findViewById(R.id.tv_shipping_address_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_alert_ok).performClick();
        idleUntil(() -> rows(rv) == 1);
        JsonArray left = backendList();
        assertEquals(1, left.size());
        assertEquals("小刚刚", left.get(0).getAsJsonObject().get("consigneeName").getAsString());
    }

    /** Mistake: an empty name or phone (or a malformed phone, or no school yet) is refused and nothing is saved. */
    @Test
    public void nameAndPhoneRequired() {
        login();
        AddressManagerActivity manager = start(AddressManagerActivity.class, new Intent());
        click(manager, R.id.btn_address_manager_add);
        AddressEditActivity add = next(manager, AddressEditActivity.class);
        click(add, R.id.btn_address_add_commit);
        // Each commit shows the toast for the first rule still unmet, in this order: name, phone,
        // phone format, school.
        assertEquals("请输入收货人", toast());
        type(add, R.id.et_address_edit_name, "小刚");
        click(add, R.id.btn_address_add_commit);
        assertEquals("请输入手机号码", toast());
        type(add, R.id.et_address_edit_phone, "2361234567");
        click(add, R.id.btn_address_add_commit);
        assertEquals("请输入正确的手机号码", toast());
        type(add, R.id.et_address_edit_phone, "13612345678");
        click(add, R.id.btn_address_add_commit);
        assertEquals("请选择所在学校", toast());
        click(add, R.id.ll_address_add_room);
        // The room picker is refused until a school is chosen.
        assertEquals("请先选择学校", toast());
        assertFalse(add.isFinishing());
        com.pelvinia.xyhuser.JobHarness.settle(200);
        // After a pause, the server still holds the single starting address, so no attempt saved
        // anything.
        assertEquals(1, backendList().size());
    }

    /** Picker mode (from the delivery form): rows can't be edited, and the tapped one goes back to the form. */
    @Test
    public void pickerModeReturnsChosenAddress() {
        login();
        SendDeliverActivity form = start(SendDeliverActivity.class, new Intent());
        click(form, R.id.tv_send_deliver_receipt_address);
        // The form starts the address manager for a result; forResult launches it with that same
        // intent, which gives it the 选择地址 title.
        AddressManagerActivity picker = MineApiCalls.forResult(form, AddressManagerActivity.class);
        assertEquals("选择地址", text(picker, R.id.tv_title));
        RecyclerView rv = picker.findViewById(R.id.rv_address_manager);
        idleUntil(() -> rows(rv) == 1);
        // In picker mode the edit control is hidden.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_shipping_address_edit).getVisibility());
        row(rv, 0).performClick();
        assertTrue(picker.isFinishing());
        // answer hands the picker's result code and intent back to the form, which shows name,
        // phone and address on three lines.
        MineApiCalls.answer(form, picker);
        assertEquals("小明\n13800000000\n示例大学1号楼101", text(form, R.id.tv_send_deliver_receipt_info));
    }
}
