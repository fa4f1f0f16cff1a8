package com.alvilix.session;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.register.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the session screens as a person would: typing, tapping, the screen a tap opened. */
final class Screens {
    static final String PHONE = "13800138000";

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent()).setup().get();
    }

    /** Logs in through LoginActivity and waits for its answer (the Main it opens is taken off the list). */
    static LoginActivity login(String phone, String password) throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.bt_login).performClick();
        AppRun.waitFor("login", () -> login.isFinishing() || text(login, R.id.tv_login_message).length() > 0);
        shadowOf(login).getNextStartedActivity();
        return login;
    }

    /** The screen started last, created and shown. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was opened", started);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Waits until a screen of the given class is started (from anywhere) and returns its intent. */
    static Intent started(Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        AppRun.waitFor(type.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Hands the finished child's result to the parent that started it. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the row of a list once the list shows it. */
    static void pick(final Activity a, int listId, final int position) throws Exception {
        final ListView list = (ListView) a.findViewById(listId);
        AppRun.waitFor("list row " + position, () -> list.getChildCount() > position);
        shadowOf(list).performItemClick(position);
    }

    /** Taps the view showing the label (or the row holding it). */
    static void tap(Activity a, String label) {
        View v = withText(a.getWindow().getDecorView(), label);
        assertNotNull("a view shows " + label, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View withText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
