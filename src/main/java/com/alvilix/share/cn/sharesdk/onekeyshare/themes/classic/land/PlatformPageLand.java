/*
 * Landscape form of PlatformPage. It requests landscape orientation before the base onCreate runs
 * and gives the base class a landscape adapter for the page items.
 */
package com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.land;

import com.alvilix.share.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 九宫格控件
 */
public class PlatformPageLand extends PlatformPage {

    @SuppressWarnings("deprecation")
    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {

        // Requested first, so the base setup in super.onCreate runs after the orientation request.
        requestLandscapeOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> objects) {
        return new PlatformPageAdapterLand(this, objects);
    }
}
