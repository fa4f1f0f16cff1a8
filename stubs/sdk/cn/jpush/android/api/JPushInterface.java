// Stand-in for the JPush Android SDK's cn.jpush.android.api.JPushInterface (the SDK can't be had here).
// Written for this project from the app's callers (others/MyApplication, jpush/MyReceiver,
// utils/JpushTagsUtils). There is no push server behind it: init() makes this device's registration id
// and announces it with the registration broadcast, and setTags() keeps the tags on the device and
// reports them back to the callback.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_RICHPUSH_FILE_PATH = "cn.jpush.android.FILE_PATH";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_RICHPUSH_HTML_PATH = "cn.jpush.android.HTML_PATH";
    public static final String EXTRA_RICHPUSH_HTML_RES = "cn.jpush.android.HTML_RES";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_TAGS = "tags";

    private static boolean debugMode = false;
    private static final Set<String> currentTags = new LinkedHashSet<String>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Gives this device a registration id (made once, then kept) and sends the registration broadcast to
     * the app's receivers (category = the app package).
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = sp.getString(KEY_REGISTRATION_ID, null);
        if (regId == null) {
            regId = newRegistrationId();
            sp.edit().putString(KEY_REGISTRATION_ID, regId).commit();
        }
        synchronized (currentTags) {
            currentTags.clear();
            currentTags.addAll(sp.getStringSet(KEY_TAGS, Collections.<String>emptySet()));
        }
        log("init, registration id " + regId);
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }

    /**
     * The registration id made by init(), or "" before the first init().
     */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * Replaces this device's tags with the given ones (null keeps the current tags) and tells the
     * callback on the main thread.
     */
    public static void setTags(Context context, Set<String> tags, final TagAliasCallback callback) {
        final Set<String> saved;
        synchronized (currentTags) {
            if (tags != null) {
                currentTags.clear();
                currentTags.addAll(tags);
            }
            saved = new LinkedHashSet<String>(currentTags);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_TAGS, new HashSet<String>(saved)).commit();
        log("setTags " + saved);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, null, saved);
                }
            });
        }
    }

    /**
     * Stand-in only (not a JPush API): the tags last handed to setTags, in the order given, so a test can
     * read them.
     */
    public static Set<String> getCurrentTags() {
        synchronized (currentTags) {
            return new LinkedHashSet<String>(currentTags);
        }
    }

    private static String newRegistrationId() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 19; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
