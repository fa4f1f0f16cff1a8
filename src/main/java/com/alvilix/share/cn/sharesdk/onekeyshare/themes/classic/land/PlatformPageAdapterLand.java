/*
 * Landscape sizing for the platform grid: six cells per row, each 76 dp tall, so 12 platforms fill
 * two rows, 152 dp in total.
 */
package com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.land;

import com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 横版九宫格的适配器：每行6格，格子矮一些
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPageLand page, ArrayList<Object> objects) {
        super(objects);
    }

    @Override
    public int getColumns() {
        return 6;
    }

    @Override
    protected int getCellHeight() {
        return 76;
    }
}
