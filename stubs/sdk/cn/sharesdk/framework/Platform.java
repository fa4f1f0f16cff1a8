// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK can't be had here).
// Written for this project from the app's callers (moudle/personal/SetUpCenterActivity and the share
// pages under com/alvilix/share). There is no sign-in or share service behind it: every action reports
// back to the listener, on the main thread, that the platform is not available.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private boolean ssoDisabled;

    /** The platform's name, as ShareSDK.getPlatform takes it. */
    public abstract String getName();

    /** true turns single sign-on through the platform's own app off (web sign-in only). */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void authorize() {
        notAvailable(ACTION_AUTHORIZING);
    }

    /** Asks for the info of the given account; null means the user just authorized. */
    public void showUser(String account) {
        notAvailable(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        notAvailable(ACTION_SHARE);
    }

    private void notAvailable(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new IllegalStateException(
                        getName() + " is not available on this device"
                                + (ssoDisabled ? " (web sign-in)" : "")));
            }
        });
    }

    /**
     * What to share: text, title, image, link, kept by name.
     */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> params) {
            this.params.putAll(params);
        }
    }
}
