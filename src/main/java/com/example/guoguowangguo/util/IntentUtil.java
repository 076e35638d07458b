/*
 * Builds an explicit intent for an order detail screen and adds the logged-in user's id, read from
 * UserService.
 */
package com.example.guoguowangguo.util;

import android.content.Context;
import android.content.Intent;

import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;

/**
 * 界面跳转工具
 */
public class IntentUtil {

    /**
     * 打开订单详情界面（cls 为详情界面的类），带上订单号、订单状态和当前登录用户的 id
     */
    public static void ToOrderDetialActivity(Context context, int orderId, int orderState, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        UserMessage userMessage = UserService.getuserInfo(context);
        // When no user is stored, mUserId is left out of the intent, and the target screen sees
        // whatever default it reads for that extra.
        if (userMessage != null) {
            intent.putExtra("mUserId", userMessage.getUid());
        }
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_state", orderState);
        intent.putExtra("list_type", "");
        context.startActivity(intent);
    }
}
