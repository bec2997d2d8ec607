/*
 * Turns a message into an Intent for the screen its type code selects and starts it. Some targets
 * also receive their key through a static field on the target activity as well as through the
 * extra. An unknown type code throws.
 */
package com.pelvinia.xyhuser.util;

import android.content.Context;
import android.content.Intent;

import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.entity.MessageVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.deliver.DeliverActivity;
import com.pelvinia.xyhuser.module.home.CommodityDetailActivity;
import com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity;
import com.pelvinia.xyhuser.module.mine.MineShareRecommendPersonDetailsActivity;
import com.pelvinia.xyhuser.module.mine.MyPublishDetailsActivity;

public final class MessageJumpUtil {
    public static void jump(MessageVo messageVo, Context context) {
        Intent intent;
        switch (messageVo.getMessagetype()) {
            case 10001: {
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "消息详情");
                String content = messageVo.getMessagecontent();
                // Content longer than 4096 characters goes through a static buffer instead of an
                // extra; for example, 5000 characters sets hasContentBuffer and fills
                // WebViewActivity.contentBuffer. Null content throws here.
                if (content.length() > 4096) {
                    intent.putExtra("hasContentBuffer", true);
                    WebViewActivity.contentBuffer = content;
                } else {
                    intent.putExtra("content", content);
                }
                break;
            }
            case 10002: {
                intent = new Intent(context, MineShareRecommendPersonDetailsActivity.class);
                MineShareRecommendPersonDetailsActivity.userId = messageVo.getModifyuser();
                intent.putExtra("userId", messageVo.getModifyuser());
                break;
            }
            case 10003: {
                String code = messageVo.getOrdercode();
                // A message without an order code opens nothing.
                if (code == null) return;
                // Order codes starting with "PS" open the publish details screen; all others open
                // the order details screen.
                if (code.startsWith("PS")) {
                    intent = new Intent(context, MyPublishDetailsActivity.class);
                    MyPublishDetailsActivity.orderCode = code;
                    intent.putExtra("orderCode", code);
                } else {
                    intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("orderCode", messageVo.getOrdercode());
                }
                break;
            }
            case 10004: {
                intent = new Intent(context, DeliverActivity.class);
                break;
            }
            case 10005: {
                intent = new Intent(context, HomeActivity.class);
                intent.putExtra("jump", 2);
                break;
            }
            case 10006: {
                // The order code is parsed as the commodity id, so a null or non-numeric code
                // throws NumberFormatException.
                long id = Long.parseLong(messageVo.getOrdercode());
                intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("id", id);
                break;
            }
            default: {
                throw new IllegalStateException("未找到匹配的消息类型");
            }
        }
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP with SINGLE_TOP
        // reuse an existing instance of that activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
