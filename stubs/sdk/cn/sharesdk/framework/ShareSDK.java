// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (ShareSDK can't be had here).
// Written for this project from the app's callers (moudle/personal/SetUpCenterActivity and the share
// pages under com/alvilix/share): it knows the platforms the app names (QQ).
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();

    static {
        Platform qq = new QQ();
        platforms.put(qq.getName(), qq);
    }

    /** The platform of that name, or null when there is none. */
    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }

    public static Platform[] getPlatformList() {
        return new ArrayList<Platform>(platforms.values()).toArray(new Platform[0]);
    }
}
