/*
 * Portrait sizing for the platform grid: four cells per row, each 90 dp tall, so 12 platforms take
 * three rows, 270 dp in total.
 */
package com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.port;

import com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 竖版九宫格的适配器：每行4格
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPagePort page, ArrayList<Object> objects) {
        super(objects);
    }

    @Override
    public int getColumns() {
        return 4;
    }

    @Override
    protected int getCellHeight() {
        return 90;
    }
}
