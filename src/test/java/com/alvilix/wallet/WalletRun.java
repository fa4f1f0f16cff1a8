package com.alvilix.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.wallet.WithDrawCashActivity;
import com.alvilix.others.MainActivity;
import com.alvilix.register.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the wallet tests. */
final class WalletRun {
    static final String PHONE = "13800138000";

    private WalletRun() {
    }

    /** Logs in through the app's own login screen. */
    static void login(String phone, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.doLogin(null);
        AppRun.waitFor("login", login::isFinishing);
    }

    /** The main screen with its wallet tab shown; returns the tab's view. */
    static View walletTab(ActivityController<MainActivity> main) {
        ((RadioButton) main.get().findViewById(R.id.footer_wollet)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getFragmentManager().findFragmentById(R.id.main_fragment_layout).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The screen the activity started last, which must be of the given class. */
    static Intent started(Activity a, Class<?> type) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, " + type.getSimpleName() + " expected", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Hands the result the child screen set back to the screen that started it for a result. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The withdraw screen as the wallet tab opens it for the seeded worker. */
    static WithDrawCashActivity withdrawScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithDrawCashActivity.class)
                .putExtra("bankCard", "6222021001112223334").putExtra("bankName", "工商银行")
                .putExtra("totalMoney", 1280.0);
        return open(WithDrawCashActivity.class, intent);
    }

    /** Taps the keys of the view's key pad (e.g. PasswordView's) for each character. */
    static void press(View root, String keys) {
        for (char k : keys.toCharArray()) {
            key((ViewGroup) root, String.valueOf(k)).performClick();
        }
    }

    private static View key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
                return v;
            }
            View found = v instanceof ViewGroup ? key((ViewGroup) v, label) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the list's pull gestures do: hand the list to its pull-up (or pull-down) listener. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    /** How many records the list holds (its own header and footer rows left out). */
    static int count(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i of the list as its adapter draws it (the list's own header row comes first). */
    static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getView(i + 1, null, lv);
    }
}
