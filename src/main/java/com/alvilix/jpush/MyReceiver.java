/*
 * Receives JPush broadcasts and branches on the intent action. A registration broadcast stores the
 * new registration ID on a fresh UserBean through DbUtil. Custom messages and arriving
 * notifications have their extras read and logged. A tapped notification opens OrdersActivity in a
 * new task. Each broadcast is handled inside onReceive alone, with nothing kept between calls.
 */
package com.alvilix.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alvilix.bean.UserBean;
import com.alvilix.db.DbUtil;
import com.alvilix.orders.OrdersActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.SpUtils;

public class MyReceiver extends BroadcastReceiver {
    private static String TAG = "MyReceiver";
    private NotificationManager mNotificationManager;
    private Notification mNotification;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch that reads bundle relies on the JPush SDK having attached extras to its
        // broadcast.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive: 收到推送的消息");
        // Not part of the else-if chain below, so a registration broadcast also falls through to
        // it. The ID is saved through DbUtil, where getUserBean reads it.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // Only the registration ID is set on this new bean before it goes to
            // DbUtil.saveUserBean.
            UserBean user = new UserBean();
            user.setJpushRegisterId(regId);
            DbUtil.saveUserBean(user);
            Log.d(TAG, "register id:" + regId);

        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "收到了自定义消息。消息内容是：==============================消息都是需要进到这里来的");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // A custom message carries its text in EXTRA_MESSAGE and its extra payload in
            // EXTRA_EXTRA, and both are logged below.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String str = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
            String res = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
            String msgID = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            Log.d(TAG, "收到了自定义消息。消息内容是：" + "--------11111---------" + msg);
            Log.d(TAG, "消息附加内容是：" + "-----111------" + str);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // Every local starts as null or 0, so the finally block can still log alert and msg
            // when a read below throws.
            String title = null;
            String alert = null;
            String msg = null;
            String str = null;
            int ID = 0;
            String type = null;
            String res = null;
            String resMap = null;
            String msgID = null;
            Log.d(TAG, "收到了自定义消息。消息内容是：===============2222===============" + "是不是也走到这里面来了");
            try {
                // The logs below print the alert text and msg (EXTRA_EXTRA).
                title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                alert = bundle.getString(JPushInterface.EXTRA_ALERT);
                msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
                // Bundle.getInt returns 0 when EXTRA_NOTIFICATION_ID is absent.
                ID = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
                res = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH);
                resMap = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES);
                // If EXTRA_RICHPUSH_HTML_RES is absent, split throws NullPointerException. The
                // catch takes it, msgID stays null, and the finally block still logs what was read
                // before that point.
                String[] resPath = resMap.split(",");
                msgID = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                Log.d(TAG, "收到了自定义消息。消息内容是：==============================" + "是不是也走到这里面来了");
                Log.d(TAG, "收到了通知，内容是:" + alert);
                Log.d(TAG, "收到了通知，附加内容是:" + msg);

            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context such as the one a receiver is given.
            Intent i = new Intent(context, OrdersActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            Log.d(TAG, "用户点击打开了通知");
        } else {
            // Any other JPush action is only logged.
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void setInfo(Context context) {

    }
}
