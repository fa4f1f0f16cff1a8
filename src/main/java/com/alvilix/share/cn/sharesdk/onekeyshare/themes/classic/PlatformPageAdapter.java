package com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.share.cn.sharesdk.onekeyshare.CustomerLogo;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * 九宫格的适配器：每格是一个平台（Platform）或一个自定义按钮（CustomerLogo），子类给出列数和格子高度
 */
public abstract class PlatformPageAdapter extends BaseAdapter {
    private final PlatformPage page;
    private final ArrayList<Object> objects;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> objects) {
        this.page = page;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        final Object item = objects.get(position);

        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getCellHeight() * density)));

        ImageView icon = new ImageView(context);
        TextView label = new TextView(context);
        label.setTextSize(13);
        label.setTextColor(Color.parseColor("#333333"));
        label.setGravity(Gravity.CENTER);
        if (item instanceof CustomerLogo) {
            CustomerLogo logo = (CustomerLogo) item;
            if (logo.logo != null) {
                icon.setImageBitmap(logo.logo);
            } else {
                icon.setVisibility(View.GONE);
            }
            label.setText(logo.label);
        } else {
            icon.setVisibility(View.GONE);
            label.setText(((Platform) item).getName());
        }
        int size = (int) (40 * density);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.performClick(v, item);
            }
        });
        return cell;
    }
}
