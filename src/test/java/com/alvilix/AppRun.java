/*
 * Static helpers that Robolectric tests use to drive the app the way a user would. freshServer
 * stops any earlier StubServer, clears the static dialog in progressDialogUtil, starts a new
 * server and points the app at it through a system property; loggedIn adds a login on top of that.
 * Activities are opened through Robolectric and followed through the intents that their shadows
 * record, while waitFor runs the main looper until an asynchronous condition holds. next, started
 * and waitForStart each consume recorded intents, so the order of calls decides which intent each
 * one sees.
 */
package com.alvilix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvilix.register.LoginActivity;
import com.alvilix.stubserver.StubServer;
import com.alvilix.utils.progressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against a fresh stand-in server and drives its screens as a person would. */
public final class AppRun {
    /** The seeded worker's phone (password abc123). */
    public static final String PHONE = "13800138000";
    /**
     * The single server shared by the tests in this JVM; every freshServer call replaces it.
     */
    private static StubServer server;

    private AppRun() {
    }

    /**
     * A new stand-in server (seed data only), with the app pointed at it. The app's shared
     * progress dialog starts unset, as in a new process (an earlier test's may still be showing).
     */
    public static synchronized StubServer freshServer() throws Exception {
        // The earlier server is stopped before a new one starts, so each test sees only seed data.
        if (server != null) {
            server.stop();
        }
        // The app keeps its progress dialog in a static field; clearing it by reflection stops a
        // dialog left from an earlier test's activity from being reused.
        Field spinner = progressDialogUtil.class.getDeclaredField("mDialog");
        spinner.setAccessible(true);
        spinner.set(null, null);
        server = new StubServer().start(0);
        server.setQuiet(true);
        // The URL gets the "/erp" suffix appended before it is published as the alvilix.server
        // property, which the app takes as its server address.
        System.setProperty("alvilix.server", server.getBaseUrl() + "/erp");
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Fifteen seconds is the deadline, counted from the first check.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Running the looper delivers Handler posts from network threads, so the condition
            // sees their effects on the UI.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which is the only way the loop ends without the condition holding.
                fail("timed out waiting for " + what);
            }
            // The short sleep gives background threads time to answer before the looper runs
            // again.
            Thread.sleep(20);
        }
    }

    /** A fresh stand-in server with the seeded worker logged in. */
    public static StubServer loggedIn() throws Exception {
        StubServer s = freshServer();
        login();
        return s;
    }

    /** Logs the seeded worker in through LoginActivity; fails unless it is let in. */
    public static void login() throws Exception {
        // A login counts as accepted when LoginActivity finishes; if it stays open with a message
        // instead, the assertion fails.
        assertTrue("the seeded worker logs in", login(PHONE, "abc123").isFinishing());
    }

    /** Logs in through LoginActivity and waits for its answer (the Main it opens is taken off the list). */
    public static LoginActivity login(String phone, String password) throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.bt_login).performClick();
        // Waits for whichever happens first: the screen finishes, or a message appears in
        // tv_login_message, for example a rejection.
        waitFor("login", () -> login.isFinishing() || text(login, R.id.tv_login_message).length() > 0);
        if (login.isFinishing()) {
            // Consuming MainActivity's intent here means the next call to next or started on this
            // activity does not pick it up.
            shadowOf(login).getNextStartedActivity();
        }
        return login;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, and makes it visible, so its
        // views can be found and clicked.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen `from` started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns; each started screen can be fetched
        // only once.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was opened", started);
        // The class is loaded by the name in the intent, and the same intent is passed on so the
        // screen receives its extras.
        return open((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started);
    }

    /** The screen `from` started last, which must be a `type`, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    /** The intent `from` started last, which must open a `type`. */
    public static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, " + type.getSimpleName() + " expected", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until a screen of the given class is started (from anywhere) and returns its intent. */
    public static Intent waitForStart(Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            Intent i;
            // Drains the application's queue of started intents. Intents of other types are
            // discarded along the way, and the loop polls again on each waitFor round.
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

    /** Hands the finished child's result back to the parent that started it. */
    public static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Passes the child's result code and data to the parent's onActivityResult, matched by the
        // intent that started the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps the shown view reading `label` (or, if it takes no taps, the row holding it). */
    public static void tap(Activity a, String label) {
        // The search starts at the content view, so only the screen's own layout is searched, not
        // the window decor.
        View v = byText(a.findViewById(android.R.id.content), label);
        assertNotNull("a view reading " + label, v);
        // Climbs from a label such as a TextView inside a row up to the first ancestor that
        // accepts clicks.
        while (!v.isClickable() && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The shown view whose text is exactly the given text, under root. */
    public static View byText(View root, String text) {
        return byText(root, text, true);
    }

    public static View byText(View root, String text, boolean shown) {
        // isShown needs the view and all its ancestors to be visible; with shown false, hidden
        // views also count as matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && (root.isShown() || !shown)) {
            return root;
        }
        // Depth-first in child order, so the first match in layout order wins when the same text
        // appears more than once.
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

    public static void toast(String expected) throws Exception {
        // Only the latest toast is compared, so an earlier toast with the expected text does not
        // count.
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pulls a list down (up=false) or up (up=true) as a finger would, calling its refresh listener. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshListView list, boolean up) throws Exception {
        // The listener is read by reflection and called directly; no touch gesture or refresh
        // animation happens.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        // If the list has no OnRefreshListener2 set, this field is null and the call below fails.
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }
}
