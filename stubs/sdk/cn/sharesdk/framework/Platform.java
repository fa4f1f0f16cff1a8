// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK can't be had here).
// Written for this project from the app's callers (moudle/personal/SetUpCenterActivity and the share
// pages under com/alvilix/share). There is no sign-in service behind it: every action reports
// back to the listener, on the main thread, that the platform is not available.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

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
     * What to share (only named by the share pages' ShareContentCustomizeCallback).
     */
    public static class ShareParams {
    }
}
