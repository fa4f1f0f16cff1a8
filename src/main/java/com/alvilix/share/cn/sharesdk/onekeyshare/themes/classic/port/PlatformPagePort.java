/*
 * Portrait form of PlatformPage. It requests portrait orientation before the base onCreate runs
 * and gives the base class a portrait adapter for the page items.
 */
package com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.port;

import com.alvilix.share.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 竖版选择分享的gridView
 */
public class PlatformPagePort extends PlatformPage {

    @SuppressWarnings("deprecation")
    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        // Requested first, so the base setup in super.onCreate runs after the orientation request.
        requestPortraitOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> objects) {
        return new PlatformPageAdapterPort(this, objects);
    }
}
