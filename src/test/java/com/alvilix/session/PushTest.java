/*
 * Checks that the JPush registration id is stored in DbUtil's user record once the main looper has
 * run, and that an opened-notification broadcast for the app's package starts OrdersActivity. That
 * activity is then built from the started intent to show it sets up without failing.
 */
package com.alvilix.session;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alvilix.AppRun;
import com.alvilix.db.DbUtil;
import com.alvilix.orders.OrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void registrationIdReachesDbUtilAndAnOpenedNotificationOpensTheGrabList() throws Exception {
        AppRun.freshServer();
        Application app = RuntimeEnvironment.getApplication();
        // Idling the main looper runs the startup work that posts the registration, before the id
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String id = JPushInterface.getRegistrationID(app);
        assertFalse(id.isEmpty());
        assertEquals(id, DbUtil.getUserBean().getJpushRegisterId());

        // The category and package limit the broadcast to the app's own receiver.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.alvilix").setPackage("com.alvilix"));
        // Waits until the receiver's start of OrdersActivity is recorded and returns the intent it
        // used.
        Intent open = AppRun.waitForStart(OrdersActivity.class);
        Robolectric.buildActivity(OrdersActivity.class, open).setup();
    }
}
