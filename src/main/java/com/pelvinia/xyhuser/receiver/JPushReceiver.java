/*
 * Handles the app's push SDK broadcasts. onReceive logs all extras and then acts by intent action:
 * it forwards custom messages, reacts to an arriving notification or routes a tapped one.
 * Notification extras are parsed with Gson into a JPushExtraVo, and its type string picks the
 * branch. On arrival, switchPush posts EventBus refresh events, plays optional audio alerts, opens
 * a payment-result screen or shows a recharge dialog. On tap, switchClickPush makes sure
 * HomeActivity is open and then starts a delivery screen or builds a MessageVo for
 * MessageJumpUtil. Custom messages are rebroadcast locally only while HomeActivity is in the
 * foreground.
 */
package com.pelvinia.xyhuser.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.JPushExtraVo;
import com.pelvinia.xyhuser.entity.MessageVo;
import com.pelvinia.xyhuser.event.EventRefreshRobOrder;
import com.pelvinia.xyhuser.event.MineInfoRefreshEvent;
import com.pelvinia.xyhuser.event.SpeekEvent;
import com.pelvinia.xyhuser.event.WalletRefresh;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.deliver.DeliverActivity;
import com.pelvinia.xyhuser.module.mine.MineChargeActivity;
import com.pelvinia.xyhuser.module.scan.QRPayResultActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.ExampleUtil;
import com.pelvinia.xyhuser.util.Logger;
import com.pelvinia.xyhuser.util.MessageJumpUtil;
import com.pelvinia.xyhuser.util.SoundPoolUtils;

import io.paperdb.Paper;
import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions thrown synchronously anywhere in the dispatch end in the catch below. With a
        // null bundle, for example, printBundle throws on keySet, and the intent only leaves a
        // stack trace.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The ID is logged only; getString gives null when the extra is absent.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                Logger.d(TAG, " title : " + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
                Logger.d(TAG, "message : " + bundle.getString("cn.jpush.android.ALERT"));
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                Logger.d(TAG, "extras : " + extras);

                // Gson returns null for a null extras string, so a notification without extras
                // throws on getMusic in the next line, ends in the catch, and switchPush never
                // runs.
                JPushExtraVo jPushExtraVo = new Gson().fromJson(extras, JPushExtraVo.class);
                Logger.d(TAG,"music : "+jPushExtraVo.getMusic());
                Logger.d("广播发到HomeActivity",""+jPushExtraVo.getMusic());
                switchPush(context, jPushExtraVo);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

                String extras = bundle.getString("cn.jpush.android.EXTRA");
                // A tap with no extras yields a null object here, and switchClickPush then throws;
                // onReceive catches it.
                JPushExtraVo jPushExtraVo = new Gson().fromJson(extras, JPushExtraVo.class);

                switchClickPush(context, jPushExtraVo);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // getBooleanExtra defaults to false, so a missing flag is logged as disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    private void switchClickPush(final Context context, final JPushExtraVo jPushExtraVo) {
        // The loop scans every activity tracked by BaseAppManager. HomeActivity is started only
        // when none is alive, so any screen opened next sits above it.
        Boolean isHomeActivity = false;
        for (Activity activity:BaseAppManager.getInstance().getActivities()) {
            if(activity instanceof HomeActivity){
                isHomeActivity = true;
            }
        }
        if(!isHomeActivity){
            Intent intent = new Intent(context,HomeActivity.class);
            // The receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start it. CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // Switching on a String throws NullPointerException when getType returns null, and
        // onReceive catches it. A type with no case does nothing beyond the HomeActivity step.
        switch (jPushExtraVo.getType()){
            // Types 4 and 41 both open the delivery screen with the same flags as HomeActivity.
            case "4":
            case "41":
                Intent intentDeliver = new Intent(context, DeliverActivity.class);
                intentDeliver.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentDeliver);
                break;
            case "10":
                Logger.e("推送", "点击了收到系统消息");
                Logger.e("推送", "点击了配送员收到抢单信息");
                try {
                    // data is expected to be a JSON string. If messageid is missing or not a
                    // number, getLong throws JSONException, which is printed, and nothing further
                    // opens.
                    JSONObject jsonObject = new JSONObject(jPushExtraVo.getData());
                    long messageid = jsonObject.getLong("messageid");
                    // The message detail is fetched asynchronously on the io scheduler, and only a
                    // MessageVo delivered to onNext reaches MessageJumpUtil.jump; errors go to
                    // BaseObserver's handling.
                    ApiProvider.getConfigApi()
                            .findMessageDetail(messageid)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new BaseObserver<MessageVo>(context) {
                                @Override
                                public void onNext(MessageVo messageVo) {
                                    MessageJumpUtil.jump(messageVo,context);
                                }
                            });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Types 1 and 2 are only logged when tapped.
            case "1":
                Logger.e("推送", "点击了商家有外卖单");
                break;
            case "2":
                Logger.e("推送", "点击了商家扫用户付款码  商家收到钱");
                break;
            case "3":
                Logger.e("推送", "点击了商家扫用户付款码  用户支付成功 用户端处理");
            case "33":
                Logger.e("推送", "点击了商家扫用户付款码  首款失败 用户端处理");
                break;
            case "7":
                // Type 7 maps to message type 10003 with the order code taken from data; for
                // example, data {"ordercode":"A1"} gives ordercode A1, and MessageJumpUtil.jump
                // then picks the screen.
                MessageVo messageVo =new MessageVo();
                try {
                    messageVo.setMessagetype(10003);


                    JSONObject jsonObject = new JSONObject(jPushExtraVo.getData());

                    messageVo.setOrdercode(jsonObject.getString("ordercode"));
                    MessageJumpUtil.jump(messageVo,context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "6":
                MessageVo personMessage =new MessageVo();
                try {
                    // Type 6 maps to message type 10002, and the data's userid goes into the
                    // modifyuser field.
                    personMessage.setMessagetype(10002);

                    JSONObject jsonObject = new JSONObject(jPushExtraVo.getData());

                    personMessage.setModifyuser(jsonObject.getString("userid"));
                    MessageJumpUtil.jump(personMessage,context);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "8":
                MessageVo seckillMessage =new MessageVo();
                // Type 8 maps to message type 10006, and the data's productId is stored in the
                // ordercode field.
                seckillMessage.setMessagetype(10006);
                try {
                    JSONObject jsonObject = new JSONObject(jPushExtraVo.getData());
                    seckillMessage.setOrdercode(jsonObject.getString("productId"));
                    MessageJumpUtil.jump(seckillMessage,context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void switchPush(final Context context, final JPushExtraVo jPushExtraVo) {

        // The same null-type rule as in switchClickPush applies, and types without a case are
        // ignored.
        switch (jPushExtraVo.getType()){
            case "4":
                Logger.e("推送", "配送员收到抢单信息");
                // The refresh event is posted before the audio check, so the order list updates
                // even when audio is off.
                EventBus.getDefault().post(new EventRefreshRobOrder());
                // Audio only plays when the user preference stored under this Paper key is true;
                // never set counts as on, as the settings switch shows it.
                Boolean aBoolean =  Paper.book().read("enable_audio_notification", true);

                Logger.e("推送","boolean"+aBoolean);
                // Paper's read falls back to true, so aBoolean is not null here and unboxes for
                // the comparison.
                if(aBoolean == true){
                    EventBus.getDefault().post(new SpeekEvent(jPushExtraVo.getMusic()));
                }
                break;
            case "41":
                Logger.e("推送", "配送员第二次收到抢单信息");
                EventBus.getDefault().post(new EventRefreshRobOrder());
                // Type 41 first plays the bundled dingdong sound.
                Boolean booleanValue = Paper.book().read("enable_audio_notification", true);
                if (booleanValue){
                    SoundPoolUtils.play(context, R.raw.dingdong);
                    // The spoken message follows one second later. Completable.timer fires on
                    // RxJava's computation scheduler, so this SpeekEvent is posted from that
                    // thread, and no handle to the subscription is kept.
                    Completable.timer(1, TimeUnit.SECONDS)
                            .subscribe(new Action() {
                                @Override
                                public void run() throws Exception {
                                    EventBus.getDefault().post(new SpeekEvent(jPushExtraVo.getMusic()));
                                }
                            });
                }
                break;
            case "10":
                Logger.e("推送", "收到系统消息");
                break;
            case "1":
                Logger.e("推送", "商家有外卖单");
                break;
            case "2":
                Logger.e("推送", "商家扫用户付款码  商家收到钱");
                break;
            case "3":
                Logger.e("推送", "商家扫用户付款码  用户支付成功 用户端处理");
                // Type 3 passes the raw data string and a from value of "1" to the payment result
                // screen. NEW_TASK is required because the context is not an Activity.
                Intent intent = new Intent(context, QRPayResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data",jPushExtraVo.getData());
                Log.d(TAG, "switchPush: "+jPushExtraVo.getData());
                intent.putExtra("from","1");
                context.startActivity(intent);

                // After the screen starts, both refresh events are posted so profile and wallet
                // views reload.
                EventBus.getDefault().post(new MineInfoRefreshEvent());
                EventBus.getDefault().post(new WalletRefresh());
                break;

            case "33":
                // Type 33 posts MineInfoRefreshEvent before the dialog and WalletRefresh after it,
                // so both are posted even when no dialog can be shown.
                EventBus.getDefault().post(new MineInfoRefreshEvent());
                Logger.e("推送", "商家扫用户付款码  首款失败 用户端处理");
                // The dialog needs an Activity window, so it is shown only when BaseAppManager
                // reports a current activity; data is used directly as the message text.
                if (BaseAppManager.getInstance().currentActivity() != null) {
                    // setCancelable(false) makes the user pick a button. The recharge button
                    // starts MineChargeActivity from whichever activity is current at click time,
                    // and the other button only dismisses.
                    new AlertDialog.Builder(BaseAppManager.getInstance().currentActivity())
                            .setCancelable(false)
                            .setTitle("收款提示")
                            .setMessage(jPushExtraVo.getData())
                            .setNegativeButton("去充值", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MineChargeActivity.start(BaseAppManager.getInstance().currentActivity());
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

                EventBus.getDefault().post(new WalletRefresh());
                break;
        }

    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // This version returns the text instead of logging it, and onReceive appends it to its
        // first log line.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification ID and connection keys are read with typed getters; every other key
            // is read as a string.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra skips the key and adds nothing for it.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Malformed JSON throws here, before any member is appended, and only the
                    // error log results.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        // The message is dropped silently unless HomeActivity reports itself in the foreground.
        if (HomeActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // extras is attached only as a non-empty JSON object; for example, "{}" has length 0
            // and is left off. Malformed JSON is printed, and the message is still broadcast
            // without extras.
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // LocalBroadcastManager delivers only to receivers registered within this app's
            // process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }


}
