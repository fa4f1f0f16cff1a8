/*
 * The grid adapter behind PlatformPage. Each position maps to one element of the list passed to
 * the constructor; getView casts that element to Platform and shows its name in a centered label.
 * Subclasses choose the column count, which PlatformPage reads, and the cell height in dp. A new
 * cell is built on every getView call.
 */
package com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * 九宫格的适配器：每格是一个平台（Platform），子类给出列数和格子高度
 */
public abstract class PlatformPageAdapter extends BaseAdapter {
    /**
     * Holds the caller's list as passed, so getCount and getItem always reflect its current
     * contents.
     */
    private final ArrayList<Object> objects;

    public PlatformPageAdapter(ArrayList<Object> objects) {
        this.objects = objects;
    }

    /** 每行的格数 */
    public abstract int getColumns();

    /** 格子高度（dp） */
    protected abstract int getCellHeight();

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids only stay stable while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // The cell height is converted from dp: at density 1.5 a 90 dp portrait cell is 135 px
        // tall, and a 76 dp landscape cell is 114 px.
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getCellHeight() * density)));

        TextView label = new TextView(context);
        label.setTextSize(13);
        label.setTextColor(Color.parseColor("#333333"));
        label.setGravity(Gravity.CENTER);
        // Every list element must be a Platform, or this cast throws.
        label.setText(((Platform) objects.get(position)).getName());
        cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }
}
