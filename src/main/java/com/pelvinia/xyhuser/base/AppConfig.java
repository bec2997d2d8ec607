/*
 * Holds app-wide settings as static members: mutable school, floor and room lists and flags that
 * any code can read or change, fixed key strings for stored values and clause codes, and integer
 * codes for payment sources and push message types.
 */
package com.pelvinia.xyhuser.base;

import com.pelvinia.xyhuser.entity.FloorVo;
import com.pelvinia.xyhuser.entity.RoomVo;
import com.pelvinia.xyhuser.entity.SchoolVo;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    /**
     * These lists start empty and are shared by every reader; reassigning one replaces it for all
     * of them.
     */
    public static List<SchoolVo> schoolVoList = new ArrayList<>();
    public static List<FloorVo> floorVos = new ArrayList<>();
    public static List<RoomVo> roomVos = new ArrayList<>();
    public final static String isUseBaseUrl = "isUseBaseUrl";
    public final static String configVos = "configVos";
    /**
     * Key of the stored user JSON that BaseActivity reads in onCreate and checkIsLogin.
     */
    public static final String userKey = "userVo";
    public static boolean isAddressListRefresh = false;
    public static boolean isLoginFromAPi = false;
    public static final String ABOUTUS_CODE = "CLAUS_ABOUT_US";
    public static final String ENTRUSTCOOPERATION_CODE = "CLAUS_ORDER_PRODUCTION";
    public static final String CLAUS_USER_SCORE_USE_NOTES = "CLAUS_USER_SCORE_USE_NOTES";
    public static final String REGISTER_CODE = "CLAUS_REGIST";
    public static final String MY_BASE_URL = "MY_BASE_URL";
    /**
     * Null until some code assigns it.
     */
    public static String appid;
    public static String logoURl = "public/image/app_ic_launcher.png";

    //微信支付结果
    public static String WXPayResult = "";

    /**
     * Each payment source has its own distinct code, from 1 to 4.
     */
    public interface PAY_FROM {
        //充值
        int FROM_BALANCE_CHARGE = 1;
        //扫码支付
        int FROM_SCAN_QRCODE = 2;
        //购物车确认订单
        int FROM_SHOPPINGCAR_CONFIRM_ORDER = 3;
        //取钱
        int FROM_GET_MONEY = 4;
    }

    /**
     * The codes are not contiguous (1 to 8, 10, 33, 41, 100), so a new code must not reuse any of
     * them.
     */
    public static class JpushMessageType {
        /**
         * 消息类型:
         * 1.卖家订单数提醒
         * 2.用户扫码流水提醒（商家）
         * 3.用户扫码流水提醒（用户）
         * 4.攫单成功提醒（业务员）
         * <p>
         * 33.用户扫码支付失败，用于跳转到我的界面
         */
        //1.卖家订单数提醒
        public static final int SELLER_ORDER = 1;
        //2.用户扫码流水提醒（商家）:商家
        public static final int QR_TO_SELLER = 2;
        //3.用户扫码流水提醒（用户）
        public static final int QR_TO_USER = 3;
        //33.用户扫码支付失败，用于跳转到我的界面
        public static final int QR_TO_USER_ERROR = 33;
        //4.攫单成功提醒（业务员）
        public static final int GRAB_SEND_ORDER = 4;
        //41.攫单成功，有佣金，但是用户抢不到
        public static final int GRAB_SEND_ORDER_Twice = 41;
        //5.唤醒送单（用户）
        public static final int WAKE_SEND_USER = 5;


        //6.区域推荐
        public static final int PUSH_TYPE_AREA = 6;
        //7.订单(跳转订单详情)
        public static final int PUSH_TYPE_ORDER = 7;
        //8.秒杀(跳转秒杀商品详情)
        public static final int PUSH_TYPE_SECKILL = 8;

        //系统消息(查看消息界面)
        public static final int SYS_TO_USER = 10;

        //取消送单
        public static final int CANCEL_DELIVER_ORDER = 100;
    }
}
