package com.alvilix.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.register.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alvilix.stubserver.StubServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the order tests share: logging in through the app, pulling a list, picking photos. */
final class OrdersRun {
    private OrdersRun() {
    }

    /** Logs the seeded worker in through LoginActivity; returns the intent it opens (MainActivity). */
    static Intent login() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        until("login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        AppRun.waitFor(what, condition);
    }

    /** The screen the activity opened last, started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Pulls a list down (up=false) or up (up=true) as a finger would, calling its refresh listener. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(list);
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    /** A small PNG under the app's files dir. */
    static String png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Answers the picker the activity just opened with the given image paths. */
    static void pick(Activity activity, String... paths) {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> result = new ArrayList<String>();
        for (String p : paths) {
            result.add(p);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, result));
    }

    /** The shown view whose text is exactly the given text, under root. */
    static View byText(View root, String text) {
        return byText(root, text, true);
    }

    static View byText(View root, String text, boolean shown) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && (root.isShown() || !shown)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text, shown);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void click(Activity activity, String text) {
        View v = byText(activity.findViewById(android.R.id.content), text);
        assertNotNull("a view reading " + text, v);
        v.performClick();
    }

    /** A form POST straight to the stand-in server (what another phone would send). */
    static String post(StubServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    /** Taps the entry of the menu (or list) popup shown last whose text is the given one. */
    static void menu(String title) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup", w);
        ListView lv = listIn(w.getContentView());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(lv.getAdapter().getItem(i)))
                    || byText(lv.getAdapter().getView(i, null, lv), title, false) != null) {
                lv.performItemClick(null, i, lv.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Hands a finished screen's result back to the one that started it for a result. */
    static void returnTo(Activity parent, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
