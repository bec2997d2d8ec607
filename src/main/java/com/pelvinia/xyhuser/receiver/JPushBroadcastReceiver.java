/*
 * Routes push SDK broadcasts to six abstract callbacks, so a subclass implements only those hooks.
 * onReceive takes the intent's extras bundle and drops intents that carry none. It then matches
 * the action against fixed action strings, pulls the extras that this action needs and calls the
 * matching callback. Unknown actions are only logged. printBundle formats every extra into one
 * debug log entry and expands the JSON extra field member by member.
 */
package com.pelvinia.xyhuser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JPushBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "JPushBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Without extras there is nothing to pass on, so even the connection action is dropped
		// here, although it reads its flag from the intent itself.
		if (bundle == null) {
			Log.w(TAG, "JPushBroadcastReceiver.onReceive(): bundle == null");
			return;
		}
		// Each comparison puts the constant first, so a null action falls through to the final
		// warning instead of throwing. A missing key makes getString yield null and getInt yield
		// 0, and callbacks must accept those values.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			// 接收 Registration Id
			onReceiveRegistrationId(context, bundle.getString("cn.jpush.android.REGISTRATION_ID"));
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			// 接收到推送下来的自定义消息
			onReceiveMessage(context, bundle.getString("cn.jpush.android.MESSAGE"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			// 收到了通知
			onReceiveNotification(context, bundle.getInt("cn.jpush.android.NOTIFICATION_ID"), bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			// 用户点开通知
			onClickNotification(context, bundle.getInt("cn.jpush.android.NOTIFICATION_ID"), bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			// 用户收到RICH PUSH CALLBACK
			onReceiveRichPushCallback(context, bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// 网络连接状态发生变化
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			// The flag is read with getBooleanExtra and a default of false, so a missing extra is
			// reported as disconnected.
			onConnectionChange(context, connected);
		} else {
			Log.w(TAG, "JPushBroadcastReceiver.onReceive(): Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static void printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID and connection keys hold an int and a boolean, so they are read
			// with typed getters; every other key is read as a string.
			switch (key) {
			case "cn.jpush.android.NOTIFICATION_ID":
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
				break;
			case "cn.jpush.android.CONNECTION_CHANGE":
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
				break;
			case "cn.jpush.android.EXTRA":
				// When the extra JSON is absent or empty, continue moves on to the next key and
				// appends nothing for it.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String myKey = it.next();
						// Each JSON member gets its own line; for example, an extra of
						// {"type":"4"} appends key:cn.jpush.android.EXTRA, value: [type - 4].
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// The JSONObject constructor throws before any member is appended, so
					// malformed JSON adds nothing for this key.
					Log.e(TAG, "Get message extra JSON error!");
				}
				break;
			default:
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		Log.d(TAG, sb.toString());
	}

	/**
	 * registrationId is null when the broadcast lacks that extra.
	 */
	public abstract void onReceiveRegistrationId(Context context, String registrationId);
	
	public abstract void onReceiveMessage(Context context, String message);

	/**
	 * notificationId is 0 when the ID extra is missing, because it comes from Bundle.getInt.
	 */
	public abstract void onReceiveNotification(Context context, int notificationId, String message);

	public abstract void onClickNotification(Context context, int notificationId, String message);

	public abstract void onReceiveRichPushCallback(Context context, String message);
	
	public abstract void onConnectionChange(Context context, boolean connected);
}
