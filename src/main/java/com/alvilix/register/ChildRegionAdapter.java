package com.alvilix.register;

import android.content.Context;

import com.alvilix.bean.ChildRegion;

import java.util.List;

/**
 * 下级地区（城市）列表的适配器，每行显示地区名称（同省份列表）
 */
public class ChildRegionAdapter extends RegionAdapter {

    public ChildRegionAdapter(Context context, List<ChildRegion.DataBean> list) {
        super(context, list);
    }
}
