// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (ShareSDK can't be had here).
// Written for this project from the app's callers (moudle/personal/SetUpCenterActivity).
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how a platform action (authorize, user info) ended.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
