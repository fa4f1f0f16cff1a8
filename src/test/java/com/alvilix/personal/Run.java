package com.alvilix.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.register.LoginActivity;
import com.alvilix.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Drives the personal screens: log in through LoginActivity, open the screen a tap started, hand results back. */
final class Run {
    static final String PHONE = "13800138000";

    private Run() {
    }

    /** A fresh stand-in server with the seeded worker logged in. */
    static StubServer loggedIn() throws Exception {
        StubServer server = AppRun.freshServer();
        login(PHONE, "abc123");
        return server;
    }

    /** Logs in through LoginActivity; true when it let the worker in. */
    static boolean login(String phone, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.bt_login).performClick();
        AppRun.waitFor("login", () -> login.isFinishing() || text(login, R.id.tv_login_message).length() > 0);
        return login.isFinishing();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent()).setup().get();
    }

    /** The screen that `from` started last, created and shown. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        Intent started = shadowOf(from).peekNextStartedActivity();
        shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the finished `child`'s result to `parent`, which started it. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the view that shows this text (buttons whose layout gives them only an onClick). */
    static void tap(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(String expected) throws Exception {
        AppRun.waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
